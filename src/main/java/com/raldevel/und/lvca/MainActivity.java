/*
 * Drives the main map screen of a unit: it shows the device position on an osmdroid map, exchanges
 * named events with a server through ApiClient, finds which stored area polygon holds the current
 * position, and takes a ride offer from arrival through accept or decline. sendServerEvent builds
 * each request from an event name, and handleServerMessage takes a reply under the same name and
 * updates counters, sounds, the current ride and the area overlays. Shared state lives partly in
 * the AppHelper singleton (state LIVRE or OCUPADO, area, counts, coordinates, the active and ready
 * flags) and partly in fields here such as rideStatus, currentRide and currentPosition. onCreate
 * builds the views, wires clicks, starts the one-second clock timer and then opens the login
 * screen; sendServerEvent sends nothing until AppHelper is both active and ready, and
 * onLocationUpdate is where this code sets ready.
 */
package com.raldevel.und.lvca;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import helper.LocationTracker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldevel.und.lvca.helpers.FloatingIconService;
import com.raldevel.und.lvca.helpers.NotificationService;
import com.raldevel.und.lvca.ui.About;
import com.raldevel.und.lvca.ui.ListAreas;
import com.raldevel.und.lvca.ui.ListAreasLocations;
import com.raldevel.und.lvca.ui.ListMessages;
import com.raldevel.und.lvca.ui.ListPendings;
import com.raldevel.und.lvca.ui.ListRidesListened;
import com.raldevel.und.lvca.ui.ListScheduleds;
import com.raldevel.und.lvca.ui.ListUnitsPa;
import com.raldevel.und.lvca.ui.Login;
import com.raldevel.und.lvca.ui.Mapa;
import com.raldevel.und.lvca.ui.Messages;
import com.raldevel.und.lvca.ui.MessagesSend;
import com.raldevel.und.lvca.ui.Parceiros;
import com.raldevel.und.lvca.ui.Resumo;
import com.raldevel.und.lvca.ui.Ride;
import com.raldevel.und.lvca.ui.RideLast;

import api.ApiClient;
import api.PreferencesStore;

import app.helper.AppHelper;
import app.helper.ReplacingRelativeLayout;

import compat.ActionRunnable;
import base.BaseScreen;
import compat.MapModeStore;

import org.osmdroid.config.Configuration;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import data.MessageStore;
import data.RideNotifier;

import org.osmdroid.util.GeoPoint;

import app.lanvinia.handlers.ConfirmCallback;
import app.lanvinia.handlers.MainDialogClickListener;
import app.lanvinia.handlers.DismissListener;
import app.lanvinia.handlers.PermissionResultHandler;
import app.lanvinia.handlers.UiUpdateTask;
import app.lanvinia.handlers.PeriodicStatusTask;

import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import org.osmdroid.api.IMapController;

import org.osmdroid.views.CustomZoomButtonsController;

import androidx.core.internal.view.SupportMenu;

import model.Attendance;

import overlay.MapOverlayDrawer;

import androidx.core.content.ContextCompat;

import theme.ThemeRunnable;

import org.osmdroid.tileprovider.modules.TileWriter;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.views.MapView;

/**
 * Implements View.OnClickListener itself, so the single onClick method serves every view wired in
 * setClickListeners, and tells them apart by reference.
 */
public class MainActivity extends BaseScreen implements View.OnClickListener {
    /**
     * Within this file rideStatus is only set to "" (no offer open) or "ACEITE" (an offer is on
     * screen), and most send and accept paths check it first. mapMode holds the stored map color
     * choice and themeMode the theme letter last applied by updateTheme.
     */
    public String rideStatus = "", mapMode = "", themeMode = "";
    /**
     * areaPollCount is reset on every updateAreaCheck call, areaMismatchCount debounces leaving
     * area "00", and alertLevel is set to 65 on an area change and to 0 by setPositionTimer.
     */
    public byte areaPollCount = 0, alertLevel = 45, messageCounter = 8, areaMismatchCount = 0;
    public long lastResponseTime = 0, lastGpsFixTime = 0;
    /**
     * currentPosition is the queue position last received, sent back in POSITION events and zeroed
     * on an area change, a decline or onDestroy; lastPositionValue remembers the PA count that
     * last played the position sound.
     */
    public int pendingCount = 0, lastPositionValue = 0, currentPosition = 0;
    /**
     * areasSynced is set true only inside updateAreaCheck, once the stored and current areas dates
     * match; until then no polygon matching happens.
     */
    public boolean areasSynced = false, firstLaunch = true;
    /**
     * java.util.Timer runs its tasks on its own background thread. clockTimer ticks every second
     * from onCreate, pollTimer is created by setPositionTimer("START") and ridePositionTimer by a
     * POSITION event when the last GPS fix is stale; onDestroy cancels and nulls all three.
     */
    public Timer pollTimer, clockTimer = new Timer(), ridePositionTimer;
    public FloatingActionButton statusFab;
    public LinearLayout acceptLayout;
    /**
     * One callback object, with code 0, passed to every ApiClient call made in sendServerEvent.
     */
    public final PermissionResultHandler requestCallback = new PermissionResultHandler(this, 0);
    public MessageStore messageStore;
    public MapOverlayDrawer areaStore;
    /**
     * The offer built from a RIDE reply; the accept, deny and open-ride paths all read it, so they
     * rely on a RIDE reply having been handled first.
     */
    public Attendance currentRide;
    public MapModeStore mapModeStore;
    public LocationTracker locationTracker;
    /**
     * The launchers are final, so all five must be assigned in the constructor.
     */
    public final ActivityResultLauncher loginLauncher, permissionLauncher;
    public final ActivityResultLauncher settingsLauncher, locationPermissionLauncher, notificationPermissionLauncher;

    public static final int DEFAULT_CODE = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CountDownTimer acceptCountdown;
    public Button accept5Button, accept10Button, accept15Button, accept20Button;
    public MapView mapView;
    public IMapController mapController;
    public ImageView gpsIcon, connectionIcon;
    public ProgressBar progressBar, acceptProgressBar;
    public TextView rideDataText, locationText;
    public ReplacingRelativeLayout areaButton, paButton, programmedButton, ridesButton, speedButton, acceptButton;

