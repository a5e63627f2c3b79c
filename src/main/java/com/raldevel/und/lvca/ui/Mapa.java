/*
 * Shows units on an osmdroid map. onCreate sets the default tile source and turns on multi-touch
 * and fading zoom buttons. It centers the map on a fixed point at zoom 11 and starts a
 * ProgressCountDownTimer that ticks every 60 seconds for as long as the screen lives. addMarker
 * places one scaled icon per unit whose coordinates pass AppHelper.isInArea. The map view follows
 * the screen lifecycle through onPause, onResume and onDetach in onDestroy, and the timer is
 * cancelled on destroy.
 */
package com.raldevel.und.lvca.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import org.osmdroid.tileprovider.modules.TileWriter;

import api.ApiClient;

import java.util.Objects;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

import org.osmdroid.api.IMapController;

import org.osmdroid.views.overlay.Marker;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

import app.callback.ResponseHandler;

import app.helper.AppHelper;

import app.lanvinia.handlers.ProgressCountDownTimer;

public class Mapa extends BaseScreen {

    public static final int defaultCode;
    public MapView mapView;
    public CountDownTimer countDownTimer;
    /**
     * Code 9 ties this handler to the map screen.
     */
    public final ResponseHandler refreshCallback = new ResponseHandler(9, this);

    static {
        defaultCode = 0;
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

        ApiClient.prepare(this);
        setContentView(R.layout.activity_mapa);

        setTitle(getResources().getText(R.string.title_mapa));
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        mapView = findViewById(R.id.map_unit);
        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);

        mapView.getTileProvider();
        final TileWriter tilesOverlay = new TileWriter();

        // create a map controller from the mapview
        final IMapController myMapController = mapView.getController();
        final int zoomLevel = 11;
        // Zoom 11 is applied through the controller.
        myMapController.setZoom(zoomLevel);// set the zoom level
        mapView.setMultiTouchControls(true);//enalbe multi-touch
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);//display zoom buttons
        mapView.setTilesScaledToDpi(true);// set tiles to be dpi aware.

        // ZONA NORTE
        final double lat1 = -22.83;
        final double lng1 = -43.27;

        final GeoPoint startPoint = new GeoPoint(lat1, lng1); // set my start point in the map
        // The start point uses the latitude and longitude constants above.
        myMapController.setCenter(startPoint);

        // With Long.MAX_VALUE as the total time the countdown never ends on its own, so it ticks
        // every 60000 ms until onDestroy cancels it.
        countDownTimer = new ProgressCountDownTimer( this, Long.MAX_VALUE, 60000, 1).start();

    }

    @Override
    public final void onDestroy(){

        super.onDestroy();
        // Detaching the map frees its tile resources when the screen is destroyed.
        mapView.onDetach();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem menuItem ) {

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause(){

        super.onPause();
        // Paired with onResume() in onResume.
        mapView.onPause();

    }

    @Override
    public final void onResume() {

        super.onResume();

        // Resumes the map view paused in onPause.
        mapView.onResume();
        AppHelper.getInstance().resolveActivityClass(this);
    }

    /**
     * state "L" selects the marker_livre icon and any other value selects marker_ocupado. svLat
     * and svLong arrive as text and are parsed only after isInArea accepts them.
     */
    public final void addMarker(String nDescription, String state, String svLat, String svLong ) {

        if(AppHelper.getInstance().isInArea( svLat, svLong )){

            final double latitude = Double.parseDouble(svLat);
            final double longitude = Double.parseDouble(svLong);

            Bitmap b = BitmapFactory.decodeResource(getResources(), state.equals("L") ? R.drawable.marker_livre : R.drawable.marker_ocupado);

            final int width = 75;
            final int height = 75;

            // The icon is scaled to 75 by 75 pixels without filtering, so it is the same size at
            // any map zoom.
            b = Bitmap.createScaledBitmap(b, width, height, false);

            final BitmapDrawable drawable = new BitmapDrawable(this.getResources(), b);

            //define marker
            Marker marker = new Marker( mapView );
            // The position starts at zero and is then set field by field to the parsed
            // coordinates, with altitude 0.
            final GeoPoint position = new GeoPoint(0.0, 0.0);
            position.setLatitude(latitude);
            position.setLongitude(longitude);
            position.setAltitude(0.0);
            marker.setPosition(position);

            // reopen an info window that was already shown so it follows the new position
            if (marker.isInfoWindowShown()) {
                final InfoWindow infoWindow = marker.getInfoWindow();
                if (infoWindow != null) {
                    infoWindow.close();
                }
                marker.showInfoWindow();
            }

            // This BoundingBox instance is not stored or used.
            new BoundingBox( latitude, longitude, latitude, longitude);

            marker.setTitle(String.format("UND: %s", nDescription));
            marker.setIcon(drawable);
            // Each call adds a new overlay, and none are removed here, so markers from earlier
            // calls stay on the map.
            mapView.getOverlayManager().add( marker );

        }

    }

}
