/*
 * Exercises the main screen after a login: the permission sequence, location fixes, periodic
 * status polling, messages, area sync, version check, map colours, status toggle and menu.
 * PeriodicStatusTask is run by hand with a mode argument, and ready() cancels the clock timer so
 * only these explicit runs advance state. A granted permission recreates the main screen, so
 * helpers fetch the current activity from the first controller each time and log in again through
 * the Login request it reissues. Intents are read from Robolectric's queues by popping until one
 * matches, which discards the others. elsewhere() posts forms straight to the backend over HTTP to
 * stand for the central or another phone.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.*;
import android.widget.EditText;
import android.widget.TextView;

import com.raldevel.und.lvca.helpers.FloatingIconService;
import com.raldevel.und.lvca.helpers.NotificationService;
import com.raldevel.und.lvca.ui.*;

import org.junit.Test;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import app.helper.AppHelper;
import app.lanvinia.handlers.PeriodicStatusTask;
import backend.DispatchBackend;
import data.LocalDatabase;

/** Issue 6: the main screen after login, against the stand-in backend. The test drives the timers' tasks. */
public class MainScreenJobsTest extends AppTest {
    /**
     * Permission names are compared with the first requested permission; OVERLAY is an intent
     * action matched by is(); NO_LOCATION and QRT are toast or view texts compared exactly.
     */
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION", COARSE = "android.permission.ACCESS_COARSE_LOCATION",
            BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION", NOTIFY = "android.permission.POST_NOTIFICATIONS",
            NO_LOCATION = "NÃO SERÁ POSSIVEL OBTER SUA LOCALIZAÇÃO", QRT = "O SENHOR ESTÁ EM QRT",
            OVERLAY = "android.settings.action.MANAGE_OVERLAY_PERMISSION";

    /** The host's geocoder: a street address, or south of -22.9 a place's name alone. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Ignores the longitude and max and always returns one address: latitude -22.95 is below
         * -22.9 and gives the place name, -22.8361 gives the street line.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(new Locale("pt", "BR"));
            // The screen is expected to show only the street and number of the full line.
            address.setAddressLine(0, lat < -22.9 ? "Praia de Ramos" : "Rua Uranos, 1200, Olaria, Rio de Janeiro");
            return List.of(address);
        }
    }

    /** A granted permission recreates the main screen. */
    MainActivity main() {
        // Read anew on each call rather than cached, so a caller holding an older reference after
        // a grant should call this again.
        return (MainActivity) controllers.get(0).get();
    }

    /** Logs in through the Login screen the main screen opened again; the unit is stored by now. */
    MainActivity logInAgain() {
        // Taken before anything else so the Login request is consumed from the queue, not left
        // behind for later forResult calls.
        Intent intent = forResult(Login.class.getName());
        MainActivity main = main();
        Login login = start(Login.class, intent);
        login.findViewById(R.id.btLogin).performClick();
        waitFor(login::isFinishing);
        // Handing Login's result back is what resumes the main flow, including the next permission
        // request.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return main;
    }

