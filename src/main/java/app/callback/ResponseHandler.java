/*
 * Routes the JSON answers of server calls to the screen that asked for them, and also handles
 * results returned to the ride screen. onResponse switches on screenId and casts target to the
 * activity class that id expects. It then either calls one of the private handle methods or
 * handles the answer inline; each branch checks the action name and that "result" is "ok" before
 * it reads "data". Most branches turn a JSON failure, including a null response, into a toast or
 * alert, and they call ApiClient.requestFinished on the way out, even when a Throwable escapes.
 * Several paths write shared state on the AppHelper singleton, such as login data, the unit state
 * and the unit count.
 */
package app.callback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;

import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.ui.ListAreaUnits;
import com.raldevel.und.lvca.ui.ListAreas;
import com.raldevel.und.lvca.ui.ListAreasLocations;
import com.raldevel.und.lvca.ui.ListMessages;
import com.raldevel.und.lvca.ui.ListPendings;
import com.raldevel.und.lvca.ui.ListScheduleds;
import com.raldevel.und.lvca.ui.ListUnitsPa;
import com.raldevel.und.lvca.ui.Login;
import com.raldevel.und.lvca.ui.Mapa;
import com.raldevel.und.lvca.ui.MessagesSend;
import com.raldevel.und.lvca.ui.Resumo;
import com.raldevel.und.lvca.ui.Ride;
import com.raldevel.und.lvca.ui.RideLast;
import com.raldevel.und.lvca.ui.RideMessage;
import com.raldevel.und.lvca.ui.RideOptions;
import com.raldevel.und.lvca.ui.RideValue;
import com.raldevel.und.lvca.ui.cadastro.DadosExigencias;

import overlay.MapOverlayDrawer;

import api.ApiClient;
import api.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.AppHelper;

import data.LocalDatabase;

import model.Attendance;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import data.RideNotifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves both callbacks: onResponse handles server answers for many screens, while
 * onActivityResult only works when target is a Ride, because it casts target to Ride without
 * checking.
 */
public final class ResponseHandler implements JsonCallback, ActivityResultCallback {
    /**
     * Selects the branch in onResponse: the values 2 to 11 and 13 to 16 have their own case, and
     * any other value, 12 for example, is treated as the registration screen.
     */
    public final int screenId;
    /**
     * The screen to update, held as Object and cast in each branch to the class its screenId
     * implies; a mismatch throws ClassCastException before any request state is touched.
     */
    public final Object target;

    /**
     * Both fields are final, so a handler stays bound to one screen and one branch for its
     * lifetime.
     */
    public ResponseHandler(int screenId, Object target) {
        this.screenId = screenId;
        this.target = target;
    }