    /**
     * Each launcher pairs its own PermissionResultHandler code with a contract: codes 1, 3 and 4
     * start an activity for a result, codes 2 and 5 request a single permission. loginLauncher
     * (code 1) is the one openScreen uses for the Login screen.
     */
    public MainActivity() {

        loginLauncher = registerLauncher(
                new PermissionResultHandler(this, 1), new ActivityResultContracts.StartActivityForResult()
        );

        permissionLauncher = registerLauncher(
                new PermissionResultHandler(this, 2), new ActivityResultContracts.RequestPermission()
        );

        settingsLauncher = registerLauncher(
                new PermissionResultHandler(this, 3), new ActivityResultContracts.StartActivityForResult()
        );

        locationPermissionLauncher = registerLauncher(
                new PermissionResultHandler(this, 4), new ActivityResultContracts.StartActivityForResult()
        );

        notificationPermissionLauncher = registerLauncher(
                new PermissionResultHandler(this, 5), new ActivityResultContracts.RequestPermission()
        );
    }

    /**
     * Static and given the activity as argument; it does work only while AppHelper is active and
     * no ride offer is open. Once areas are in sync it matches the position against every stored
     * polygon and, on a change, stores the new area, zeros the queue position and plays the area
     * sound; before that it compares the areas dates and asks the server for AREAS when they
     * differ.
     */
    public static void updateAreaCheck(MainActivity activity) {
        // Reset even when an early return below skips the rest of the check.
        activity.areaPollCount = 0;
        if (!AppHelper.getInstance().active) return;
        // An open offer freezes the area, so the unit's area cannot change while an offer is on
        // screen.
        if (!activity.rideStatus.equals("")) return;

        if (activity.areasSynced) {
            // Áreas sincronizadas: localiza a área que contém a posição atual
            if (AppHelper.getInstance().ready) {
                // The current coordinates are kept as strings in the latitude and longitude fields of the
                // helper, which onLocationUpdate fills; an unparsable value throws here.
                double latitude = Double.parseDouble(AppHelper.getInstance().latitude);
                double longitude = Double.parseDouble(AppHelper.getInstance().longitude);
                String matchedArea = "";
                // The polygons are scanned only when isInArea accepts the coordinates; otherwise
                // matchedArea stays "" and nothing below changes the area.
                if (AppHelper.getInstance().isInArea(latitude, longitude)) {
                    // Rows come in nm_area order and the scan stops at the first polygon that
                    // holds the point, so where areas overlap the name that sorts first wins.
                    Cursor areaCursor = activity.areaStore.database.database.rawQuery(
                            String.format("%s %s %s %s", "SELECT * FROM ", "tb_areas", " ORDER BY ", "nm_area"), null);
                    while (areaCursor.moveToNext()) {
                        String areaName = areaCursor.getString(areaCursor.getColumnIndex("nm_area"));
                        String points = areaCursor.getString(areaCursor.getColumnIndex("pontos"));
                        // The pontos column holds vertices separated by "|", each written as
                        // latitude;longitude, so "1.0;2.0|3.0;4.0" gives two vertices with
                        // latitudes 1.0 and 3.0.
                        String[] vertices = AppHelper.getInstance().splitString(points, "|");
                        Objects.requireNonNull(vertices);
                        int vertexCount = vertices.length;
                        double[] latitudes = new double[vertexCount];
                        double[] longitudes = new double[vertexCount];
                        for (int index = 0; index < vertices.length; index++) {
                            String[] coordinates = AppHelper.getInstance().splitString(vertices[index], ";");
                            Objects.requireNonNull(coordinates);
                            latitudes[index] = Double.parseDouble(coordinates[0]);
                            longitudes[index] = Double.parseDouble(coordinates[1]);
                        }

                        // Teste de ponto em polígono (ray casting) sobre os vértices da área
                        boolean inside = false;
                        // next runs one vertex ahead of current and wraps to 0 on the last pass,
                        // so the final edge joins the last vertex back to the first and the
                        // polygon is closed.
                        int next = 0;
                        for (int current = 0; current < vertexCount; current++) {
                            if (++next == vertexCount) {
                                next = 0;
                            }
                            double currentLng = longitudes[current];
                            // An edge counts only when the point's longitude lies between its two
                            // end longitudes, half-open so a vertex shared by two edges counts
                            // once; edges of constant longitude never pass.
                            if (currentLng < longitude && longitudes[next] >= longitude
                                    || longitudes[next] < longitude && currentLng >= longitude) {
                                double currentLat = latitudes[current];
                                double ratio = (longitude - currentLng) / (longitudes[next] - currentLng);
                                // ratio places the point's longitude along the edge and this gives
                                // the edge's latitude there; a crossing at a lower latitude than
                                // the point flips inside. Square with corners (lat,lng)
                                // (0,0),(0,2),(2,2),(2,0) and point (1,1): the first edge crosses
                                // at latitude 0 < 1 and sets inside, the third crosses at 2, which
                                // is not lower, and the two constant-longitude edges are skipped,
                                // so the point is inside.
                                if ((latitudes[next] - currentLat) * ratio + currentLat < latitude) {
                                    inside = !inside;
                                }
                            }
                        }
                        if (inside) {
                            matchedArea = areaName.trim();
                            break;
                        }
                    }
                    areaCursor.close();
                }

                // An empty matchedArea means no polygon held the point, and the stored area is
                // kept.
                if (!AppHelper.getInstance().isEmpty(matchedArea, false)) {
                    // Leaving area "00" while LIVRE needs this condition on two calls: the first
                    // raises areaMismatchCount to 1 and returns, the second reaches 2, resets it
                    // and lets the change through. Any other matched case resets the counter at
                    // once.
                    if (AppHelper.getInstance().state.equals("LIVRE")
                            && AppHelper.getInstance().area.equals("00")
                            && !matchedArea.equals("00")) {
                        if (++activity.areaMismatchCount < 2) return;
                        activity.areaMismatchCount = 0;
                    } else {
                        activity.areaMismatchCount = 0;
                    }

                    // Work happens only on an actual change, so repeated calls inside the same
                    // area play no sound and keep currentPosition.
                    if (!AppHelper.getInstance().area.equals(matchedArea)) {
                        AppHelper.getInstance().area = matchedArea;
                        activity.currentPosition = 0;
                        activity.alertLevel = 65;
                        AppHelper.getInstance().playSound(activity, R.raw.som_area);
                    }
                }
            }
        } else {
            // Áreas não sincronizadas: compara as datas de atualização das áreas
            String dbDate = null;
            // tb_config keeps the dt_areas date of the areas stored on the device; if the table
            // has no row yet, a fixed default date string is inserted and used for the comparison.
            Cursor cursor = activity.areaStore.database.database.rawQuery(
                    String.format("%s %s", "SELECT dt_areas FROM", "tb_config"), null);
            if (cursor.moveToFirst()) {
                dbDate = cursor.getString(cursor.getColumnIndex("dt_areas"));
            } else {
                ContentValues values = new ContentValues();
                values.put("dt_areas", "01/01/2023 10:00");
                activity.areaStore.database.database.insert("tb_config", null, values);
                dbDate = "01/01/2023 10:00";
            }
            cursor.close();

            AppHelper.logDebug("DTDB: " + AppHelper.getInstance().areasDate + " DTLC: " + dbDate);
            // The two dates are compared as plain text; any difference sends AREAS and leaves
            // areasSynced false, so this branch runs again on later calls until the values match.
            if (!AppHelper.getInstance().areasDate.equals(dbDate)) {
                activity.sendServerEvent("AREAS", "");
            } else {
                activity.areasSynced = true;
            }
        }
    }