    /** Answers the app's permission request as the host would. */
    void answer(String permission, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(main()).getLastRequestedPermission();
        // Asserting the requested permission is what checks the order of the sequence.
        assertEquals(permission, request.requestedPermissions[0]);
        // Granted in the shadow application before the callback, so a later permission check
        // agrees with the result.
        if (grant) shadowOf(getApplication()).grantPermissions(permission);
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED.
        main().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant ? 0 : -1});
        waitFor(() -> true);
    }

    /** Every permission granted beforehand, so the login starts the location updates. */
    MainActivity ready(String email) {
        // With all four permissions and the overlay already granted, the login runs no request
        // chain and goes straight to location updates.
        shadowOf(getApplication()).grantPermissions(FINE, COARSE, BACKGROUND, NOTIFY);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = logIn(email, "1234");
        // Cancelled so the clock cannot run a tick between the test's own steps.
        main.clockTimer.cancel();
        assertNotNull(main.locationTracker);
        return main;
    }

    /** What the central or another phone sends to the backend. */
    void elsewhere(String action, String form) throws Exception {
        // The action becomes the URL path on the backend's local port.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + backend.port() + "/" + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The form is sent as UTF-8 bytes in the POST body.
            out.write(form.getBytes("UTF-8"));
        }
        // Reading the response makes the request complete before the app polls, and an HTTP error
        // surfaces here as an IOException.
        connection.getInputStream().readAllBytes();
    }

    static boolean is(Intent intent, String name) {
        // && binds tighter than ||, so the component is only checked when the action does not
        // match, and a null component is never dereferenced.
        return name.equals(intent.getAction()) || intent.getComponent() != null && name.equals(intent.getComponent().getClassName());
    }

    /** Waits for the next started activity of that class (or action), skipping others. */
    Intent started(String name) {
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Every intent popped that does not match is dropped for good; popping stops as soon
            // as one matches.
            for (Intent i; found[0] == null && (i = shadowOf(main()).getNextStartedActivity()) != null; ) if (is(i, name)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity started for a result of that class (or action), skipping others (permission requests). */
    Intent forResult(String name) {
        waitFor(() -> true);
        // Non-matching requests, such as permission requests, are consumed; if none matches the
        // queue ends empty and the AssertionError carries the name sought.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(main()).getNextStartedActivityForResult()) != null; ) if (is(r.intent, name)) return r.intent;
        throw new AssertionError(name);
    }

    static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    static AlertDialog alert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View button) {
        // The shortcut buttons are compound views whose count text sits in the child R.id.texto.
        return ((TextView) button.findViewById(R.id.texto)).getText().toString();
    }

    static String query(String sql) {
        try (Cursor cursor = LocalDatabase.getInstance(getApplication()).database.rawQuery(sql, null)) {
            // Returns null when the query has no rows; numbers come back as text, so a count
            // compares as "4".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void permissionFlowAsksFineCoarseBackgroundOverlayThenStartsServicesAndAsksNotifications() {
        logIn("unit1@example.com", "1234");
        answer(FINE, true);
        logInAgain();
        answer(COARSE, true);
        MainActivity main = logInAgain();
        // Before asking for background location the app shows its own explanation screen; Sim
        // leads to the request.
        Intent screen = forResult(PermissaoLocalizacao.class.getName());
        PermissaoLocalizacao permission = start(PermissaoLocalizacao.class, screen);
        permission.findViewById(R.id.btSim).performClick();
        shadowOf(main).receiveResult(screen, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        answer(BACKGROUND, true);
        main = logInAgain();
        assertNotNull(main.locationTracker);
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay is granted before the result arrives, as for a user who allowed it in the
        // settings screen.
        shadowOf(main).receiveResult(forResult(OVERLAY), Activity.RESULT_OK, null);
        main = logInAgain();
        // The two services start only after the overlay step, floating icon first.
        assertTrue(is(shadowOf(main).getNextStartedService(), FloatingIconService.class.getName()));
        assertTrue(is(shadowOf(main).getNextStartedService(), NotificationService.class.getName()));
        answer(NOTIFY, true);
        main = logInAgain();
        assertNotNull(main.locationTracker);
        // After notifications nothing more is asked.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void eachRefusedPermissionShowsItsMessage() {
        MainActivity main = logIn("unit1@example.com", "1234");
        answer(FINE, false);
        toast(NO_LOCATION);
        // Granting fine and coarse directly lets the next pass skip to the background explanation
        // screen.
        shadowOf(getApplication()).grantPermissions(FINE, COARSE);
        ShadowToast.reset();
        // Followed by logInAgain, which needs a fresh Login request from the main screen.
        main.openScreen(1, "", "");
        logInAgain();
        Intent screen = forResult(PermissaoLocalizacao.class.getName());
        PermissaoLocalizacao permission = start(PermissaoLocalizacao.class, screen);
        // Não on the explanation screen ends in the same no-location toast as a refused request.
        permission.findViewById(R.id.btNao).performClick();
        shadowOf(main).receiveResult(screen, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        toast(NO_LOCATION);
        shadowOf(getApplication()).grantPermissions(BACKGROUND);
        main.openScreen(1, "", "");
        logInAgain();
        // A cancelled overlay screen with the permission still missing brings an alert telling
        // where to grant it.
        shadowOf(main).receiveResult(forResult(OVERLAY), Activity.RESULT_CANCELED, null);
        alert("ENCONTRE O APP LVC AREAS NA LISTA E DÊ PERMISSÃO PARA SOBREPOR APPS");
        ShadowSettings.setCanDrawOverlays(true);
        main.openScreen(1, "", "");
        logInAgain();
        answer(NOTIFY, false);
        toast("NÃO SERÁ POSSIVEL MOSTRAR NOTIFICAÇÕES");
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void eachFixMovesTheMapShowsAddressAndSpeedAndThePollReportsThePosition() {
        MainActivity main = ready("unit4@example.com");
        // Not ready until the first fix arrives.
        assertFalse(AppHelper.getInstance().ready);
        fix(main, -22.8361, -43.2601, 11.9f);
        assertTrue(AppHelper.getInstance().ready);
        assertEquals(-22.8361, main.mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals("Rua Uranos, 1200", main.locationText.getText().toString());
        // Speed in m/s shown in km/h and truncated: 11.9 × 3.6 = 42.84, shown as 42.
        assertEquals("42", ((TextView) main.speedButton.findViewById(R.id.velocidade)).getText().toString());
        // Mode 1 reports the position; the area footer then shows the backend's reply.
        new PeriodicStatusTask(main, 1).run();
        TextView footer = main.areaButton.findViewById(R.id.rodape);
        waitFor(() -> footer.getText().toString().equals("1"));
        // A fix older than 120 s starts the backup timer; a fresh one stops it.
        main.lastGpsFixTime -= 121_000;
        // With the last fix aged 121 s, past the 120 s limit, the task starts the backup
        // ride-position timer.
        new PeriodicStatusTask(main, 1).run();
        assertNotNull(main.ridePositionTimer);
        fix(main, -22.8361, -43.2601, 0f);
        new PeriodicStatusTask(main, 1).run();
        // A fresh fix clears the timer reference on the next run.
        assertNull(main.ridePositionTimer);
        // South of -22.9 the geocoder returns only the place name, and that is shown as is.
        fix(main, -22.95, -43.26, 0f);
        assertEquals("Praia de Ramos", main.locationText.getText().toString());
    }

    @Test
    public void messagesPollFillsTheCountersAndANewMessageIsShownStoredAndNotified() throws Exception {
        MainActivity main = ready("unit1@example.com");
        fix(main, -22.9, -43.1, 0f);
        // Set to the same value again before the second poll.
        main.messageCounter = 17;
        new PeriodicStatusTask(main, 0).run();
        // One mode-0 poll fills all three counters: rides 2, programmed 1, pa 0.
        waitFor(() -> text(main.ridesButton).equals("2"));
        assertEquals("1", text(main.programmedButton));
        assertEquals("0", text(main.paButton));
        String welcome = "BEM-VINDO A CENTRAL. ATENCAO A AREA 01 NO HORARIO DE PICO.";
        // The Messages screen gets the text after a blank line; the same text is stored under id 1
        // and raises one notification.
        assertTrue(started(Messages.class.getName()).getStringExtra("message").endsWith("\n\n" + welcome));
        assertEquals(welcome, query("SELECT mensagem FROM tb_mensagens WHERE id = 1"));
        assertEquals(1, shadowOf(main.getSystemService(NotificationManager.class)).size());
        // The central cancels ride 5001: its route is marked and the notice shown.
        elsewhere("UND_SEND_MSG", "ide=1&idu=0&idp=1&msg=CANCELADA&ids=5001");
        main.messageCounter = 17;
        new PeriodicStatusTask(main, 0).run();
        // The cancelled ride's id reaches AppHelper before the notice is shown.
        waitFor(() -> AppHelper.getInstance().cancelledRideId.equals("5001"));
        assertTrue(started(Messages.class.getName()).getStringExtra("message").endsWith("O.S.: 5001 ESTÁ CANCELADA"));
    }

    @Test
    public void aUnitLoggedInOnAnotherPhoneGoesBackToLogin() throws Exception {
        MainActivity main = ready("unit1@example.com");
        fix(main, -22.9, -43.1, 0f);
        // Same credentials as this phone but a different last field, so the backend now holds
        // another login for unit1.
        elsewhere("LOGIN", "p1=1&p2=unit1@example.com&p3=1234&p4=1.0&p5=35&p6=OTHER");
        main.sendServerEvent("MESSAGES", "");
        // The next server event finds access denied and sends the unit back to Login.
        toast("O SENHOR ESTÁ COM O ACESSO NEGADO");
        forResult(Login.class.getName());
    }

    @Test
    public void aUnitInQrtIsToldSoAndRefusedTheScreensThatRequireIt() {
        MainActivity main = ready("unit2@example.com");
        fix(main, -22.9, -43.1, 0f);
        // unit2 is in QRT; the first server event makes the app say so.
        main.sendServerEvent("MESSAGES", "");
        toast(QRT);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Pendências is refused with the QRT text on screen and opens nothing; About is not
        // restricted.
        shadowOf(main).clickMenuItem(R.id.actions_pendencias);
        waitFor(() -> shows(main.getWindow().getDecorView(), QRT));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.actions_about);
        started(About.class.getName());
    }

    @Test
    public void areasAreSyncedThenAPositionInsideAPolygonSetsTheArea() {
        // Without a MediaInfo, ShadowMediaPlayer rejects the sound source the area change plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = ready("unit1@example.com");
        fix(main, -22.835, -43.275, 0f);
        // The first check syncs the areas: four polygons stored and the sync stamp written to
        // tb_config.
        MainActivity.updateAreaCheck(main);
        waitFor(() -> "4".equals(query("SELECT count(*) FROM tb_areas")));
        assertEquals("10/01/2024 08:00", query("SELECT dt_areas FROM tb_config"));
        // Only the second check sees the sync done.
        MainActivity.updateAreaCheck(main);
        assertTrue(main.areasSynced);
        // A nonzero position counter is reset to 0 when the area is set, and the area sound is
        // loaded.
        main.currentPosition = 3;
        MainActivity.updateAreaCheck(main);
        assertEquals("00", AppHelper.getInstance().area);
        assertEquals(0, main.currentPosition);
        assertEquals(R.raw.som_area, shadowOf(AppHelper.getInstance().player).getSourceResId());
        // Free in "00": another area takes two checks in a row.
        fix(main, -22.835, -43.26, 0f);
        // Moving into area 01 while free in 00 needs two checks in a row; one leaves 00 in place.
        MainActivity.updateAreaCheck(main);
        assertEquals("00", AppHelper.getInstance().area);
        MainActivity.updateAreaCheck(main);
        assertEquals("01", AppHelper.getInstance().area);
        // Outside every area nothing changes.
        fix(main, -22.9, -43.1, 0f);
        // Outside every polygon, two checks in a row still leave 01.
        MainActivity.updateAreaCheck(main);
        MainActivity.updateAreaCheck(main);
        assertEquals("01", AppHelper.getInstance().area);
    }

    @Test
    public void aNewerVersionAsksToUpdateAndOpensTheStorePage() throws Exception {
        // The port is kept so the URL the app already uses still reaches the restarted backend.
        int port = backend.port();
        backend.stop();
        Path seed = Files.createTempFile("seed", ".txt");
        // The seed path is relative to the working directory; only its version line is replaced,
        // so the app sees 1.1 as newer than its own 1.0.
        Files.writeString(seed, Files.readString(Path.of("stubs", "backend", "seed.txt")).replace("app_versao = 1.0", "app_versao = 1.1"));
        backend = new DispatchBackend(port, seed);
        MainActivity main = ready("unit1@example.com");
        main.alertLevel = 60;
        new PeriodicStatusTask(main, 0).run();
        press(alert("NOVA VERSÃO 1.1 DISPONÍVEL. DESEJA ATUALIZAR O APLICATIVO?"));
        // Confirming the alert opens the app's store page.
        Uri page = started(Intent.ACTION_MAIN).getData();
        assertEquals("https://play.google.com/store/apps/details?id=com.raldevel.und.lvca", String.valueOf(page));
    }

    @Test
    public void theSpeedButtonSetsTheMapColoursKeptInConfig() throws Exception {
        MainActivity main = ready("unit1@example.com");
        // Reflection is needed because the tiles overlay exposes no getter for its colour filter.
        Field filter = TilesOverlay.class.getDeclaredField("currentColorFilter"); // no getter
        filter.setAccessible(true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Goes through the choices in reverse: Noite, Dia, then Automático.
        for (int i = 2; i >= 0; i--) {
            main.speedButton.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Automático,Dia,Noite", String.join(",", shadowOf(dialog).getItems()));
            shadowOf(dialog).clickOnItem(i);
            waitFor(() -> true);
            // The stored mode is one letter taken by the same index: 2 gives N, 1 D, 0 A.
            assertEquals("ADN".substring(i, i + 1), query("SELECT modo_mapa FROM tb_config"));
            // Automático counts as night before 06:00 or after 18:59: hour 19 is night, hour 18 is
            // day.
            boolean night = i == 2 || i == 0 && (hour < 6 || hour > 18);
            // Night inverts the tile colours and turns the location text white; day has no filter
            // and black text.
            assertEquals(night ? TilesOverlay.INVERT_COLORS : null, filter.get(main.mapView.getOverlayManager().getTilesOverlay()));
            assertEquals(night ? Color.WHITE : Color.BLACK, main.locationText.getCurrentTextColor());
        }
    }

    @Test
    public void theStatusButtonTogglesAndTheClockShowsStateAreaGpsAndConnection() {
        MainActivity main = ready("unit4@example.com");
        int green = main.getColor(R.color.verde2);
        // The status button asks for confirmation before switching to OCUPADO.
        main.statusFab.performClick();
        press(alert(main.getString(R.string.confirm_change_busy)));
        assertEquals("OCUPADO", AppHelper.getInstance().state);
        new PeriodicStatusTask(main, 0).run();
        // For unit4 the poll puts area 01 on the area button.
        waitFor(() -> text(main.areaButton).equals("01"));
        assertEquals(Color.RED, main.statusFab.getBackgroundTintList().getDefaultColor());
        // Before any fix the GPS icon is red while the connection icon is already green.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), main.gpsIcon.getColorFilter());
        assertEquals(new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP), main.connectionIcon.getColorFilter());
        fix(main, -22.8361, -43.2601, 0f);
        new PeriodicStatusTask(main, 0).run();
        // After a fix and a poll the GPS icon turns green too.
        waitFor(() -> new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP).equals(main.gpsIcon.getColorFilter()));
    }

    @Test
    public void everyMenuItemOpensItsScreenAndBackStays() {
        MainActivity main = ready("unit1@example.com");
        fix(main, -22.9, -43.1, 0f);
        // Pairs each menu item with the screen class it must start.
        Object[][] items = {{R.id.actions_areas_unidades, ListAreas.class}, {R.id.actions_areas_locais, ListAreasLocations.class},
                {R.id.actions_mapa, Mapa.class}, {R.id.actions_pendencias, ListPendings.class}, {R.id.actions_programadas, ListScheduleds.class},
                {R.id.actions_atendimentos, ListRidesListened.class}, {R.id.actions_lasts, RideLast.class}, {R.id.actions_resumo, Resumo.class},
                {R.id.actions_mensagens, ListMessages.class}, {R.id.actions_enviar_mensagem, MessagesSend.class},
                {R.id.actions_parceiros, Parceiros.class}, {R.id.actions_about, About.class}};
        for (Object[] item : items) {
            // clickMenuItem returns true only if the activity handled the item.
            assertTrue(shadowOf(main).clickMenuItem((Integer) item[0]));
            started(((Class<?>) item[1]).getName());
        }
        // Localizar unidade: 3 to 4 characters, then the map app at "date@lat,lng".
        for (String unit : new String[]{"10", "104"}) {
            // Unit 10 has only two characters and is refused with a prompt; 104 is accepted and
            // opens the map app.
            shadowOf(main).clickMenuItem(R.id.actions_localizar_unidade);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.etLocalizarUnidade)).setText(unit);
            press(dialog);
        }
        assertTrue(shows(main.getWindow().getDecorView(), "ENTRE COM A UNIDADE"));
        String geo = Uri.decode(started(Intent.ACTION_VIEW).getData().toString());
        // The date stamp and coordinates follow the q= parameter; the coordinates are not this
        // phone's fix.
        assertTrue(geo, geo.matches("geo:0,0\\?q=\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d@-22.8360,-43.2600"));
        // Navegador: the maps app, when installed.
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        // Registered so the package manager resolves the maps app's launcher intent, which makes
        // the Navegador item start it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(maps.activityInfo.packageName), maps);
        shadowOf(main).clickMenuItem(R.id.actions_navegador);
        assertEquals(maps.activityInfo.packageName, started(Intent.ACTION_MAIN).getComponent().getPackageName());
        // Back does not leave; Encerrar asks, sends ENCERRAR and closes.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        shadowOf(main).clickMenuItem(R.id.actions_encerrar);
        // Encerrar's confirmation must be accepted before the screen finishes.
        press(alert(main.getString(R.string.ack_sair_aplicativo)));
        waitFor(main::isFinishing);
    }
}