    /**
     * Fills the area-units list from a LIST_AREA_UNITS answer, one row per unit with its status
     * spelled out, then puts the area name and the unit count in the title.
     */
    private final void handleAreaUnitsResponse(String action, JSONObject response) {
        String statusLabel;
        ListAreaUnits screen = (ListAreaUnits) this.target;
        // Dereferences the target so a null target fails here with NullPointerException, before
        // any request state is touched.
        // A null response (failed call) throws inside the try and shows the connection failure.
            try {
                try {
                    if (action.equals("LIST_AREA_UNITS") && response.getString("result").equals("ok")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String unidade = item.getString("unidade");
                            String status = item.getString("status");
                            // Only the status code "L" reads as LIVRE; any other code, "O" for
                            // example, is shown as OCUPADO.
                            if (status.equals("L")) {
                                statusLabel = "LIVRE";
                            } else {
                                statusLabel = "OCUPADO";
                            }
                            screen.addRow(unidade, statusLabel);
                        }
                        // The title template takes two arguments in order: the screen's areaName,
                        // then the count as text. With 3 units, the second argument is
                        // AppHelper.toText(3).
                        String unitsTitleTemplate = screen.getString(R.string.title_area_unidades);
                        Object[] unitsTitleArgs = new Object[2];
                        unitsTitleArgs[0] = screen.areaName;
                        Integer count2 = count;
                        unitsTitleArgs[1] = AppHelper.toText(count2);
                        String unitsTitle = String.format(unitsTitleTemplate, unitsTitleArgs);
                        screen.setTitle(unitsTitle);
                    }
                } catch (Exception e) {
                    AppHelper.showDelayedToast(screen, "FALHA DE CONEXAO");
                    AppHelper.logError(e);
                }
            } catch (Throwable th) {
                ApiClient.requestFinished();
                throw th;
            }
        // Normal exit. Together with the call in the Throwable branch, this makes requestFinished
        // run on either way out of the method.
        ApiClient.requestFinished();
    }

    /**
     * Lists areas with their unit counts and titles the screen with the sum of those counts.
     */
    private final void handleAreasResponse(String action, JSONObject response) {
        ListAreas screen = (ListAreas) this.target;
            try {
                try {
                    if (action.equals("LIST_AREAS") && response.getString("result").equals("ok")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        int quantityUnits = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String area = item.getString("area");
                            String qty = item.getString("qtd");
                            screen.addRow(area, qty);
                            // qtd is read twice: as text for the row and as an int for the total.
                            // A non-numeric qtd therefore throws here after its row was already
                            // added. With rows of qtd 2 and 5, the title ends in "(7)".
                            int localUnits = item.getInt("qtd");
                            quantityUnits += localUnits;
                        }
                        String listTitle = String.format("%s(%s)", screen.getResources().getText(R.string.title_unidades_areas), Integer.valueOf(quantityUnits));
                        screen.setTitle(listTitle);
                    }
                } catch (Exception e) {
                    AppHelper.showDelayedToast(screen, "FALHA DE CONEXAO");
                    AppHelper.logError(e);
                }
            } catch (Throwable th) {
                ApiClient.requestFinished();
                throw th;
            }
        ApiClient.requestFinished();
    }

    /**
     * Serves two actions on the pending-rides screen: CANDIDATURA, the answer to applying for a
     * ride, and PENDENCIAS, the list of open rides. The title is refreshed from the list view's
     * row count on both ways out, so after a failed load it shows the count of whatever adapter
     * was already set.
     */
    private final void handlePendingsResponse(String action, JSONObject response) {
        ListPendings screen = (ListPendings) this.target;
            try {
                try {
                    // result is read before the action is checked, so an answer without it falls
                    // into the connection toast whatever the action.
                    String result = response.getString("result");
                    // 0: list of pending rides, 1: application for a ride, -1: any other action
                    int actionType;
                    if (action.equals("PENDENCIAS")) {
                        actionType = 0;
                    } else if (action.equals("CANDIDATURA")) {
                        actionType = 1;
                    } else {
                        actionType = -1;
                    }
                    if (actionType == 1) {
                        if (result.equals("ok")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            int changedRows = jsonObject.getInt("changedRows");
                            // A changedRows above zero means the application was recorded, and the
                            // screen closes. Zero keeps the screen open and reloads the list, as
                            // does any result other than ok.
                            if (changedRows > 0) {
                                AppHelper.showDelayedToast(screen, "CANDIDATURA EFETIVADA, AGUARDE...");
                                screen.finish();
                            } else {
                                AppHelper.showDelayedToast(screen, "CANDIDATURA NAO EFETIVADA.");
                                screen.loadPendings();
                            }
                        } else {
                            AppHelper.showDelayedToast(screen, "CANDIDATURA NAO EFETIVADA.");
                            screen.loadPendings();
                        }
                    } else if (actionType == 0) {
                        if (result.equals("ok")) {
                            List<Map<String, String>> data = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("data");
                            int i = 0;
                            while (i < jsonArray.length()) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                String id = item.getString("id_servico_acao");
                                String formattedCall = AppHelper.getInstance().formatDate(item.getString("dt_chamada"), 7);
                                // The current position comes from the AppHelper singleton; the
                                // same values are used for every ride in the loop.
                                String latitude = AppHelper.getInstance().latitude;
                                String longitude = AppHelper.getInstance().longitude;
                                String lat = item.getString("lat");
                                String lng = item.getString("lng");
                                // Distance is computed from the current latitude and longitude together
                                // with the ride's coordinates. Its text is taken as String.valueOf
                                // returns it, with no rounding here.
                                String distance = String.valueOf(AppHelper.calculateDistanceKm(latitude, longitude, lat, lng));
                                String osTitle = String.format("O.S.: %s Area: %s", id, item.getString("area"));
                                StringBuilder sb = new StringBuilder();
                                // The DADOS text is built in two stages. This part ends with the
                                // call time, and the put below appends the distance, payment,
                                // discount and company. For example, the result is "QUA: street •
                                // origin", then "QTI: destination", then "QTR: time  DIST.: 2.5
                                // KM", then "PGMTO: name • 10% OFF", then "FRANQUIA: name", each
                                // on its own line.
                                sb.append("QUA: ").append(item.getString("logradouro")).append(" • ").append(item.getString("b_origem")).append("\n").append("QTI: ").append(item.getString("b_destino")).append("\n").append("QTR: ");
                                sb.append(formattedCall);
                                Map<String, String> row = new HashMap<>();
                                row.put("ID", id);
                                row.put("OS", osTitle);
                                row.put("DADOS", sb.append("  DIST.: ").append(distance).append(" KM").append("\n").append("PGMTO: ").append(item.getString("nm_pagamento")).append(" • ").append(item.getString("desconto")).append("% OFF").append("\n").append("FRANQUIA: ").append(item.getString("nm_empresa")).toString());
                                data.add(row);
                                i++;
                            }
                            // Keys and view ids pair by position: ID goes to id_servico, OS to os
                            // and DADOS to dados_servico.
                            SimpleAdapter dataAdapter = new SimpleAdapter(screen, data, R.layout.grid_item_pendencias, new String[]{"ID", "OS", "DADOS"}, new int[]{R.id.id_servico, R.id.os, R.id.dados_servico});
                            screen.listView.setAdapter(dataAdapter);
                        }
                        // secondsLeft is zeroed after any PENDENCIAS answer, ok or not, unless
                        // parsing threw before this line.
                        screen.secondsLeft = 0;
                    }
                } catch (Exception e) {
                    AppHelper.showDelayedToast(screen, "FALHA DE CONEXAO");
                    AppHelper.logError(e);
                }
            } catch (Throwable th) {
                String listTitle = String.format("%s(%s)", screen.getResources().getString(R.string.title_pendencias), Integer.valueOf(screen.listView.getCount()));
                screen.setTitle(listTitle);
                ApiClient.requestFinished();
                throw th;
            }
        String listTitle = String.format("%s(%s)", screen.getResources().getString(R.string.title_pendencias), Integer.valueOf(screen.listView.getCount()));
        screen.setTitle(listTitle);
        ApiClient.requestFinished();
    }

    /**
     * Builds the scheduled-rides list; each row holds six labelled texts, bound by key to the
     * views of the grid layout.
     */
    private final void handleScheduledsResponse(String action, JSONObject response) {
        ListScheduleds screen = (ListScheduleds) this.target;
            try {
                try {
                    // Putting the constant first lets a null action simply fail the test instead
                    // of throwing.
                    if ("PROGRAMADAS".equals(action) && response.getString("result").equals("ok")) {
                        List<Map<String, String>> data = new ArrayList<>();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String osTitle = String.format("O.S.: %s", item.getString("id_servico_acao"));
                            // QTR joins the service date, formatted with style 4, and the area;
                            // the call time below uses style 7, like the pending list.
                            String qtr = String.format("QTR: %s • AREA: %s", AppHelper.getInstance().formatDate(item.getString("dt_servico"), 4), item.getString("area"));
                            String dstQua = String.format("QUA: %s", item.getString("b_origem"));
                            String dstQti = String.format("QTI: %s", item.getString("b_destino"));
                            String services = String.format("EXIGENCIAS: %s", item.getString("exigencias"));
                            String called = String.format("CHAMADA: %s", AppHelper.getInstance().formatDate(item.getString("dt_chamada"), 7));
                            Map<String, String> row = new HashMap<>();
                            row.put("OS", osTitle);
                            row.put("QTR", qtr);
                            row.put("QUA", dstQua);
                            row.put("QTI", dstQti);
                            row.put("EXIGE", services);
                            row.put("CHAMADA", called);
                            data.add(row);
                        }
                        // The six keys and six view ids pair by position, so adding a field means
                        // adding to both arrays at the same place.
                        SimpleAdapter dataAdapter = new SimpleAdapter(screen, data, R.layout.grid_item_programadas, new String[]{"OS", "QTR", "QUA", "QTI", "EXIGE", "CHAMADA"}, new int[]{R.id.os, R.id.dados_qtr, R.id.dados_qua, R.id.dados_qti, R.id.dados_exigencias, R.id.dados_chamada});
                        screen.listView.setAdapter(dataAdapter);
                    }
                } catch (Exception e) {
                    AppHelper.showDelayedToast(screen, "FALHA DE CONEXAO");
                    AppHelper.logError(e);
                }
            } catch (Throwable th) {
                // Same title rule as the pending list: the current row count of the list view,
                // also on the failure path.
                String listTitle = String.format("%s(%s)", screen.getResources().getString(R.string.title_programadas), Integer.valueOf(screen.listView.getCount()));
                screen.setTitle(listTitle);
                ApiClient.requestFinished();
                throw th;
            }
        String listTitle = String.format("%s(%s)", screen.getResources().getString(R.string.title_programadas), Integer.valueOf(screen.listView.getCount()));
        screen.setTitle(listTitle);
        ApiClient.requestFinished();
    }

    /**
     * Rebuilds the ordered list of units in the area. Each row is numbered from 1 and shows a
     * duration computed up to closingTime. The unit count goes to the title and to
     * AppHelper.paCount.
     */
    private final void handleUnitsPaResponse(String action, JSONObject response) {
        ListUnitsPa screen = (ListUnitsPa) this.target;
            try {
                try {
                    if (action.equals("AREA_LIST") && response.getString("result").equals("ok")) {
                        // Rows are cleared first, so each refresh replaces the list instead of
                        // appending to it.
                        screen.clearRows();
                        // closingTime is set once per answer and used as the end time for every
                        // duration in this pass.
                        screen.closingTime = AppHelper.getInstance().formatDate("", 7);
                        JSONArray jsonArray = response.getJSONArray("data");
                        int total = jsonArray.length();
                        int i = 0;
                        while (i < total) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // orderCount is both the shown position and the next index: the third
                            // item, at i = 2, is shown as "3 º" and sets i to 3.
                            int orderCount = i + 1;
                            String unidade = item.getString("unidade");
                            // Only the first piece that AppHelper.splitString returns for
                            // nm_unidade is shown, under the unit code.
                            String[] nameParts = AppHelper.splitString(item.getString("nm_unidade"), " ");
                            String dtArea = item.getString("dt_area");
                            String dtPosition = item.getString("dt_posicao");
                            // The duration is computed by AppHelper.formatDuration from dt_area to
                            // the shared closingTime.
                            String duration = AppHelper.formatDuration(dtArea, screen.closingTime);
                            String leftLabels = unidade + "\n" + nameParts[0];
                            String rightLabels = dtArea + "\n" + duration;
                            // The right column shows dt_area above the duration; dt_posicao and
                            // the zero-based index i go along with the row.
                            screen.addRow(orderCount + " º", leftLabels, rightLabels, dtPosition, i);
                            i = orderCount;
                        }
                        // With 4 units, the title reads "AREA: 00(4)".
                        String screenTitle = String.format("%s(%s)", "AREA: 00", Integer.valueOf(total));
                        screen.setTitle(screenTitle);
                        AppHelper appHelper = AppHelper.getInstance();
                        Integer total2 = total;
                        // paCount on the shared AppHelper holds the same unit count as text.
                        appHelper.paCount = AppHelper.toText(total2);
                    }
                } catch (Exception e) {
                    AppHelper.showDelayedToast(screen, "FALHA DE CONEXAO");
                    AppHelper.logError(e);
                }
            } catch (Throwable th) {
                ApiClient.requestFinished();
                // progressMax is reset after requestFinished on this path and on the normal exit.
                screen.progressMax = 0;
                throw th;
            }
        ApiClient.requestFinished();
        screen.progressMax = 0;
    }

    /**
     * Handles the LOGIN answer. On success it copies the first returned unit's data into the
     * AppHelper singleton. When the unit is enabled and its id is positive, it returns RESULT_OK
     * to the caller and closes the screen.
     */
    private final void handleLoginResponse(String action, JSONObject response) {
        Login screen = (Login) this.target;
        // A null response is reported directly with an alert, without going through an exception.
        if (response != null) {
            try {
                try {
                    if (action.equals("LOGIN")) {
                        if (response.getString("result").equals("ok")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // An ok result with no rows is treated the same as a wrong e-mail or
                            // password.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // These fields are written one by one, so a missing field partway
                                // through throws after the earlier ones are already set on the
                                // singleton. Only area may be absent, in which case it gets an
                                // empty string.
                                AppHelper.getInstance().unitId = jsonObject.getString("id_unidade");
                                AppHelper.getInstance().unitName = jsonObject.getString("unidade");
                                AppHelper.getInstance().enabled = AppHelper.parseBoolean(jsonObject.getString("ativo"));
                                AppHelper.getInstance().busy = AppHelper.parseBoolean(jsonObject.getString("qrt"));
                                AppHelper.getInstance().areasDate = AppHelper.getInstance().formatDate(jsonObject.getString("dt_areas"), 2);
                                AppHelper.getInstance().area = jsonObject.has("area") ? jsonObject.getString("area") : "";
                                AppHelper.getInstance().latestVersion = jsonObject.getString("app_versao");
                                if (AppHelper.getInstance().enabled) {
                                    String unitId = AppHelper.getInstance().unitId;
                                    // An enabled unit whose id does not parse to a value above
                                    // zero gets no alert, and the login screen stays open.
                                    if (AppHelper.toInt(unitId) > 0) {
                                        AppHelper.getInstance().state = "LIVRE";
                                        AppHelper.getInstance().active = true;
                                        // Credentials are saved only when the screen's hasUnits
                                        // flag is false.
                                        if (!screen.hasUnits) {
                                            screen.database.saveCredentials(AppHelper.getInstance().email, AppHelper.getInstance().password);
                                        }
                                        Intent intent = new Intent();
                                        // -1 is Activity.RESULT_OK, the value the caller checks to
                                        // know the login succeeded.
                                        screen.setResult(-1, intent);
                                        screen.finish();
                                    }
                                } else {
                                    AppHelper.showAlert(screen, "SEU ACESSO EST\u00c1 BLOQUEADO...");
                                }
                            } else {
                                AppHelper.showAlert(screen, "N\u00c3O LOCALIZADO, E-MAIL E/OU SENHA INV\u00c1LIDOS, TENTE NOVAMENTE...");
                            }
                        } else {
                            AppHelper.showAlert(screen, "N\u00c3O LOCALIZADO, E-MAIL E/OU SENHA INV\u00c1LIDOS, TENTE NOVAMENTE...");
                        }
                    }
                } catch (Exception e) {
                    AppHelper.showAlert(screen, "FALHA DE CONEX\u00c3O, TENTE NOVAMENTE...");
                    AppHelper.logError(e);
                }
            } catch (Throwable th) {
                ApiClient.requestFinished();
                throw th;
            }
        } else AppHelper.showAlert(screen, "FALHA DE CONEX\u00c3O, TENTE NOVAMENTE...");
        ApiClient.requestFinished();
    }

    /**
     * Redraws the map: it clears all overlays, applies MapOverlayDrawer again, then adds one
     * marker per unit that has coordinates.
     */
    private final void handleMapResponse(String action, JSONObject response) {
        Mapa screen = (Mapa) this.target;
            try {
                try {
                    if (action.equals("MAPA") && response.getString("result").equals("ok")) {
                        // Both the overlay list and the overlay manager are cleared, so markers
                        // from the last refresh don't pile up; the drawer is applied again before
                        // any marker is added.
                        screen.mapView.getOverlays().clear();
                        screen.mapView.getOverlayManager().clear();
                        screen.mapView.invalidate();
                        new MapOverlayDrawer(screen).applyTo(screen.mapView);
                        JSONArray jsonArray = response.getJSONArray("data");
                        int quantityUnits = jsonArray.length();
                        for (int i = 0; i < quantityUnits; i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // Items without lat or lng get no marker but still count in the title:
                            // 5 units with 2 lacking coordinates give 3 markers and a title ending
                            // in "(5)".
                            boolean has = item.has("lat");
                            if (has) {
                                boolean has2 = item.has("lng");
                                if (has2) {
                                    String unidade = item.getString("unidade");
                                    String status = item.getString("status");
                                    String lat = item.getString("lat");
                                    String lng = item.getString("lng");
                                    screen.addMarker(unidade, status, lat, lng);
                                }
                            }
                        }
                        String listTitle = String.format("%s(%s)", screen.getResources().getText(R.string.title_mapa), Integer.valueOf(quantityUnits));
                        screen.setTitle(listTitle);
                    }
                } catch (Exception e5) {
                    AppHelper.showDelayedToast(screen, "FALHA DE CONEXAO");
                    AppHelper.logError(e5);
                }
            } catch (Throwable th) {
                ApiClient.requestFinished();
                throw th;
            }
        ApiClient.requestFinished();
    }

    /**
     * Receives the result of an activity started from the ride screen. Only RESULT_OK (-1) with
     * extras is acted on; any other result code is ignored.
     */
    @Override
    public final void onActivityResult(Object result) {
        Ride screen = (Ride) this.target;
        ActivityResult activityResult = (ActivityResult) result;
        boolean rideActive = Ride.isActive;
        int resultCode = activityResult.getResultCode();
        if (resultCode == -1) {
            Intent intent = activityResult.getData();
            Bundle extras = null;
            if (intent != null) {
                extras = intent.getExtras();
            }
            if (extras != null) {
                // A switch on a String throws NullPointerException for a null value, so extras
                // without "acao" end in an exception here rather than in the default case.
                String string = extras.getString("acao");
                switch (string) {
                    case "+10MINS":
                        AppHelper.showDelayedToast(screen, "10 MINUTOS SOLICITADO COM SUCESSO!!!");
                        break;
                    case "FINALIZOU":
                        // RideValue stored status 4; the update below keeps it.
                        screen.ride.status = 4;
                        screen.rideLoader.clear();
                        AppHelper.getInstance().state = "LIVRE";
                        screen.finish();
                        break;
                    case "PORTA":
                        // Status codes set here are 2 after PORTA, 3 after TRIPULADO and 4 after
                        // FINALIZOU; the other actions leave the status as it was.
                        screen.ride.status = 2;
                        AppHelper.showDelayedToast(screen, "PORTA, ENVIADO COM SUCESSO!!!");
                        break;
                    case "QTA UNIDADE":
                        // QTA UNIDADE cancels the ride by id on loaderFirst, clears rideLoader,
                        // sets the shared state back to LIVRE and closes the ride screen.
                        screen.loaderFirst.cancel(screen.ride.id);
                        screen.rideLoader.clear();
                        AppHelper.getInstance().state = "LIVRE";
                        screen.finish();
                        break;
                    case "TRIPULADO":
                        screen.ride.status = 3;
                        AppHelper.showDelayedToast(screen, "TRIPULADO, ENVIADO COM SUCESSO!!!");
                        break;
                    case "CENTRAL":
                        // The current ride is passed to RideMessage as the "atendimento" extra.
                        Intent messageIntent = new Intent(screen, RideMessage.class);
                        screen.startActivity(messageIntent.putExtra("atendimento", screen.ride));
                        break;
                    case "MENSAGENS":
                        Intent messageIntent2 = new Intent(screen, ListMessages.class);
                        screen.startActivity(messageIntent2);
                        break;
                    case "SEM CONTATO":
                        AppHelper.showDelayedToast(screen, "SEM CONTATO, ENVIADO COM SUCESSO!!!");
                        break;
                    default:
                        break;
                }
                // Both notifiers receive the ride's current status after every action in the
                // switch, including actions that changed nothing and after finish() was called.
                // For QTA UNIDADE and FINALIZOU, this runs after their clear calls.
                RideNotifier rideNotifier = screen.loaderFirst;
                Attendance ride = screen.ride;
                rideNotifier.updateStatus(ride.id, ride.status);
                RideNotifier rideNotifier2 = screen.rideLoader;
                Attendance ride2 = screen.ride;
                rideNotifier2.updateStatus(ride2.id, ride2.status);
            }
        }
    }

    /**
     * Dispatches on screenId; the action string tells which request an answer belongs to, and a
     * branch ignores answers whose action it doesn't expect, though most branches still call
     * requestFinished.
     */
    @Override
    public final void onResponse(String action, JSONObject response) {
        switch (this.screenId) {
            case 2:
                handleAreaUnitsResponse(action, response);
                return;
            case 3:
                handleAreasResponse(action, response);
                return;
            case 4: {
                // Lists each area's locations as "area • description" in a plain one-line list and
                // titles the screen with the row count.
                ListAreasLocations locations = (ListAreasLocations) this.target;
                // A null response (failed call) throws inside the try and shows the connection failure.
                    try {
                        try {
                            if (action.equals("AREAS_LOCATIONS") && response.getString("result").equals("ok")) {
                                List<String> data = new ArrayList<>();
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    String localArea = item.getString("nm_area");
                                    String localLocation = item.getString("descricao");
                                    String listItem = String.format("%s • %s", localArea, localLocation);
                                    data.add(listItem);
                                }
                                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(locations, android.R.layout.simple_list_item_1, data);
                                locations.listView.setAdapter(adapter2);
                                String listTitle = String.format("%s(%s)", locations.getResources().getText(R.string.title_areas_locais), Integer.valueOf(locations.listView.getCount()));
                                locations.setTitle(listTitle);
                            }
                        } catch (Exception e) {
                            AppHelper.showDelayedToast(locations, "FALHA DE CONEXAO");
                            AppHelper.logError(e);
                        }
                    } catch (Throwable th) {
                        ApiClient.requestFinished();
                        throw th;
                    }
                ApiClient.requestFinished();
                return;
            }
            case 5:
                handlePendingsResponse(action, response);
                return;
            case 6:
                handleScheduledsResponse(action, response);
                return;
            case 7:
                handleUnitsPaResponse(action, response);
                return;
            case 8:
                handleLoginResponse(action, response);
                return;
            case 9:
                handleMapResponse(action, response);
                return;
            case 10: {
                MessagesSend messagesSend = (MessagesSend) this.target;
                // Only UNIDADE and UND_SEND_MSG are handled; each calls requestFinished in a
                // finally block, and any other action returns without calling it.
                switch (action) {
                    // Looks up a unit. On an ok answer with at least one row, it keeps the unit id
                    // as text and the phone in searchText, shows the message controls (0 is
                    // View.VISIBLE) and locks the unit field.
                    case "UNIDADE":
                        try {
                            if (response.getString("result").equals("ok")) {
                                JSONArray jsonArray2 = response.getJSONArray("data");
                                if (jsonArray2.length() > 0) {
                                    JSONObject item2 = jsonArray2.getJSONObject(0);
                                    int idUnidade = item2.getInt("id_unidade");
                                    messagesSend.unitText = String.valueOf(idUnidade);
                                    messagesSend.searchText = item2.getString("telefone");
                                    messagesSend.statusText.setVisibility(0);
                                    messagesSend.messageInput.setVisibility(0);
                                    messagesSend.sendButton.setVisibility(0);
                                    messagesSend.callButton.setVisibility(0);
                                    messagesSend.whatsButton.setVisibility(0);
                                    messagesSend.unitInput.setEnabled(false);
                                    CharSequence text2 = messagesSend.getResources().getText(R.string.title_enviar_mensagem);
                                    messagesSend.setTitle(text2);
                                }
                            }
                        } catch (Exception e6) {
                            // Any exception here, a null response or a missing field for example,
                            // is reported as the unit not being found rather than as a connection
                            // failure.
                            AppHelper.showDelayedToast(messagesSend, "UNIDADE NÃO ENCONTRADA");
                            AppHelper.logError(e6);
                        } finally {
                            ApiClient.requestFinished();
                        }
                        break;
                    case "UND_SEND_MSG":
                        try {
                            if (response.getString("result").equals("ok")) {
                                AppHelper.showDelayedToast(messagesSend, "MENSAGEM ENVIADA COM SUCESSO!!!");
                                messagesSend.messageInput.setText("");
                                messagesSend.unitInput.setText("");
                                messagesSend.unitInput.setEnabled(true);
                                // After a successful send, both inputs are cleared, the unit field
                                // is unlocked, and the controls are set to 4, View.INVISIBLE,
                                // until the next unit lookup.
                                messagesSend.statusText.setVisibility(4);
                                messagesSend.messageInput.setVisibility(4);
                                messagesSend.sendButton.setVisibility(4);
                                messagesSend.callButton.setVisibility(4);
                                messagesSend.whatsButton.setVisibility(4);
                            }
                        } catch (Exception e7) {
                            AppHelper.showDelayedToast(messagesSend, "FALHA DE CONEXAO");
                            AppHelper.logError(e7);
                        } finally {
                            ApiClient.requestFinished();
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 11: {
                Resumo resumo = (Resumo) this.target;
                    try {
                        try {
                            if (action.equals("RESUMO") && response.getString("result").equals("ok")) {
                                JSONArray jsonArray3 = response.getJSONArray("data");
                                // Only the first row is read. T1 to T6 fill day, week and month
                                // totals, for units and for companies in turn.
                                if (jsonArray3.length() > 0) {
                                    JSONObject item3 = jsonArray3.getJSONObject(0);
                                    resumo.dayUnitsView.setText(String.format("► %s", item3.getString("T1")));
                                    resumo.dayCompaniesView.setText(String.format("► %s", item3.getString("T2")));
                                    resumo.weekUnitsView.setText(String.format("► %s", item3.getString("T3")));
                                    resumo.weekCompaniesView.setText(String.format("► %s", item3.getString("T4")));
                                    resumo.monthUnitsView.setText(String.format("► %s", item3.getString("T5")));
                                    resumo.monthCompaniesView.setText(String.format("► %s", item3.getString("T6")));
                                }
                            }
                        } catch (Exception e8) {
                            AppHelper.showDelayedToast(resumo, "FALHA DE CONEXAO, TENTE NOVAMENTE.");
                            AppHelper.logError(e8);
                        }
                    } catch (Throwable th) {
                        ApiClient.requestFinished();
                        throw th;
                    }
                ApiClient.requestFinished();
                return;
            }
            case 13: {
                // Lists the last services, one row per service id, with its date, unit and area in
                // a three-line text.
                RideLast last = (RideLast) this.target;
                    try {
                        try {
                            if (action.equals("LAST_OS") && response.getString("result").equals("ok")) {
                                List<Map<String, String>> data2 = new ArrayList<>();
                                JSONArray jsonArray4 = response.getJSONArray("data");
                                for (int i2 = 0; i2 < jsonArray4.length(); i2++) {
                                    JSONObject item4 = jsonArray4.getJSONObject(i2);
                                    String id = item4.getString("id_servico");
                                    String dtServico = item4.getString("dt_servico");
                                    String unidade = item4.getString("unidade");
                                    String area = item4.getString("area");
                                    String dados = String.format("DATA: %s\nUNIDADE: %s \nAREA: %s", dtServico, unidade, area);
                                    Map<String, String> row = new HashMap<>();
                                    row.put("ID", id);
                                    row.put("DADOS", dados);
                                    data2.add(row);
                                }
                                SimpleAdapter adapter3 = new SimpleAdapter(last, data2, R.layout.grid_item, new String[]{"ID", "DADOS"}, new int[]{R.id.id_dado, R.id.texto_dados});
                                last.listView.setAdapter(adapter3);
                            }
                        } catch (Exception e9) {
                            AppHelper.showAlert(last, "FALHA DE CONEXÃO, TENTE NOVAMENTE...");
                            AppHelper.logError(e9);
                        }
                    } catch (Throwable th) {
                        ApiClient.requestFinished();
                        throw th;
                    }
                ApiClient.requestFinished();
                return;
            }
            case 14: {
                RideMessage rideMessage = (RideMessage) this.target;
                // A null response or a different action skips straight to requestFinished, without
                // any message.
                if (response != null && action.equals("RIDE_MESSAGE")) {
                    try {
                        if (response.getString("result").equals("ok")) {
                            rideMessage.finish();
                        }
                    } catch (Exception e10) {
                        AppHelper.showDelayedToast(rideMessage, "FALHA DE CONEXAO, TENTE NOVAMENTE.");
                        AppHelper.logError(e10);
                    }
                }
                ApiClient.requestFinished();
                return;
            }
            case 15: {
                RideOptions options = (RideOptions) this.target;
                if (response != null) {
                    try {
                        try {
                            if (action.equals("RIDE_OPTIONS") && response.getString("result").equals("ok")) {
                                // callMessages is posted to the main looper, so it runs on the
                                // main thread as a separate message rather than inside this
                                // callback.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(options::callMessages);
                            }
                        } catch (Exception e11) {
                            AppHelper.showAlert(options, "FALHA DE CONEXÃO, TENTE NOVAMENTE...");
                            AppHelper.logError(e11);
                        }
                    } catch (Throwable th) {
                        ApiClient.requestFinished();
                        throw th;
                    }
                }
                ApiClient.requestFinished();
                return;
            }
            case 16: {
                RideValue value = (RideValue) this.target;
                if (response != null) {
                    try {
                        try {
                            // Once the action matches, the screen closes with FINALIZOU whatever
                            // the result. The value and status 4 are saved through RideNotifier
                            // only when the result is ok. The returned extra matches the FINALIZOU
                            // case in onActivityResult.
                            if ("RIDE_VALUE".equals(action)) {
                                if (response.getString("result").equals("ok")) {
                                    RideNotifier notifier = new RideNotifier(value.getBaseContext(), 0);
                                    notifier.saveValue(value.ride.id, value.valueText);
                                    notifier.updateStatus(value.ride.id, 4);
                                }
                                // The locally stored ride in progress is cleared with the answer.
                                LocalDatabase.getInstance(value.getBaseContext()).database.delete("tb_servicos", null, null);
                                Intent returnIntent = new Intent();
                                Intent extraIntent = returnIntent.putExtra("acao", "FINALIZOU");
                                // RESULT_OK (-1) with acao set to FINALIZOU is what the receiving
                                // callback checks before acting.
                                value.setResult(-1, extraIntent);
                                value.finish();
                            }
                        } catch (Exception e12) {
                            AppHelper.showDelayedToast(value, "FALHA DE CONEXAO, TENTE NOVAMENTE.");
                            AppHelper.logError(e12);
                        }
                    } catch (Throwable th) {
                        ApiClient.requestFinished();
                        throw th;
                    }
                }
                ApiClient.requestFinished();
                return;
            }
            default: {
                // Any screenId without its own case lands here, so the target must be a
                // DadosExigencias or the cast throws.
                DadosExigencias dados = (DadosExigencias) this.target;
                if (response != null) {
                    try {
                        try {
                            if (action.equals("CADASTRO") && response.getString("result").equals("ok")) {
                                JSONObject jsonData5 = response.getJSONObject("data");
                                // An insertId above zero means the record was created, and the
                                // form closes. Zero keeps the form open with an
                                // invalid-registration alert.
                                if (jsonData5.getInt("insertId") > 0) {
                                    AppHelper.showAlert(dados, "CADASTRO EFETUADO COM SUCESSO!!!");
                                    dados.finish();
                                } else {
                                    AppHelper.showAlert(dados, "CADASTRO INVÁLIDO.");
                                }
                            }
                        } catch (Exception e13) {
                            AppHelper.showAlert(dados, "FALHA DE CONEXAO, TENTE NOVAMENTE.");
                            AppHelper.logError(e13);
                        }
                    } catch (Throwable th) {
                        ApiClient.requestFinished();
                        throw th;
                    }
                } else AppHelper.showAlert(dados, "FALHA DE CONEXAO, TENTE NOVAMENTE.");
                ApiClient.requestFinished();
                return;
            }
        }
    }
}
