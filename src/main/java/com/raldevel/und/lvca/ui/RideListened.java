/*
 * Shows a finished (attended) ride read from the local SQLite table tb_corridas, using the
 * "id_servico" extra as its key. onCreate maps the matching row into an Attendance and fills the
 * date, value, passenger, origin, payment, alert and flags. It also fills a financial block with
 * the base value, discount percent and net value. It then centres an osmdroid map on the ride's
 * coordinates and adds one marker. The map view follows the activity lifecycle through onResume,
 * onPause and onDetach in onDestroy.
 */
package com.raldevel.und.lvca.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import com.raldevel.und.lvca.R;

import app.helper.AppHelper;

import base.BaseScreen;

import java.util.Objects;

import data.LocalDatabase;

import model.Attendance;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class RideListened extends BaseScreen {

    public Attendance ride;

    public TextView dateText,valueText,nameText,originText,destinationText,paymentText,alertText,appText,scheduledText;
    public TextView baseValueText, baseDiscountText, netValueText;

    public MapView mapView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_finished);

        //Exibe o botão de voltar na barra:
        ActionBar actionBar = Objects.requireNonNull(getScreenActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Instancia dos componentes:
        dateText = findViewById(R.id.tvData);
        valueText = findViewById(R.id.tvValor);
        nameText = findViewById(R.id.tvNome);
        originText = findViewById(R.id.tvOrigem);
        destinationText = findViewById(R.id.tvDestino);
        paymentText = findViewById(R.id.tvPagamento);
        alertText = findViewById(R.id.tvAlerta);
        appText = findViewById(R.id.tvAplicativo);
        scheduledText = findViewById(R.id.tvProgramada);

        baseValueText = findViewById(R.id.tvValorBase);
        baseDiscountText = findViewById(R.id.tvDescontoBase);
        netValueText = findViewById(R.id.tvValorLiquidoBase);

        mapView = findViewById(R.id.map_user);

        //Recuperar o ID da corrida selecionada
        Intent i = getIntent();
        Bundle params = i.getExtras();
        // The starting intent must carry extras; getExtras returns null when it has none, and
        // getString would then throw.
        String id = params.getString("id_servico");

        LocalDatabase base = LocalDatabase.getInstance(getBaseContext());

        Attendance atendimento = new Attendance();
        // The format builds "SELECT * FROM tb_corridas WHERE id=?". The id is bound as a selection
        // argument rather than pasted into the SQL.
        Cursor cursor = ((SQLiteDatabase) base.database).rawQuery(
            String.format(
                "%s %s %s %s=%s", "SELECT * FROM", "tb_corridas", "WHERE", "id", "?"), new String[]{id}
        );

        // Only the first matching row is read. With no row, the Attendance keeps the field values
        // its constructor leaves.
        if (cursor.moveToFirst()) {
            atendimento.id = cursor.getInt(cursor.getColumnIndex("id"));
            atendimento.providerId = cursor.getString(cursor.getColumnIndex("idp"));
            atendimento.passengerName = cursor.getString(cursor.getColumnIndex("nm_ps"));
            atendimento.phone = cursor.getString(cursor.getColumnIndex("tel"));
            atendimento.date = cursor.getString(cursor.getColumnIndex("dt"));
            atendimento.street = cursor.getString(cursor.getColumnIndex("logradouro"));
            atendimento.complement = cursor.getString(cursor.getColumnIndex("complemento"));
            atendimento.originDistrict = cursor.getString(cursor.getColumnIndex("b_origem"));
            atendimento.originCity = cursor.getString(cursor.getColumnIndex("c_origem"));
            atendimento.alert = cursor.getString(cursor.getColumnIndex("alerta"));
            atendimento.destinationDistrict = cursor.getString(cursor.getColumnIndex("b_destino"));
            atendimento.payment = cursor.getString(cursor.getColumnIndex("pagamento"));
            atendimento.area = cursor.getString(cursor.getColumnIndex("area"));
            atendimento.external = cursor.getString(cursor.getColumnIndex("externa"));
            atendimento.companyName = cursor.getString(cursor.getColumnIndex("nm_empresa"));
            atendimento.scheduled = cursor.getString(cursor.getColumnIndex("programada"));
            atendimento.value = cursor.getString(cursor.getColumnIndex("vlr"));
            atendimento.discount = cursor.getString(cursor.getColumnIndex("desconto"));
            atendimento.latitude = cursor.getString(cursor.getColumnIndex("lat"));
            atendimento.longitude = cursor.getString(cursor.getColumnIndex("lng"));
        }

        // Closed as soon as the row is copied; nothing below reads the cursor.
        cursor.close();

        ride = atendimento;

        //Alterar o titulo:
        setTitle(String.format(
            "%s: %s (%s)", "O.S.", atendimento.id, "Atendida"
        ));

        //Atribuir os valores
        dateText.setText(AppHelper.getInstance().concatAll(
                AppHelper.getInstance().getWeekdayName(
                    atendimento.date + ":00"), ", ", atendimento.date
                )
        );

        valueText.setText(AppHelper.getInstance().formatCurrency(atendimento.value));

        nameText.setText(atendimento.passengerName);

        // Same origin layout in both branches, plus "/complement" only when the complement is not
        // empty, and the area always at the end.
        if (AppHelper.getInstance().isEmpty(atendimento.complement, true)) {
            originText.setText(AppHelper.getInstance().concatAll(
                atendimento.street, "\n",
                atendimento.originDistrict, " ", atendimento.originCity,
                " AREA: ", atendimento.area
            ));
        } else {
            originText.setText(AppHelper.getInstance().concatAll(
                atendimento.street, "/", atendimento.complement, "\n",
                atendimento.originDistrict, " ", atendimento.originCity,
                " AREA: ", atendimento.area
            ));
        }

        destinationText.setText(atendimento.destinationDistrict);
        paymentText.setText(atendimento.payment);
        alertText.setText(atendimento.alert);
        // INVISIBLE hides the label but keeps its space, so the layout does not shift.
        appText.setVisibility(atendimento.external.equals("S") ? View.VISIBLE : View.INVISIBLE);
        scheduledText.setVisibility(atendimento.scheduled.equals("S") ? View.VISIBLE : View.INVISIBLE);

        //Informações financeiras:
        baseValueText.setText(AppHelper.getInstance().formatCurrency(atendimento.value));
        // The discount is shown as a percent; for example, "10" is shown as "10%".
        baseDiscountText.setText(AppHelper.getInstance().concatAll(atendimento.discount, "%"));
        // The net value comes from applyDiscount, given the raw value and discount strings.
        netValueText.setText(AppHelper.getInstance().applyDiscount(atendimento.value, atendimento.discount));

        //Configurações do mapa
        double lat = Double.parseDouble(ride.latitude);
        double longi = Double.parseDouble(ride.longitude);

        GeoPoint point = new GeoPoint(lat, longi);

        IMapController controller = mapView.getController();
        // Fixed zoom 18, centred on the ride's point.
        controller.setZoom(18);
        controller.setCenter(point);

        Marker userMarker = new Marker(
                mapView
        );

        //Copia a posição para o marcador
        GeoPoint position = new GeoPoint(0.0, 0.0);
        position.setLatitude(point.getLatitude());
        position.setLongitude(point.getLongitude());
        position.setAltitude(point.getAltitude());
        userMarker.setPosition(position);

        if (userMarker.isInfoWindowShown()) {
            InfoWindow infoWindow = userMarker.getInfoWindow();
            if (infoWindow != null) {
                infoWindow.close();
            }
            userMarker.showInfoWindow();
        }

        new BoundingBox(
                point.getLatitude(),
                point.getLongitude(),
                point.getLatitude(),
                point.getLongitude()
        );

        Resources resources = getResources();

        Drawable drawable = ResourcesCompat.getDrawable(
                resources, R.drawable.user, null
        );
        // Falls back to osmdroid's default icon when the user drawable cannot be loaded.
        if (drawable != null) {
            userMarker.setIcon(drawable);
        } else {
            userMarker.setDefaultIcon();
        }

        // The marker is drawn only after it is added to the map's overlay manager.
        mapView.getOverlayManager().add(
                userMarker
        );
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Detaches the map when the activity is destroyed, releasing its resources.
        mapView.onDetach();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // osmdroid's MapView is paused and resumed together with the activity.
        mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        mapView.onResume();

        AppHelper.getInstance().resolveActivityClass(this);
    }
}
