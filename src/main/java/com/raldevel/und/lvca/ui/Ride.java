/*
 * Shows the ride in progress and keeps its details current. onCreate binds the views, builds two
 * RideNotifier instances, loads the ride and wires four click listeners. Every onResume reloads
 * the ride from rideLoader and refills the title, passenger, origin with distance, destination,
 * payment and an alert text. The alert's parts depend on whether the ride is external,
 * voucher-paid or scheduled. The static isActive flag is true after onCreate and onResume and
 * false after onPause and onDestroy. AppHelper's shared state is set to "OCUPADO" at the end of
 * each resume and reset to "LIVRE" on destroy.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.text.HtmlCompat;

import com.raldevel.und.lvca.R;

import app.callback.ResponseHandler;
import app.helper.AppHelper;
import app.listeners.ConfirmDialogListener;
import app.listeners.RideClickListener;

import base.BaseScreen;

import model.Attendance;

import data.RideNotifier;

public class Ride extends BaseScreen {

    /**
     * Static, so it is shared by every instance and readable without a reference to the screen. It
     * is true while the screen is created or resumed and false once it is paused or destroyed.
     */
    public static boolean isActive = false;

    public ImageButton callButton;
    public ImageButton whatsappButton;
    public TextView clientName;
    public TextView clientOrigin;
    public TextView clientDestination;
    public TextView paymentLabel;
    public TextView alertText;

    public TextView originLabel;

    public Button optionsButton;
    public Attendance ride;

    /**
     * Both notifiers are built in onCreate, with 0 and 1. In this class only rideLoader is used to
     * fetch the ride.
     */
    public RideNotifier rideLoader;
    public RideNotifier loaderFirst;

    public final ActivityResultLauncher resultLauncher;
    {
        // Registered in an instance initializer, so the launcher exists at construction, before
        // onCreate runs. Results come back to the ResponseHandler created with code 12 and this
        // screen.
        resultLauncher = registerLauncher(new ResponseHandler(12, this), new ActivityResultContracts.StartActivityForResult());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride);

        isActive = true;

        optionsButton = findViewById(R.id.btOpcoes);
        callButton = findViewById(R.id.btLigar);
        whatsappButton = findViewById(R.id.btWhatsapp);
        TextView clientLabel = findViewById(R.id.tvLabelCliente);
        clientName = findViewById(R.id.tvNomeCliente);
        originLabel = findViewById(R.id.tvLabelOrigem);
        clientOrigin = findViewById(R.id.tvOrigemCliente);
        clientDestination = findViewById(R.id.tvDestinoCliente);
        paymentLabel = findViewById(R.id.tvLabelPagamento);
        alertText = findViewById(R.id.tvAlerta);

        loaderFirst = new RideNotifier(getBaseContext(), 0);
        rideLoader = new RideNotifier(getBaseContext(), 1);
        // Loaded here so the click listeners have a ride from the start; onResume reloads it.
        ride = rideLoader.getRide(this, false);

        clientLabel.setText(AppHelper.getInstance().clientStatus);

        // Each RideClickListener gets this screen and an index that picks its action: 0 options, 1
        // call, 2 WhatsApp, 3 tapping the origin text.
        optionsButton.setOnClickListener(new RideClickListener(this, 0));
        callButton.setOnClickListener(new RideClickListener(this, 1));
        whatsappButton.setOnClickListener(new RideClickListener(this, 2));
        clientOrigin.setOnClickListener(new RideClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so leaving the screen marks the shared state free again.
        AppHelper.getInstance().state = "LIVRE";
        isActive = false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: the method returns true, so the activity is not finished here.
        // The ConfirmDialogListener attached to the dialog handles the answer. Any other key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppHelper.getInstance().showDialog(
                this, getResources().getString(R.string.ack_sair_corrida),
                    new ConfirmDialogListener(this, 0)
            );
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();

        isActive = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        isActive = true;

        try {
            // The ride is reassigned on each resume, so changes made while another screen was on
            // top are shown. If any step in this block throws, the rest of the views keep their
            // previous text.
            setTitle(String.format("%s • %s: %s", "Corrida", "O.S.", (ride = rideLoader.getRide(this, false)).id));

            //Distância até a origem:
            Double distance = AppHelper.getInstance().calculateDistanceKm(
                    AppHelper.getInstance().latitude, AppHelper.getInstance().longitude,
                    ride.latitude, ride.longitude
            );

            // Only "S" adds a line with the ride date; otherwise the empty string adds nothing to
            // the alert.
            String scheduling = ride.scheduled.equals("S") ? 
                    "\nNO LOCAL: " + ride.date
                    : "";

            String alert;

            // Four combinations are possible. External and VOUCHER gives "EMPRESA:
            // <company>\n<alert>\nAPLICATIVO" plus the scheduling text. A ride that is neither
            // external nor voucher gets only the alert, a space and the scheduling text.
            if (ride.external.equals("S")) {
                if (ride.payment.equals("VOUCHER")) {
                    alert = AppHelper.getInstance().concatAll(
                            "EMPRESA: ", ride.companyName, "\n",
                            ride.alert, "\nAPLICATIVO", scheduling
                    );
                } else {
                    alert = AppHelper.getInstance().concatAll(
                            ride.alert, "\nAPLICATIVO", scheduling
                    );
                }
            } else {
                if (ride.payment.equals("VOUCHER")) {
                    alert = AppHelper.getInstance().concatAll(
                            "EMPRESA: ", ride.companyName, "\n",
                            ride.alert, scheduling
                    );
                } else {
                    alert = ride.alert + " " + scheduling;
                }
            }

            clientName.setText(ride.passengerName);

            // An empty complement (checked with the true flag) shows the street alone; otherwise
            // the origin reads "street/complement".
            String address = AppHelper.getInstance().isEmpty(ride.complement, true) ?
                    ride.street : String.format("%s/%s", ride.street, ride.complement);

            originLabel.setText(AppHelper.getInstance().concatAll(
                    "ORIGEM • AREA: ", ride.area
            ));
            // Rendered as HTML with flag 0, so the "<br/>" tags become line breaks and the last
            // line shows in small red bold. The distance goes through String.valueOf, so it is
            // printed with all its decimals.
            clientOrigin.setText(HtmlCompat.fromHtml(AppHelper.getInstance().concatAll(
                    address, "<br/>",
                    ride.originDistrict, "<br/>",
                    ride.originCity, "<br/>",
                    "DISTÂNCIA: ", String.valueOf(distance), " KM<br/>",
                    "<font color='red'><small><b>• CLIQUE AQUI PARA NAVEGAR •</b></small></font>"
            ), 0));
            clientDestination.setText(ride.destinationDistrict);

            // This writes back into the ride object. A blank value is then shown formatted as zero
            // instead of being passed blank to formatCurrency.
            if (AppHelper.getInstance().isEmpty(ride.value, true)) {
                ride.value = "0,00";
            }

            paymentLabel.setText(AppHelper.getInstance().concatAll(
                    "PAGAMENTO: ", ride.payment, "\n",
                    "VALOR: ", AppHelper.getInstance().formatCurrency(ride.value)
            ));
            alertText.setText(alert);
        } catch (Exception exception) {
            // Any failure while loading or formatting is logged and swallowed, so the resume
            // continues.
            AppHelper.logError(exception);
        }

        // Runs whether or not the try block succeeded, so the state becomes "OCUPADO" on every
        // resume.
        AppHelper.getInstance().resolveActivityClass(this);
        AppHelper.getInstance().state = "OCUPADO";
    }
}
