/*
 * Handles the two buttons of the ride value screen: kind 0 previews the discounted amount, and any
 * other kind validates the typed value and posts it. Both read valueInput, and the preview only
 * sets discountText, so it does not change what is sent.
 */
package app.listeners;

import android.view.View;

import app.helper.AppHelper;
import com.raldevel.und.lvca.ui.RideValue;
import api.ApiClient;
import api.PreferencesStore;

public final class RideValueClickListener implements View.OnClickListener {
    public final RideValue rideValue;
    // Selects which ride value button this listener handles.
    public final int kind;

    public RideValueClickListener(RideValue rideValue, int code) {
        this.rideValue = rideValue;
        kind = code;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The preview starts with a line break and puts the applyDiscount result, computed
                // from the typed value and ride.discount, after a blank line.
                rideValue.discountText.setText(AppHelper.getInstance().concatAll("\nRECEBER COM ",
                        rideValue.ride.discount, "% OFF", "\n\n",
                        AppHelper.getInstance().applyDiscount(String.valueOf(rideValue.valueInput.getText()), rideValue.ride.discount)));
                break;
            default:
                rideValue.valueText = String.valueOf(rideValue.valueInput.getText());
                // The two isEmpty checks, called with true and then false, must both pass. If
                // either fails, the same toast is shown and nothing is sent.
                if (AppHelper.getInstance().isEmpty(rideValue.valueText, true)) {
                    AppHelper.getInstance().showToast(rideValue, "VALOR INVÁLIDO");
                    break;
                }
                rideValue.valueText = String.valueOf(rideValue.valueInput.getText());
                if (AppHelper.getInstance().isEmpty(rideValue.valueText, false))
                    AppHelper.getInstance().showToast(rideValue, "VALOR INVÁLIDO");
                else {
                    // A value with a comma is read in the Brazilian form, so 1.234,50 is sent as
                    // 1234.50 and 12,50 as 12.50.
                    rideValue.valueText = AppHelper.toDecimalText(rideValue.valueText);
                    // Loading is shown and RIDE_VALUE is saved before posting ids with the ride id
                    // and vlr with the converted value. The reply goes to callback.
                    ApiClient.showLoading(rideValue);
                    PreferencesStore.from(rideValue).save("RIDE_VALUE");
                    var data = new Object[]{"ids", rideValue.ride.id, "vlr", rideValue.valueText};
                    ApiClient.post(rideValue, rideValue.callback, 4, "RIDE_VALUE", data);
                }
                break;
        }
    }
}