    /**
     * Strips every non-digit from both version strings and compares the remaining numbers: "2.1.4"
     * gives 214 and "2.1.5" gives 215, so the update dialog appears; an equal or higher local
     * value shows nothing.
     */
    public static void checkAppVersion(MainActivity activity) {
        int currentVersion = AppHelper.getInstance().toInt(AppHelper.getInstance().version.replaceAll("\\D", ""));
        int remoteVersion = AppHelper.getInstance().toInt(AppHelper.getInstance().latestVersion.replaceAll("\\D", ""));
        if (currentVersion < remoteVersion) {
            AppHelper.getInstance().showDialog(activity,
                String.format(activity.getString(R.string.ack_atualizar_aplicativo), AppHelper.getInstance().latestVersion),
                new MainDialogClickListener(activity, 4));
        }
    }

    /**
     * Every response is handled here. A missing result or anything other than "ok" is ignored, and
     * the finally block cancels this screen's earlier pending ApiClient requests of the same action
     * whatever the outcome.
     */
    public final void handleServerMessage(String actionKey, JSONObject result) {
        // Beyond result "ok", a non-empty data payload is needed: ENCERRAR and FACAO read data as
        // an object, every other key reads it as an array and uses only its first element, and an
        // empty array returns before any branch runs or lastResponseTime changes.
        try {
            if (result == null) return;
            if (!result.getString("result").equals("ok")) return;

            JSONObject dataObject;
            if (actionKey.equals("ENCERRAR") || actionKey.equals("FACAO")) {
                dataObject = result.getJSONObject("data");
            } else {
                JSONArray dataArray = result.getJSONArray("data");
                dataObject = dataArray.length() > 0 ? dataArray.getJSONObject(0) : null;
            }
            if (dataObject == null) return;

            // The key is mapped to a number and the work is dispatched on that number; a key with
            // no case below only refreshes lastResponseTime.
            int actionId;
            switch (actionKey) {
                case "POSITION": actionId = 0; break;
                case "MESSAGES": actionId = 1; break;
                case "RIDE":     actionId = 2; break;
                case "RIDE_ACCEPT": actionId = 3; break;
                case "RIDE_DENY":   actionId = 4; break;
                case "AREAS":       actionId = 5; break;
                case "UND_LOCAL":   actionId = 6; break;
                case "ENCERRAR":    actionId = 7; break;
                default:            actionId = -1; break;
            }

            switch (actionId) {
                case 0: {
                    // While busy the position is shown and stored as 0 whatever the server sent.
                    int posValue = AppHelper.getInstance().isBusy() ? 0 : dataObject.getInt("posicao");
                    currentPosition = posValue;
                    areaButton.setTextById(R.id.rodape, String.valueOf(posValue));
                    // A POSITION reply stops the 20-second poll timer and zeroes alertLevel, so
                    // polling runs from setPositionTimer("START") until the next answer.
                    setPositionTimer("STOP");
                }
                break;

                case 1: {
                    // Each counter falls back to "0" and each flag to false when its key is
                    // absent; the flags arrive as strings and go through parseBoolean.
                    AppHelper.getInstance().setRideCount(dataObject.has("ride") ? dataObject.getString("ride") : "0");
                    AppHelper.getInstance().setPendingCount(dataObject.has("pend") ? dataObject.getString("pend") : "0");
                    AppHelper.getInstance().setScheduledCount(dataObject.has("prog") ? dataObject.getString("prog") : "0");
                    AppHelper.getInstance().setLoggedIn(dataObject.has("logado") && AppHelper.getInstance().parseBoolean(dataObject.getString("logado")));
                    AppHelper.getInstance().setBusy(dataObject.has("qrt") && AppHelper.getInstance().parseBoolean(dataObject.getString("qrt")));
                    AppHelper.getInstance().setEnabled(dataObject.has("ativo") && AppHelper.getInstance().parseBoolean(dataObject.getString("ativo")));
                    AppHelper.getInstance().setPaCount(dataObject.has("pa") ? dataObject.getString("pa") : "0");

                    // A positive idm marks a new message: it is shown through openScreen(6), which
                    // also sends a notification, and then saved in messageStore.
                    int msgId = dataObject.has("idm") ? dataObject.getInt("idm") : 0;
                    if (msgId > 0) {
                        // This first setCancelledRideId is superseded by the one in the CANCELADA
                        // branch below when the message is a cancellation; otherwise it resets the id
                        // to "0".
                        AppHelper.getInstance().setCancelledRideId(dataObject.getString("msg").equals("CANCELADA") ? dataObject.getString("ids") : "0");
                        String msgTime = AppHelper.getInstance().formatDate(dataObject.getString("dt"), 3);
                        String msgText = dataObject.getString("msg");
                        if (msgText.equals("CANCELADA")) {
                            AppHelper.getInstance().setCancelledRideId(dataObject.getString("ids"));
                            msgText = String.format("O.S.: %s ESTÁ CANCELADA", AppHelper.getInstance().getCancelledRideId());
                        }
                        // The formatted time becomes the title and the text the body, joined by a
                        // blank line in the Messages screen.
                        openScreen(6, msgTime, msgText);
                        messageStore.add(msgId, msgTime, msgText);
                    }

                    // Checks run in this order: busy first, then enabled and logged in, so a busy
                    // unit is neither sent to Login nor alerted for position, pending work or
                    // rides.
                    if (AppHelper.getInstance().isBusy()) {
                        AppHelper.getInstance().clearArea();
                        AppHelper.getInstance().showToast(MainActivity.this, "O SENHOR ESTÁ EM QRT");
                    } else if (AppHelper.getInstance().isEnabled() && AppHelper.getInstance().isLoggedIn()) {
                        // The position sound needs area "00", state LIVRE and no open offer, and
                        // plays only when the PA count differs from the one that last played it:
                        // replies with counts 3, 3, 4 sound on the first and third.
                        if (AppHelper.getInstance().getArea().equals("00") && AppHelper.getInstance().getState().equals("LIVRE")
                                && rideStatus.equals("") && lastPositionValue != AppHelper.getInstance().toInt(AppHelper.getInstance().getPaCount())) {
                            lastPositionValue = AppHelper.getInstance().toInt(AppHelper.getInstance().getPaCount());
                            AppHelper.getInstance().playSound(MainActivity.this, R.raw.som_posicao);
                        }
                        // Unlike the position sound this one keeps no memory, so it plays on every
                        // MESSAGES reply while the pending count is not "0".
                        if (rideStatus.equals("") && !AppHelper.getInstance().getPendingCount().equals("0") && AppHelper.getInstance().getState().equals("LIVRE")) {
                            AppHelper.getInstance().playSound(MainActivity.this, R.raw.som_pendencia);
                        }
                        // A non-zero ride count asks for the ride; sendServerEvent applies its own
                        // free-and-idle check before sending.
                        if (!AppHelper.getInstance().getRideCount().equals("0")) {
                            sendServerEvent("RIDE", "");
                        }
                    } else {
                        // A unit not enabled or not logged in is sent back to the Login screen
                        // through loginLauncher.
                        AppHelper.getInstance().showToast(MainActivity.this, "O SENHOR ESTÁ COM O ACESSO NEGADO");
                        openScreen(1, "", "");
                    }

                    // The footer counters are refreshed on every MESSAGES reply, busy and denied
                    // ones included.
                    paButton.setTextById(R.id.texto, AppHelper.getInstance().getPaCount());
                    programmedButton.setTextById(R.id.texto, AppHelper.getInstance().getScheduledCount());
                    ridesButton.setTextById(R.id.texto, AppHelper.getInstance().getPendingCount());
                    // messageCounter is also zeroed when a MESSAGES event is sent.
                    messageCounter = 0;
                }
                break;

                case 2: {
                    // Same guard as the RIDE request in sendServerEvent except for the busy flag:
                    // an offer is taken only while LIVRE, with no open offer and no Ride screen
                    // active.
                    if (AppHelper.getInstance().getState().equals("LIVRE") && rideStatus.equals("") && !Ride.isActive) {
                        // Silences any playing sound and cancels an accept countdown left from an
                        // earlier offer.
                        runAction(4, "");
                        // rideStatus is set before the fields are read; getString and getInt throw
                        // on a missing key, which jumps to the catch and skips the remaining
                        // fields and runAction(1).
                        rideStatus = "ACEITE";
                        currentRide = new Attendance();
                        currentRide.setId(dataObject.getInt("id_servico_acao"));
                        String cancelledRideId = AppHelper.getInstance().getCancelledRideId();
                        // If the stored cancelled ride id is this same service action, it
                        // is cleared so the new offer does not show as cancelled.
                        if (cancelledRideId.equals(AppHelper.getInstance().toText(currentRide.getId()))) {
                            AppHelper.getInstance().setCancelledRideId("0");
                        }
                        // This date is what the 20-minute button copies into clientStatus when the
                        // offer is scheduled.
                        currentRide.setDate(AppHelper.getInstance().formatDate(dataObject.getString("dt_servico"), 2));
                        currentRide.setClientId(String.valueOf(dataObject.getInt("id_passageiro")));
                        currentRide.setClientName(dataObject.getString("nm_passageiro"));
                        currentRide.setPhone(dataObject.getString("telefone"));
                        currentRide.setAddress(dataObject.getString("logradouro"));
                        currentRide.setComplement(dataObject.getString("complemento"));
                        currentRide.setOriginDistrict(dataObject.getString("b_origem"));
                        currentRide.setOriginCity(dataObject.getString("c_origem"));
                        currentRide.setAlert(dataObject.getString("alerta"));
                        currentRide.setLat(dataObject.getString("lat"));
                        currentRide.setLng(dataObject.getString("lng"));
                        currentRide.setArea(dataObject.getString("area"));
                        currentRide.setDestinationDistrict(dataObject.getString("b_destino"));
                        currentRide.setPaymentMethod(dataObject.getString("nm_pagamento"));
                        // The value goes through double to string, so 12.5 is stored as "12.5" and
                        // 10 as "10.0".
                        currentRide.setValue(String.valueOf(dataObject.getDouble("vlr_servico")));
                        currentRide.setDiscount(dataObject.getString("desconto"));
                        currentRide.setExternal(dataObject.getString("externa"));
                        currentRide.setCompanyName(dataObject.getString("nm_fantasia"));
                        currentRide.setScheduled(dataObject.getString("programada"));
                        // Plays the ride sound and posts the two UI updates that present the
                        // offer.
                        runAction(1, "");
                    }
                }
                break;

                case 3: {
                    // The ride opens only when the accepted service id matches the offer held in
                    // currentRide; a reply for another offer is ignored.
                    if (dataObject.getInt("id_servico_acao") == currentRide.getId()) {
                        openScreen(11, "", "");
                    }
                }
                break;

                case 5: {
                    // Clearing every overlay also removes the direction marker, so
                    // showDirectionMarker adds a new one after the areas are loaded from the full
                    // reply.
                    mapView.getOverlays().clear();
                    areaStore.clearAreas();
                    areaStore.loadAreas(result);
                    showDirectionMarker();
                }
                break;

                case 6: {
                    String destLat = dataObject.getString("lat");
                    String destLng = dataObject.getString("lng");
                    String locationDate = AppHelper.getInstance().formatDate(dataObject.getString("dt_acesso"), 3);
                    // The location is opened only when isInArea accepts it; the geo URI label
                    // reads "date@lat,lng" and goes to whichever app handles ACTION_VIEW geo
                    // links.
                    if (AppHelper.getInstance().isInArea(destLat, destLng)) {
                        String geoUrl = "geo:0,0?q=" + Uri.encode(String.format("%s@%s,%s", locationDate, destLat, destLng), "UTF-8");
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(geoUrl)));
                        AppHelper.getInstance().showDelayedToast(this, String.format("ÚLTIMA LOCALIZAÇÃO: %s", locationDate));
                    }
                }
                break;

                case 7:
                    // Closes this screen, which leads to onDestroy and its cleanup.
                    finish();
                    break;

                default:
                    break;
            }
            // Reached only when a branch finishes without an exception, so it marks the last reply
            // that was fully handled.
            lastResponseTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppHelper.logError(e);
        } finally {
            // Runs on every path, the early returns and a caught exception included.
            ApiClient.cancelAll();
        }
    }

    /**
     * Receives coordinates and speed as strings and the heading in degrees, stores them in
     * AppHelper for the rest of this screen, marks the helper ready, recentres the map and
     * refreshes the address and speed readouts. A parse or view error is logged and the remaining
     * steps are skipped.
     */
    public final void onLocationUpdate(String latitude, String longitude, String speed, float heading) {
        try {
            AppHelper.getInstance().latitude = latitude;
            AppHelper.getInstance().longitude = longitude;
            AppHelper.getInstance().speed = speed;
            // Setting ready is what lets sendServerEvent and updateAreaCheck start using the
            // position.
            AppHelper.getInstance().ready = true;
            // Feeds the staleness test of the POSITION event, where more than 120 seconds without
            // an update starts ridePositionTimer.
            lastGpsFixTime = System.currentTimeMillis();
            // The map rotates only when speed is reported; the minus sign turns the map
            // against the heading so the direction of travel points up.
            if (!AppHelper.getInstance().isEmpty(AppHelper.getInstance().speed, true)) {
                mapView.setMapOrientation(-heading);
            }
            // The map is recentred on every update, so a pan away from the position lasts only
            // until the next fix.
            mapController.setCenter(new GeoPoint(
                    Double.parseDouble(AppHelper.getInstance().latitude),
                    Double.parseDouble(AppHelper.getInstance().longitude)
            ));
            locationText.setText(AppHelper.getInstance().getAddressFromCoords(
                    this,
                    AppHelper.getInstance().latitude,
                    AppHelper.getInstance().longitude
            ));
            String speedStr = AppHelper.getInstance().speed;
            // Speed is shown as a whole number: a comma decimal becomes a point and the fraction
            // is cut off, so "12,7" shows 12, and an empty speed shows 0.
            speedButton.setTextById(R.id.velocidade, AppHelper.getInstance().isEmpty(speedStr, false)
                    ? "0"
                    : String.valueOf((int) Double.parseDouble(speedStr.toString().replace(",", "."))));
        } catch (Exception e) {
            AppHelper.logError(e);
        }
    }

    /**
     * Adds an osmdroid MyLocationNewOverlay that follows the device and draws the direction
     * drawable as both the resting and the moving arrow. Called from initViews and again after an
     * AREAS reload clears the overlays; each call adds one more overlay.
     */
    public final void showDirectionMarker() {

        MyLocationNewOverlay directionMarker = new MyLocationNewOverlay(mapView);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.direction);
        Objects.requireNonNull(icon);
        // The cast needs R.drawable.direction to load as a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();

        // Passa a seguir a posição atual
        // If the provider already has a fix, it is applied right away so the arrow appears without
        // waiting for the next update.
        directionMarker.enableFollowLocation();
        directionMarker.enableMyLocation();
        directionMarker.setDirectionArrow(bitmap, bitmap);

        // Adicionar ao overlay
        mapView.getOverlayManager().add(directionMarker);

        mapView.setTilesScaledToDpi(true);
    }

    /**
     * Turns an event name into a request sent through ApiClient with requestCallback; unknown
     * names send nothing.
     */
    public final void sendServerEvent(String eventType, String messageText) {
        // Nothing leaves before AppHelper is ready, which onLocationUpdate sets, and nothing while
        // it is inactive, which onDestroy sets.
        if (!AppHelper.getInstance().active || !AppHelper.getInstance().ready) return;
        int eventCode;
        switch (eventType) {
            case "POSITION":    eventCode = 7; break;
            case "MESSAGES":    eventCode = 6; break;
            case "RIDE": eventCode = 4; break;
            case "RIDE_ACCEPT":   eventCode = 3; break;
            case "RIDE_DENY":     eventCode = 2; break;
            case "UND_LOCAL":   eventCode = 1; break;
            case "AREAS":       eventCode = 5; break;
            case "ENCERRAR":    eventCode = 0; break;
            default:            eventCode = -1; break;
        }
        // These numeric codes are local to this method and differ from the ones
        // handleServerMessage uses for the same names.
        switch (eventCode) {
            case 0:
                // ENCERRAR first cancels this screen's pending requests and clears the stored
                // POSITION and MESSAGES entries, then posts the closing request with the unit
                // name.
                ApiClient.cancel(this);
                PreferencesStore.from(this).clear("POSITION");
                PreferencesStore.from(this).clear("MESSAGES");
                ApiClient.post(
                        this, requestCallback, 4,
                        eventType,
                        "ide", "1",
                        "unit", AppHelper.getInstance().unitName
                );
                break;

            case 1:
                ApiClient.cancel(this);
                // Earlier requests from this screen are cancelled first; messageText is passed
                // unchanged as the last request argument.
                ApiClient.request(this, requestCallback, 1, eventType, "1", messageText);
                break;

            case 2:
            case 3:
                PreferencesStore.from(this).clear("MESSAGES");
                PreferencesStore.from(this).clear("POSITION");
                // Posts the offer id as ids, the unit id as idu and messageText as st
                // (runAction(3) sends "8"); currentRide must already be set or this line throws.
                ApiClient.post(
                    this, requestCallback, 4,
                    eventType,
                    "ids", currentRide.id,
                    "idu", AppHelper.getInstance().unitId,
                    "st", messageText
                );
                break;

            case 4:
                // Mirrors the RIDE reply guard plus the busy flag, so no new offer is asked for
                // while one is open or the Ride screen is active.
                if (rideStatus.equals("") && AppHelper.getInstance().state.equals("LIVRE")
                        && !AppHelper.getInstance().busy && !Ride.isActive) {
                    PreferencesStore.from(this).clear("POSITION");
                    PreferencesStore.from(this).clear("MESSAGES");
                    ApiClient.request(this, requestCallback, 4, eventType, AppHelper.getInstance().unitId);
                }
                break;

            case 5:
                ApiClient.request(this, requestCallback, 3, eventType, "1");
                break;

            case 6:
                // Zeroed even when the request below is skipped because an offer is open.
                messageCounter = 0;
                if (rideStatus.equals("")) {
                    PreferencesStore.from(this).clear(eventType);
                    ApiClient.request(this, requestCallback, 2, eventType, "1",
                            AppHelper.getInstance().unitId,
                            AppHelper.getInstance().deviceId);
                }
                break;

            case 7:
                if (rideStatus.equals("")) {
                    // With the last fix 150 seconds old, 150000 > 120000 ms, so ridePositionTimer
                    // starts, first after 8 minutes and then every 5; with a fresh fix any running
                    // one is cancelled. The POSITION post itself is sent in both cases.
                    boolean useExtendedPosition = (System.currentTimeMillis() - lastGpsFixTime <= 120_000)
                            ? false : true;

                    String timerAction = useExtendedPosition ? "START" : "STOP";
                    if (timerAction.equals("START")) {
                        // The null check keeps repeated stale POSITION events from stacking
                        // timers.
                        if (ridePositionTimer == null) {
                            ridePositionTimer = new Timer();
                            ridePositionTimer.scheduleAtFixedRate(new PeriodicStatusTask(this, 2),
                                    480_000L, 300_000L);
                        }
                    } else {
                        if (ridePositionTimer != null) {
                            ridePositionTimer.cancel();
                            ridePositionTimer = null;
                        }
                    }

                    PreferencesStore.from(this).clear(eventType);
                    // Fields: b the unit name, c and d the stored coordinates, e the first letter
                    // of the state ("L" for LIVRE, "O" for OCUPADO), f the area and h the queue
                    // position, both "" while busy, and i the speed string. An empty state string
                    // makes substring throw.
                    ApiClient.post(
                            this, requestCallback, 3,
                            eventType,
                            "a", "1",
                            "b", AppHelper.getInstance().unitName,
                            "c", AppHelper.getInstance().latitude,
                            "d", AppHelper.getInstance().longitude,
                            "e", AppHelper.getInstance().state.substring(0, 1),
                            "f", AppHelper.getInstance().busy ? "" : AppHelper.getInstance().area,
                            "g", "",
                            "h", AppHelper.getInstance().busy ? "" : String.valueOf(currentPosition),
                            "i", AppHelper.getInstance().speed
                    );
                }
                break;
        }
    }

    /**
     * A stored "D" or "N" is used as is, while "A" or an empty mode follows the clock.
     */
    public final void updateTheme( ) {
        // O modo do mapa pode ser "A" (Automático), "D" (Dia) ou "N" (Noite).

        String newTheme;
        if (!mapMode.equals("A") && !AppHelper.getInstance().isEmpty(mapMode, true)) {
            newTheme = mapMode;
        } else {
            // Obtém a hora atual
            String currentHour = AppHelper.getInstance().formatDate("", 5);

            // Verifica se é dia (entre 6 e 18) ou noite
            if (Integer.parseInt(currentHour) >= 6 && Integer.parseInt(currentHour) <= 18) {
                // Hours 6 through 18 inclusive count as day, so 18:59 is still day and 19:00
                // becomes night; the hour string must parse as an integer.
                newTheme = "D";
            } else {
                newTheme = "N";
            }
        }

        // Verifica se o modo realmente mudou
        if (!themeMode.equals(newTheme)) {
            // themeMode starts as "", so the first call always applies a theme; later calls do so
            // only when the letter changes.
            themeMode = newTheme;
            int darkColor = newTheme.equals("D") ? Color.BLACK : Color.WHITE;
            // Applied on the main thread through mainHandler, with black passed for day and white
            // for night.
            mainHandler.post(new ThemeRunnable(this, newTheme, darkColor));
        }
    }

    /**
     * Ride actions by code: 1 announces a new offer, 2 accepts with an option code, 3 declines and
     * 4 stops the alert sound and the accept countdown. Codes 2 and 3 run 4 first, and any other
     * code does nothing.
     */
    public final void runAction(int actionCode, String optionCode) {
        switch (actionCode) {
            case 1:
                AppHelper.getInstance().playSound(this, R.raw.som_corrida);
                mainHandler.post(new UiUpdateTask(this, 0));
                // runOnUiThread runs the task at once when already on the main thread, while the
                // mainHandler post is queued, so both updates reach the main thread.
                runOnUiThread(new UiUpdateTask(this, 1));
                break;

            case 2:
                runAction(4, "");
                AppHelper.getInstance().showDelayedToast(MainActivity.this, "ENVIANDO ACEITE, AGUARDE...");
                mainHandler.post(new UiUpdateTask(this, 2));
                // optionCode, "11" to "15" from the accept buttons, is handed to ActionRunnable
                // with code 4.
                runOnUiThread(new ActionRunnable(this, 4, optionCode));
                break;

            case 3:
                runAction(4, "");
                // Declining marks the unit OCUPADO and clears rideStatus, so no new offer is
                // requested or taken until the state is LIVRE again.
                AppHelper.getInstance().state = "OCUPADO";
                currentPosition = 0;
                rideStatus = "";
                // "8" is the st value sent with RIDE_DENY.
                sendServerEvent("RIDE_DENY", "8");
                break;

            case 4:
                // The player lives in AppHelper; the finally clears the field even if stop throws.
                AppHelper helper = AppHelper.getInstance();
                try {
                    MediaPlayer player = helper.player;
                    if (player != null) {
                        player.stop();
                        helper.player.release();
                    }
                } finally {
                    helper.player = null;
                }
                mainHandler.post(new UiUpdateTask(this, 3));
                // Cancelled so the accept countdown cannot fire after the offer is handled.
                if (acceptCountdown != null) {
                    acceptCountdown.cancel();
                    acceptCountdown = null;
                }
                break;
        }
    }

    /**
     * "START" zeroes alertLevel and creates pollTimer, whose task runs at once and then every 20
     * seconds; a second START while it runs adds nothing. Any other command cancels it and zeroes
     * alertLevel only if one was running.
     */
    public final void setPositionTimer(String command) {
        if (command.equals("START")) {
            alertLevel = 0;
            if (pollTimer == null) {
                pollTimer = new Timer();
                pollTimer.scheduleAtFixedRate(new PeriodicStatusTask(this, 1), 0, 20_000);
            }
        } else if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            alertLevel = 0;
        }
    }

    /**
     * While AppHelper is inactive every request opens Login instead of the chosen screen; unknown
     * numbers do nothing.
     */
    public final void openScreen(int screenId, String title, String message) {
        if (!AppHelper.getInstance().active) {
            loginLauncher.launch(new Intent(this, Login.class));
            return;
        }
        switch (screenId) {
            case 1:
                loginLauncher.launch(new Intent(this, Login.class));
                break;

            case 2:
                AppHelper.getInstance().startActivityWithExtras(this, ListPendings.class, true);
                break;

            case 3:
                AppHelper.getInstance().startActivityWithExtras(this, ListScheduleds.class, true);
                break;

            case 4:
                AppHelper.getInstance().startActivityWithExtras(this, ListRidesListened.class, false);
                break;

            case 5:
                AppHelper.getInstance().startActivityWithExtras(this, Resumo.class, true);
                break;

            case 6:
                {
                    NotificationService.getInstance().sendMessage(this, message);
                    // The Messages screen gets one "message" extra holding the title, a blank line
                    // and the body.
                    AppHelper.getInstance().startActivityWithExtras(this, Messages.class, true,
                            new Object[]{"message", title + "\n\n" + message});
                }
                break;

            case 7:
                AppHelper.getInstance().startActivityWithExtras(this, ListMessages.class, true);
                break;

            case 8:
                AppHelper.getInstance().startActivityWithExtras(this, Mapa.class, false);
                break;

            case 9:
                AppHelper.getInstance().startActivityWithExtras(this, MessagesSend.class, true);
                break;

            case 10:
                AppHelper.getInstance().startActivityWithExtras(this, About.class, false);
                break;

            case 11:
                // Opens the ride only while LIVRE and with no Ride screen active: silences the
                // offer, marks the unit OCUPADO, clears rideStatus and shows both RideNotifier
                // kinds for currentRide before starting Ride.
                if (AppHelper.getInstance().state.equals("LIVRE") && !Ride.isActive) {
                    runAction(4, "");
                    AppHelper.getInstance().state = "OCUPADO";
                    rideStatus = "";
                    new RideNotifier(getBaseContext(), 0).show(currentRide);
                    new RideNotifier(getBaseContext(), 1).show(currentRide);
                    startActivity(new Intent(this, Ride.class));
                }
                break;

            case 12:
                AppHelper.getInstance().startActivityWithExtras(this, ListAreas.class, true);
                break;

            // The unit list opens with the extra area set to "00".
            case 13:
                AppHelper.getInstance().startActivityWithExtras(this, ListUnitsPa.class, true,
                        new Object[]{"area", "00"});
                break;

            case 14:
                AppHelper.getInstance().startActivityWithExtras(this, ListAreasLocations.class, true);
                break;

            case 15:
                AppHelper.getInstance().startActivityWithExtras(this, Parceiros.class, false);
                break;

            case 16:
                AppHelper.getInstance().startActivityWithExtras(this, RideLast.class, true);
                break;
        }
    }

    /**
     * Must run after initViews, which creates every view wired here.
     */
    public final void setClickListeners() {
        areaButton.setOnClickListener(this);
        paButton.setOnClickListener(this);
        programmedButton.setOnClickListener(this);
        ridesButton.setOnClickListener(this);
        statusFab.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        accept5Button.setOnClickListener(this);
        accept10Button.setOnClickListener(this);
        accept15Button.setOnClickListener(this);
        accept20Button.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        connectionIcon.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, since it looks views up and wraps the footer buttons. It also
     * loads the stored map mode, inserting "A" when tb_config has no row, and sets the map to zoom
     * 18 with multi-touch and fading zoom buttons.
     */
    public final void initViews() {
        // osmdroid sends this value as the HTTP user agent when fetching tiles, so it is set
        // before a tile source is attached.
        Configuration.getInstance().setUserAgentValue("OsmNavigator/2.2");
        Toolbar toolbar = findViewById(R.id.toolbar);

        areaButton = new ReplacingRelativeLayout(this, R.id.btArea, 1);
        paButton = new ReplacingRelativeLayout(this, R.id.btPa, 1);
        programmedButton = new ReplacingRelativeLayout(this, R.id.btProgs, 1);
        ridesButton = new ReplacingRelativeLayout(this, R.id.btRides, 1);
        speedButton = new ReplacingRelativeLayout(this, R.id.btSpeed, 2);
        acceptButton = new ReplacingRelativeLayout(this, R.id.customButtonAccept, 0);

        rideDataText = findViewById(R.id.tvDadosCorrida);
        acceptLayout = findViewById(R.id.llAceite);
        acceptProgressBar = findViewById(R.id.progressbar_accept);
        progressBar = findViewById(R.id.barraProgresso);
        accept5Button = findViewById(R.id.btAceiteCinco);
        accept10Button = findViewById(R.id.btAceiteDez);
        accept15Button = findViewById(R.id.btAceiteQuinze);
        accept20Button = findViewById(R.id.btAceiteVinte);
        statusFab = findViewById(R.id.fabStatus);
        gpsIcon = findViewById(R.id.ivGps);
        connectionIcon = findViewById(R.id.ivConexao);
        locationText = findViewById(R.id.tvLocation);
        mapView = findViewById(R.id.map_view);

        messageStore = new MessageStore(getBaseContext(), 0);
        areaStore = new MapOverlayDrawer(getBaseContext());
        mapModeStore = new MapModeStore(getBaseContext());

        // mapMode is read once here; updateTheme uses it afterwards.
        Cursor cursor = mapModeStore.database.database.rawQuery(
                String.format("%s %s", "SELECT modo_mapa FROM ", "tb_config"), null);
        if (cursor.moveToFirst()) {
            mapMode = cursor.getString(cursor.getColumnIndex("modo_mapa"));
        } else {
            ContentValues values = new ContentValues();
            values.put("modo_mapa", "A");
            mapModeStore.database.database.insert("tb_config", null, values);
            mapMode = "A";
        }
        cursor.close();

        setSupportActionBar(toolbar);

        acceptLayout.setVisibility(View.INVISIBLE);
        areaButton.setTextById(R.id.titulo, getResources().getText(R.string.main_area));
        paButton.setTextById(R.id.titulo, getResources().getText(R.string.main_pa));
        programmedButton.setTextById(R.id.titulo, getResources().getText(R.string.main_programadas));
        ridesButton.setTextById(R.id.titulo, getResources().getText(R.string.main_corridas));

        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        mapView.getTileProvider().getClass();

        new TileWriter();

        mapController = mapView.getController();
        mapController.setZoom(18.0);
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
        // Adds the first direction marker; an AREAS reply later clears all overlays and adds
        // another.
        showDirectionMarker();
    }

    /**
     * Group dividers are enabled through the support menu interface, or on the platform menu from
     * API 28; older platform menus go without.
     */
    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        if (menu instanceof SupportMenu) {
            ((SupportMenu) menu).setGroupDividerEnabled(true);
        } else if (Build.VERSION.SDK_INT >= 28) {
            menu.setGroupDividerEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each item maps to an openScreen number or a dialog; unmatched items go to the default
     * handler.
     */
    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        int selectedId = item.getItemId();
        if (selectedId == R.id.actions_areas_unidades) {
            openScreen(12, "", "");
            return true;
        } else if (selectedId == R.id.actions_areas_locais) {
            openScreen(14, "", "");
            return true;
        } else if (selectedId == R.id.actions_atendimentos) {
            openScreen(4, "", "");
            return true;
        } else if (selectedId == R.id.actions_localizar_unidade) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Localizar");
            builder.setCancelable(false);
            builder.setMessage("Entre com a unidade");
            // Inflated without a parent; its EditText is handed to ConfirmCallback with the
            // Localizar button.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_localizar, null);
            EditText unitEditText = dialogView.findViewById(R.id.etLocalizarUnidade);
            builder.setView(dialogView)
                    .setPositiveButton("Localizar", new ConfirmCallback(this, unitEditText, 0))
                    .setNegativeButton("Cancelar", new DismissListener(0));
            builder.show();
            return true;
        } else if (selectedId == R.id.actions_navegador) {
            // Abre o Google Maps, se estiver instalado
            Intent mapsIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
            // getLaunchIntentForPackage returns null when the package is not installed, and then
            // nothing opens.
            if (mapsIntent != null) {
                startActivity(mapsIntent);
            }
            return true;
        } else if (selectedId == R.id.actions_pendencias) {
            openScreen(2, "", "");
            return true;
        } else if (selectedId == R.id.actions_programadas) {
            openScreen(3, "", "");
            return true;
        } else if (selectedId == R.id.actions_resumo) {
            openScreen(5, "", "");
            return true;
        } else if (selectedId == R.id.actions_mensagens) {
            openScreen(7, "", "");
            return true;
        } else if (selectedId == R.id.actions_enviar_mensagem) {
            openScreen(9, "", "");
            return true;
        } else if (selectedId == R.id.actions_about) {
            openScreen(10, "", "");
            return true;
        } else if (selectedId == R.id.actions_parceiros) {
            openScreen(15, "", "");
            return true;
        } else if (selectedId == R.id.actions_mapa) {
            openScreen(8, "", "");
            return true;
        } else if (selectedId == R.id.actions_lasts) {
            openScreen(16, "", "");
            return true;
        } else if (selectedId == R.id.actions_encerrar) {
            AppHelper.getInstance().showDialog(
                    this,
                    getResources().getString(R.string.ack_sair_aplicativo),
                    new MainDialogClickListener(this, 1));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // MapView follows the activity lifecycle through onResume here and onPause below, as
        // osmdroid expects.
        mapView.onResume();
        AppHelper.getInstance().resolveActivityClass(this);
        // The PA footer is refreshed from AppHelper each time this screen returns.
        paButton.setTextById(R.id.texto, AppHelper.getInstance().paCount);
        if (AppHelper.getInstance().active) {
            // The RideNotifier resume step runs only while AppHelper is active.
            new RideNotifier(getBaseContext(), 1).resume(this, true);
        }
    }

    /**
     * Views are matched by reference against the fields set in initViews.
     */
    @Override
    public void onClick(View v) {
        if (v == areaButton) {
            openScreen(12, "", "");
        } else if (v == paButton) {
            // The PA list opens only when paCount is not "0"; the scheduled list below follows the
            // same rule with scheduledCount.
            if (!AppHelper.getInstance().paCount.equals("0")) {
                openScreen(13, "", "");
            }
        } else if (v == programmedButton) {
            if (!AppHelper.getInstance().scheduledCount.equals("0")) {
                openScreen(3, "", "");
            }
        } else if (v == ridesButton) {
            openScreen(2, "", "");
        } else if (v == statusFab) {
            // Select text based on current state
            String message = AppHelper.getInstance().state.equals("LIVRE")
                    ? getResources().getString(R.string.confirm_change_busy)
                    : getResources().getString(R.string.confirm_change_free);
            // One listener handles the answer in both directions; only the question text depends
            // on the current state.
            AppHelper.getInstance().showDialog(this, message, new MainDialogClickListener(this, 0));
        } else if (v == speedButton) {
            // Show dialog for choosing the map colors
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cores do Mapa");
            String[] options = {"Automático", "Dia", "Noite"};
            // The three items arrive at MainDialogClickListener code 2 as positions 0 to 2.
            builder.setItems(options, new MainDialogClickListener(this, 2));
            builder.create().show();
        } else if (v == accept5Button) {
            // Accept the ride, arriving in 5 minutes
            AppHelper.getInstance().clientStatus = String.format("CLIENTE • NO QTR: %s", AppHelper.getInstance().formatTimeAfter(5));
            // Each accept button sets clientStatus to the current time plus its minutes and passes
            // its own option code, "11" for 5 minutes up to "14" for 20.
            runAction(2, "11");
        } else if (v == accept10Button) {
            // Accept the ride, arriving in 10 minutes
            AppHelper.getInstance().clientStatus = String.format("CLIENTE • NO QTR: %s", AppHelper.getInstance().formatTimeAfter(10));
            runAction(2, "12");
        } else if (v == accept15Button) {
            // Accept the ride, arriving in 15 minutes
            AppHelper.getInstance().clientStatus = String.format("CLIENTE • NO QTR: %s", AppHelper.getInstance().formatTimeAfter(15));
            runAction(2, "13");
        } else if (v == accept20Button) {
            // Accept in 20 minutes, or at the scheduled time when the button shows it
            if (accept20Button.getText().toString().equals(getString(R.string.aceite_vinte))) {
                // While the 20-minute button shows its standard text it works like the others with
                // "14"; any other text means a scheduled offer, and clientStatus then takes the
                // ride date with option "15".
                AppHelper.getInstance().clientStatus = String.format("CLIENTE • NO QTR: %s", AppHelper.getInstance().formatTimeAfter(20));
                runAction(2, "14");
            } else {
                AppHelper.getInstance().clientStatus = String.format("CLIENTE • QTR MARCADO: %s", currentRide.date);
                runAction(2, "15");
            }
        } else if (v == acceptButton) {
            // Decline the ride
            runAction(3, "");
        }
    }

    @Override public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Marks AppHelper inactive, which turns sendServerEvent and updateAreaCheck into no-ops and
     * sends openScreen to Login, then cancels every timer and the countdown before detaching the
     * map and stopping location updates and both services. All steps share one try with an empty
     * catch, so a step that throws skips the rest.
     */
    @Override public final void onDestroy() {
        super.onDestroy();
        try {
            AppHelper.getInstance().active = false;
            if (clockTimer != null) {
                clockTimer.cancel();
                clockTimer = null;
            }
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (ridePositionTimer != null) {
                ridePositionTimer.cancel();
                ridePositionTimer = null;
            }
            if (acceptCountdown != null) {
                acceptCountdown.cancel();
                acceptCountdown = null;
            }
            currentPosition = 0;
            mapView.onDetach();
            locationTracker.stopUpdates();
            stopService(new Intent(this, NotificationService.class));
            stopService(new Intent(this, FloatingIconService.class));
        } catch (Exception e) {}
    }

    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is consumed here and never reaches the default handler; all other keys go to
        // super.
        return keyCode == 4 || super.onKeyDown(keyCode, event);
    }

    /**
     * setContentView must come before initViews, since the views are looked up from that layout.
     */
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            initViews(); setClickListeners();
            // clockTimer was created with its field, so no null check is needed; the first tick
            // runs at once and then every 1000 ms on the Timer's own thread.
            clockTimer.schedule(new PeriodicStatusTask(this, 0), 0, 1000);
        } catch (Exception e) {
            AppHelper.logError(e);
        } finally {
            // Runs even if view setup threw, so the Login screen opens at every start.
            openScreen(1, "", "");
        }
    }

}
