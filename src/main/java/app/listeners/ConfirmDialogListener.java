/*
 * Answers the positive button of confirmation dialogs for two screens, choosing its branch from
 * kind: 0 and 1 act on a Ride screen, and any other value acts on a RideOptions screen. Each
 * branch casts target to that screen type, so a listener built with a mismatched kind and screen
 * throws ClassCastException on the first tap. Kind 2 comes from ItemClickHandler after it stores
 * selectedOption, which the default branch then reads. Kind 1 comes from RideClickListener when
 * the ride is cancelled. Every branch ignores buttons other than BUTTON_POSITIVE.
 */
package app.listeners;

import android.content.DialogInterface;

import com.raldevel.und.lvca.ui.Ride;
import com.raldevel.und.lvca.ui.RideOptions;

import app.helper.AppHelper;
import base.BaseScreen;
import api.ApiClient;
import api.PreferencesStore;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final BaseScreen target;
    // Selects which confirmation this listener answers.
    public final int kind;

    public ConfirmDialogListener(BaseScreen target, int code) {
        this.target = target;
        this.kind = code;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        switch (kind) {
            case 0: Ride ride = (Ride) target;
                // A ride below status 3 is moved to status 3 and the screen stays open with a
                // warning. Only a confirmation at status 3 or higher stops the loader and closes
                // the screen, so a ride at status 2 needs two confirmations to leave.
                if (w == DialogInterface.BUTTON_POSITIVE)
                    if (ride.ride.status < 3) {
                        ride.ride.status = 3;
                        AppHelper.getInstance().showDelayedToast(ride, "PORTA E/OU TRIPULADO NAO INFORMADOS.");
                    } else {
                        ride.rideLoader.stop();
                        ride.finish();
                    }
                break;
            // Kind 1 closes the screen without looking at the status, stopping rideLoader before
            // finish as kind 0 does.
            case 1: Ride ride2 = (Ride) target;
                if (w == DialogInterface.BUTTON_POSITIVE) {
                    ride2.rideLoader.stop();
                    ride2.finish();
                }
                break;
            default: RideOptions options = (RideOptions) target;
                if (w == DialogInterface.BUTTON_POSITIVE) {
                    int t;
                    // The option label is mapped to an index and then to a code. For example,
                    // PORTA gives t = 2 and extraValue "5". A label outside the five listed gives
                    // t = -1, which matches no case, so extraValue keeps whatever it held before
                    // and that value is still sent.
                    switch (options.selectedOption) {
                        case "TRIPULADO":
                            t = 0;
                            break;
                        case "QTA UNIDADE":
                            t = 1;
                            break;
                        case "PORTA":
                            t = 2;
                            break;
                        case "SEM CONTATO":
                            t = 3;
                            break;
                        case "+10MINS":
                            t = 4;
                            break;
                        default: t = -1;
                    }
                    switch (t) {
                        case 0:
                            options.extraValue = "6";
                            break;
                        case 1:
                            options.extraValue = "4";
                            break;
                        case 2:
                            options.extraValue = "5";
                            break;
                        case 3:
                            options.extraValue = "17";
                            break;
                        case 4:
                            options.extraValue = "16";
                            break;
                    }
                    // The loading indicator is shown and the RIDE_OPTIONS key is saved before the
                    // post, and the reply goes to options.callback.
                    ApiClient.showLoading(options);
                    PreferencesStore.from(options).save("RIDE_OPTIONS");
                    // The request data alternates key and value: ids with the ride id, then sti
                    // with the chosen code.
                    var data = new Object[]{"ids", options.ride.id, "sti", options.extraValue};
                    ApiClient.post(options, options.callback, 4, "RIDE_OPTIONS", data);
                }
                break;
        }
    }
}
