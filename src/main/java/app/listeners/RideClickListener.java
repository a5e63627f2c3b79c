/*
 * Handles the ride screen buttons: kind 0 advances or leaves the ride, kind 1 dials the ride
 * phone, kind 2 opens a messaging link for it, and any other kind opens a map of the pickup. The
 * advance branch routes by ride status to RideValue or RideOptions through resultLauncher, passing
 * the ride as the atendimento extra.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.helper.AppHelper;
import com.raldevel.und.lvca.ui.Ride;
import com.raldevel.und.lvca.ui.RideOptions;
import com.raldevel.und.lvca.ui.RideValue;

public final class RideClickListener implements View.OnClickListener {
    public final Ride ride;
    // Selects which ride screen button this listener handles.
    public final int kind;

    public RideClickListener(Ride ride, int code) {
        this.ride = ride;
        kind = code;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The ride id is converted to text to compare with cancelledRideId.
                var shouldLeave = AppHelper.getInstance().cancelledRideId
                        .equals(AppHelper.getInstance().toText(ride.ride.id));
                // On a match, the exit dialog uses ConfirmDialogListener kind 1, which stops the
                // loader and closes the screen. Otherwise status 4 does nothing, status 3 opens
                // RideValue, and any other status opens RideOptions; for example, status 2 goes to
                // RideOptions.
                if (shouldLeave) {
                    var text = "CONFIRME PARA SAIR\n" + String.format(
                            "O.S.: %s ESTÁ CANCELADA",
                            AppHelper.getInstance().cancelledRideId);
                    AppHelper.getInstance().showDialog(ride, text, new ConfirmDialogListener(ride, 1));
                } else if (ride.ride.status != 4)
                    if (ride.ride.status == 3)
                        ride.resultLauncher.launch(
                                new Intent(ride, RideValue.class).putExtra("atendimento", ride.ride));
                    else
                        ride.resultLauncher.launch(new Intent(ride, RideOptions.class).putExtra("atendimento", ride.ride));
                break;
            }
            case 1:
                // The phone gets a +55 prefix here but 55 in the messaging link below.
                ride.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+55" + ride.ride.phone)));
                break;
            case 2:
                AppHelper.getInstance().openUri(ride, "https://api.whatsapp.com/send?phone=55" + ride.ride.phone);
                break;
            default:
                String uri;
                // Inside the area, a geo query labels the point with the street and coordinates
                // and is encoded with Uri.encode. Outside it, a navigation query is built from
                // street, district, city and RJ without encoding.
                if (AppHelper.getInstance().isInArea(ride.ride.latitude, ride.ride.longitude))
                    uri = "geo:0,0?q=" + Uri.encode(String.format("%s@%s,%s",
                            ride.ride.street, ride.ride.latitude, ride.ride.longitude), "UTF-8");
                else
                    uri = "google.navigation:q=" + ride.ride.street + "," + ride.ride.originDistrict + ","
                            + ride.ride.originCity + ",RJ";
                ride.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                break;
        }
    }
}
