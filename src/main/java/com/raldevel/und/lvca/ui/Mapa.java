package com.raldevel.und.lvca.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import tiles.TileLoader;

import api.ApiClient;

import java.util.Objects;

import tilesources.TileSources;

import geo.GeoBounds;
import geo.GeoPosition;

import mapcontrol.MapViewController;

import markers.MapMarker;

import popups.MarkerPopup;

import org.osmdroid.views.MapView;

import app.callback.ResponseHandler;

import app.helper.AppHelper;

import timers.ScreenCountDownTimer;

/**
 * Map screen showing unit markers, refreshed every minute by a countdown timer.
 */
public class Mapa extends BaseScreen {

    public static final int defaultCode;
    public MapView mapView;
    public CountDownTimer countDownTimer;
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
        mapView.setTileSource(TileSources.DEFAULT);

        mapView.getTileProvider();
        final TileLoader tilesOverlay = new TileLoader();

        // create a map controller from the mapview
        final MapViewController myMapController = (MapViewController) mapView.getController();
        final int zoomLevel = 11;
        // Zoom 11 is applied through the controller's view.
        myMapController.mapView.g(zoomLevel);// set the zoom level
        mapView.setMultiTouchControls(true);//enalbe multi-touch
        mapView.getZoomController().c(2);//display zoom buttons
        mapView.setTilesScaledToDpi(true);// set tiles to be dpi aware.

        // ZONA NORTE
        final double lat1 = -22.83;
        final double lng1 = -43.27;

        final GeoPosition startPoint = new GeoPosition(lat1, lng1); // set my start point in the map
        myMapController.setCenter(startPoint);

        // Long.MAX_VALUE total time with a 60-second tick makes the timer repeat for the screen's
        // whole life until onDestroy cancels it.
        countDownTimer = new ScreenCountDownTimer( this, Long.MAX_VALUE, 60000, 1).start();

    }

    @Override
    public final void onDestroy(){

        super.onDestroy();
        // Called before the timer is cancelled; the timer is cleared to null so a late check sees
        // it as gone.
        mapView.b();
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
        // Paired with d() in onResume.
        mapView.c();

    }

    @Override
    public final void onResume() {

        super.onResume();

        mapView.d();
        AppHelper.getInstance().resolveActivityClass(this);
    }

    /**
     * Adds a 75x75 marker for a unit; points outside the area from isInArea are skipped before any
     * parsing.
     */
    public final void addMarker(String nDescription, String state, String svLat, String svLong ) {

        if(AppHelper.getInstance().isInArea( svLat, svLong )){

            final double latitude = Double.parseDouble(svLat);
            final double longitude = Double.parseDouble(svLong);

            // State "L" picks the free icon; any other value, including lower case, picks the busy
            // icon.
            Bitmap b = BitmapFactory.decodeResource(getResources(), state.equals("L") ? R.drawable.marker_livre : R.drawable.marker_ocupado);

            final int width = 75;
            final int height = 75;

            b = Bitmap.createScaledBitmap(b, width, height, false);

            final BitmapDrawable drawable = new BitmapDrawable(this.getResources(), b);

            //define marker
            MapMarker marker = new MapMarker( mapView );
            final GeoPosition position = new GeoPosition();
            position.latitude = latitude;
            position.longitude = longitude;
            position.altitude = 0.0;
            marker.position = position;

            // reopen an info window that was already shown so it follows the new position
            if (marker.isInfoWindowShown()) {
                final MarkerPopup infoWindow = marker.infoWindow;
                if (infoWindow != null) {
                    infoWindow.close();
                }
                marker.showInfoWindow();
            }

            // This GeoBounds instance is not stored or used.
            new GeoBounds( latitude, longitude, latitude, longitude);

            marker.title = String.format("UND: %s", nDescription);
            marker.icon = drawable;
            mapView.getOverlayManager().add( marker );

        }

    }

}
