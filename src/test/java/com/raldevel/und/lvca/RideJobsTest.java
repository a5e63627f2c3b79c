/*
 * Robolectric tests for the ride flow: an on-duty unit polls the backend, gets an offer, accepts
 * or declines it, works the ride through Ride and its option, message and value screens, and finds
 * it in the history. onDuty stops the clock timer and places a fix until area 01 is detected, so
 * the test itself does the timers' work. poll then sends POSITION and MESSAGES in that order and
 * waits for the offer panel. Child screens' results are handed back by hand with receiveResult.
 * Backend state is read and edited through backendList, under the backend lock when changed.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevel.und.lvca.ui.ListMessages;
import com.raldevel.und.lvca.ui.ListRidesListened;
import com.raldevel.und.lvca.ui.Ride;
import com.raldevel.und.lvca.ui.RideListened;
import com.raldevel.und.lvca.ui.RideMessage;
import com.raldevel.und.lvca.ui.RideOptions;
import com.raldevel.und.lvca.ui.RideValue;

import org.json.JSONObject;
import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.helper.AppHelper;
import app.lanvinia.handlers.PeriodicStatusTask;
import data.RideNotifier;
import model.Attendance;

public class RideJobsTest extends AppTest {

    private Map<String, String> backendRide(String id) {
        // Finds a ride in the backend's rides list by its id_servico_acao; an unknown id fails the
        // test, naming the id.
        for (Map<String, String> ride : backendList("rides")) if (id.equals(ride.get("id_servico_acao"))) return ride;
        throw new AssertionError(id);
    }

    /** Logs unit 101 in at a fix inside area 01; the timers' work is done by the test. */
    private MainActivity onDuty() {
        // Fine, coarse and background location are all granted before login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = logIn("unit1@example.com", "1234");
        // With the clock timer cancelled, no periodic work runs behind the test's back.
        main.clockTimer.cancel();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The fix lies inside area 01; the area check is rerun on each waitFor pass until the
        // helper's area reads 01.
        fix(main, -22.8355, -43.2605, 0f);
        waitFor(() -> {
            MainActivity.updateAreaCheck(main);
            return "01".equals(AppHelper.getInstance().area);
        });
        return main;
    }

    /** POSITION then MESSAGES, as the timers send them; returns once the offer panel shows. */
    private void poll(MainActivity main) {
        // Reset to 0 so the wait below passes only once this POSITION reply has set it again.
        main.currentPosition = 0;
        new PeriodicStatusTask(main, 1).run();
        waitFor(() -> main.currentPosition > 0);
        // MESSAGES goes out only after the position reply is in; its reply carries the offer,
        // which shows the accept panel.
        main.sendServerEvent("MESSAGES", "");
        waitFor(() -> main.acceptLayout.getVisibility() == View.VISIBLE);
    }

    private MainActivity offered() {
        MainActivity main = onDuty();
        poll(main);
        return main;
    }

    /** The intent of the last activity of the given type that from started. */
    private static Intent started(Activity from, Class<?> type) {
        // Pops started intents oldest first and returns the first of the wanted type; intents
        // skipped on the way are consumed, and later ones stay queued.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private Ride accepted(MainActivity main) {
        // The default acceptance uses the 5-minute button.
        return accepted(main, main.accept5Button);
    }

    private Ride accepted(MainActivity main, View button) {
        button.performClick();
        // Acceptance shows as the unit's state turning OCUPADO; Ride is then started from the
        // intent main queued.
        waitFor(() -> "OCUPADO".equals(AppHelper.getInstance().state));
        return start(Ride.class, started(main, Ride.class));
    }

    /** Declines the first offer (5001), goes free again and takes the next one (5002, an app ride). */
    private void secondOffer(MainActivity main) {
        // Declining sets st 8 on the backend, yet the unit stays OCUPADO until the status button
        // is pressed and confirmed; the next poll then offers 5002.
        main.findViewById(R.id.customButtonAccept).performClick();
        waitFor(() -> "8".equals(backendRide("5001").getOrDefault("st", "")));
        assertEquals("OCUPADO", AppHelper.getInstance().state);
        main.statusFab.performClick();
        confirm();
        poll(main);
    }

    /** Ride's button, then the option as the driver picks it, and the result back to Ride. */
    private RideOptions choose(Ride ride, String option) {
        ride.findViewById(R.id.btOpcoes).performClick();
        // Ride starts the options screen for a result; the same intent is used below to return
        // that result.
        Intent intent = shadowOf(ride).getNextStartedActivityForResult().intent;
        RideOptions options = start(RideOptions.class, intent);
        // Clicks by position in the screen's own options list, so the test follows that list's
        // order.
        int position = options.options.indexOf(option);
        options.optionsList.performItemClick(null, position, position);
        // CENTRAL and MENSAGENS open other screens without a dialog; every other option asks for
        // confirmation first.
        if (!option.equals("CENTRAL") && !option.equals("MENSAGENS")) confirm();
        waitFor(options::isFinishing);
        shadowOf(ride).receiveResult(intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // Gives delayed work posted on the result, such as a toast, 200 ms to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return options;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anOfferAcceptedIn5MinutesOpensTheRide() {
        MainActivity main = offered();
        String offer = main.rideDataText.getText().toString();
        // Only the start and end of the offer text are compared: pickup, destination and payment
        // first, the discount last.
        assertTrue(offer, offer.startsWith("QUA: RUA URANOS, 1200 • OLARIA\nQTI: CENTRO\nDINHEIRO • "));
        assertTrue(offer, offer.endsWith(" • 0% OFF"));
        assertEquals("20 MIN", main.accept20Button.getText().toString());
        // An offer plays the ride sound, not the message sound.
        assertEquals(R.raw.som_corrida, shadowOf(AppHelper.getInstance().player).getSourceResId());

        accepted(main);
        // Accepting within 5 minutes records status ACEITA and st 11 on the backend.
        assertEquals("ACEITA", backendRide("5001").get("status"));
        assertEquals("11", backendRide("5001").get("st"));
        // Both RideNotifier stores, 0 and 1, now hold ride 5001; later tests show store 1 cleared
        // when a ride ends while store 0 keeps it.
        assertEquals(5001, new RideNotifier(main, 0).getRide(main, false).id);
        assertEquals(5001, new RideNotifier(main, 1).getRide(main, false).id);
        assertEquals("OCUPADO", AppHelper.getInstance().state);
        assertEquals(View.INVISIBLE, main.acceptLayout.getVisibility());
    }

    @Test
    public void aScheduledRideIsAcceptedForItsTime() {
        MainActivity main = onDuty();
        // Edited under the backend's lock: the third ride moves to the front, into area 01, and is
        // opened, so it is offered first.
        synchronized (backend) { // the scheduled ride, opened in area 01 ahead of the others
            List<Map<String, String>> rides = backendList("rides");
            rides.add(0, rides.remove(2));
            rides.get(0).put("area", "01");
            rides.get(0).put("status", "ABERTA");
        }
        poll(main);
        // A scheduled ride carries 5% off and relabels the 20-minute button.
        assertTrue(main.rideDataText.getText().toString().endsWith(" • 5% OFF"));
        assertEquals("QTR MARCADO", main.accept20Button.getText().toString());
        Ride ride = accepted(main, main.accept20Button);
        // Accepting it for its time records st 15, and Ride's label shows the scheduled date.
        assertEquals("15", backendRide("5003").get("st"));
        assertEquals("CLIENTE • QTR MARCADO: " + ride.ride.date, text(ride, R.id.tvLabelCliente));
    }

    @Test
    public void aDeclinedOrUnansweredOfferIsDeniedAndNoneIsTakenWhileBusy() throws Exception {
        MainActivity main = offered();
        secondOffer(main);
        assertEquals(5002, main.currentRide.id);
        // After 24 s the bar reads 25 and the panel is still up; one more second lets the offer
        // expire, and the backend marks 5002 with st 8 as for a decline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertEquals(25, main.acceptProgressBar.getProgress());
        assertEquals(View.VISIBLE, main.acceptLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "8".equals(backendRide("5002").getOrDefault("st", "")));
        assertEquals("OCUPADO", AppHelper.getInstance().state);
        assertEquals(View.INVISIBLE, main.acceptLayout.getVisibility());

        // A RIDE push for 5003 is delivered twice: once while busy, then with the state forced to
        // LIVRE but Ride active; neither sets rideStatus or replaces ride 5002.
        JSONObject offer = new JSONObject("{\"result\":\"ok\",\"data\":[{\"id_servico_acao\":5003}]}");
        main.handleServerMessage("RIDE", offer);
        AppHelper.getInstance().state = "LIVRE";
        Ride.isActive = true;
        main.handleServerMessage("RIDE", offer);
        // isActive is static, so it is reset at once to keep it out of later tests.
        Ride.isActive = false;
        assertEquals("", main.rideStatus);
        assertEquals(5002, main.currentRide.id);
    }

    @Test
    public void theRideScreenShowsTheRideCallsNavigatesAndAsksBeforeLeaving() {
        MainActivity main = offered();
        Ride ride = accepted(main);
        // The origin block ends with the distance from the fix to the pickup, 0.061 km.
        assertTrue(text(ride, R.id.tvLabelCliente).startsWith("CLIENTE • NO QTR: "));
        assertEquals("CARLA MENDES", text(ride, R.id.tvNomeCliente));
        assertTrue(text(ride, R.id.tvOrigemCliente).startsWith("RUA URANOS, 1200/BLOCO 2\nOLARIA\nRIO DE JANEIRO\nDISTÂNCIA: 0.061 KM"));
        assertEquals("PAGAMENTO: DINHEIRO\nVALOR: $35.00", text(ride, R.id.tvLabelPagamento));
        assertEquals("CLIENTE COM CRIANCA ", text(ride, R.id.tvAlerta));

        // Call opens a tel link with the client's number, chat a web link, and tapping the origin
        // a geo query at the pickup coordinates.
        ride.findViewById(R.id.btLigar).performClick();
        assertEquals("tel:+5521988880001", shadowOf(ride).getNextStartedActivity().getDataString());
        ride.findViewById(R.id.btWhatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=5521988880001", shadowOf(ride).getNextStartedActivity().getDataString());
        ride.findViewById(R.id.tvOrigemCliente).performClick();
        assertEquals("geo:0,0?q=RUA%20URANOS%2C%201200%40-22.8352%2C-43.2610", shadowOf(ride).getNextStartedActivity().getDataString());

        // an app ride paid by voucher, scheduled, with its pickup outside the box
        Attendance stored = ride.ride;
        // The stored ride becomes external, voucher-paid and scheduled, with latitude 0; the
        // newest controller is then paused and resumed so Ride reads it again.
        stored.external = "S";
        stored.payment = "VOUCHER";
        stored.scheduled = "S";
        stored.latitude = "0";
        new RideNotifier(ride, 1).show(stored);
        controllers.get(controllers.size() - 1).pause().resume();
        // The alert gains company, app and on-site lines; with latitude 0, tapping the origin
        // falls back to a navigation query by address.
        assertTrue(text(ride, R.id.tvAlerta).matches("EMPRESA: COOPERATIVA CENTRAL\nCLIENTE COM CRIANCA\nAPLICATIVO\nNO LOCAL: .+"));
        ride.findViewById(R.id.tvOrigemCliente).performClick();
        assertEquals("google.navigation:q=RUA URANOS, 1200,OLARIA,RIO DE JANEIRO,RJ", shadowOf(ride).getNextStartedActivity().getDataString());

        // Back is consumed and asks for confirmation; even when confirmed, Ride stays open,
        // because door and crew were not reported, as the toast 200 ms later says.
        assertTrue(ride.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        confirm();
        assertFalse(ride.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("PORTA E/OU TRIPULADO NAO INFORMADOS.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsAreSentAndComeBackToTheRide() {
        MainActivity main = offered();
        Ride ride = accepted(main);
        RideOptions options = choose(ride, "PORTA");
        // Before any option is sent, the list holds these five entries in this order.
        assertEquals(List.of("PORTA", "TRIPULADO", "+10MINS", "CENTRAL", "MENSAGENS"), options.options);
        // PORTA sets sti 5 on the backend and local status 2.
        assertEquals("5", backendRide("5001").get("sti"));
        assertEquals(2, ride.ride.status);
        assertEquals("PORTA, ENVIADO COM SUCESSO!!!", ShadowToast.getTextOfLatestToast());

        // CENTRAL opens RideMessage; picking entry 3 and pressing OK appends that text to the
        // ride's history on the backend.
        choose(ride, "CENTRAL");
        RideMessage message = start(RideMessage.class, started(ride, RideMessage.class));
        message.optionsList.performItemClick(null, 3, 3);
        message.findViewById(R.id.btOk).performClick();
        waitFor(message::isFinishing);
        assertTrue(backendRide("5001").get("historico").contains("msg=PS AGUARDANDO?"));

        choose(ride, "MENSAGENS");
        started(ride, ListMessages.class);

        choose(ride, "CENTRAL");
        RideMessage unsent = start(RideMessage.class, started(ride, RideMessage.class));
        // With the backend stopped, OK fails: the latest dialog closes but RideMessage stays open.
        backend.stop();
        unsent.findViewById(R.id.btOk).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unsent.isFinishing());
    }

    @Test
    public void anOfferComesAlthoughAPositionReplyWasHandledWhileMessagesWereAsked() throws Exception {
        MainActivity main = onDuty();
        shadowOf(Looper.getMainLooper()).idle();
        // The POSITION reply waits on the main looper and is handled while MESSAGES is in flight.
        new PeriodicStatusTask(main, 1).run();
        // Per the comment above, MESSAGES is sent while the POSITION reply still waits, and the
        // offer must still arrive.
        awaitPostedReply();
        main.sendServerEvent("MESSAGES", "");
        waitFor(() -> main.acceptLayout.getVisibility() == View.VISIBLE);
        assertEquals(5001, main.currentRide.getId());
    }

    @Test
    public void theValueClosesTheRideAndFreesTheUnit() {
        MainActivity main = offered();
        secondOffer(main);
        Ride ride = accepted(main);
        RideOptions options = choose(ride, "TRIPULADO");
        // After TRIPULADO the list shrinks and the status is 3; the next press of the options
        // button opens RideValue.
        assertEquals(List.of("TRIPULADO", "SEM CONTATO", "CENTRAL", "MENSAGENS"), options.options);
        assertEquals(3, ride.ride.status);

        ride.findViewById(R.id.btOpcoes).performClick();
        Intent intent = shadowOf(ride).getNextStartedActivityForResult().intent;
        RideValue value = start(RideValue.class, intent);
        // The value screen starts with the ride's suggested value; an empty value is refused with
        // a toast.
        assertEquals("48.50", value.valueInput.getText().toString());
        value.valueInput.setText("");
        value.findViewById(R.id.btOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VALOR INVÁLIDO", ShadowToast.getTextOfLatestToast());

        // Comma decimals are read: 40,50 less 10% gives 36.45, and 1.234,56 less 10% gives
        // 1111.104, shown as $1,111.10.
        value.valueInput.setText("40,50");
        value.findViewById(R.id.btCalcular).performClick();
        assertEquals("\nRECEBER COM 10% OFF\n\n$36.45", text(value, R.id.tvDesconto));
        value.valueInput.setText("1.234,56");
        value.findViewById(R.id.btCalcular).performClick();
        assertEquals("\nRECEBER COM 10% OFF\n\n$1,111.10", text(value, R.id.tvDesconto));
        // formatCurrency reads a comma-decimal R$ amount and writes it with a dollar sign, comma
        // thousands and a dot decimal.
        assertEquals("$1,234.56", AppHelper.formatCurrency("R$ 1.234,56"));
        value.findViewById(R.id.btOk).performClick();
        waitFor(value::isFinishing);
        // OK stores 1234.56 on the backend and in store 0, and clears store 1.
        assertEquals("1234.56", backendRide("5002").get("vlr"));
        assertEquals("1234.56", new RideNotifier(ride, 0).getRide(ride, false).value);
        assertNull(new RideNotifier(ride, 1).getRide(ride, false));
        // Returning the result closes Ride and frees the unit; store 0 keeps the ride with status
        // 4.
        shadowOf(ride).receiveResult(intent, shadowOf(value).getResultCode(), shadowOf(value).getResultIntent());
        assertTrue(ride.isFinishing());
        assertEquals("LIVRE", AppHelper.getInstance().state);
        assertEquals(4, new RideNotifier(ride, 0).getRide(ride, false).status);
    }

    @Test
    public void aRideTheCentralCancelledOnlyOffersToLeave() {
        MainActivity main = offered();
        Ride ride = accepted(main);
        synchronized (backend) {
            // A CANCELADA message tied to 5001 is queued on the backend, so the next MESSAGES
            // reply marks the ride cancelled.
            backendList("messages").add(new LinkedHashMap<>(Map.of("id", "2", "para", "1", "de", "0",
                    "dt", "13/12/2026 10:00:00", "msg", "CANCELADA", "ids", "5001")));
        }
        main.sendServerEvent("MESSAGES", "");
        waitFor(() -> "5001".equals(AppHelper.getInstance().cancelledRideId));
        // For a cancelled ride the options button only offers to leave; confirming closes Ride and
        // clears store 1.
        ride.findViewById(R.id.btOpcoes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CONFIRME PARA SAIR\nO.S.: 5001 ESTÁ CANCELADA",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        assertTrue(ride.isFinishing());
        assertNull(new RideNotifier(ride, 1).getRide(ride, false));
    }

    @Test
    public void aRideInProgressComesBackAfterARestart() {
        accepted(offered());
        // Every controller is torn down, newest first, and the helper singleton is dropped; the
        // new MainActivity finds ride 5001 stored and reopens Ride.
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.remove(i).pause().stop().destroy();
        AppHelper.instance = null;
        MainActivity main = start(MainActivity.class, null);
        Ride ride = start(Ride.class, started(main, Ride.class));
        assertEquals(5001, ride.ride.id);
        assertEquals("CARLA MENDES", text(ride, R.id.tvNomeCliente));
    }

    @Test
    public void theHistoryListsTheRidesNewestFirstAndOpensOne() {
        MainActivity main = offered();
        accepted(main);
        // A copy of the stored ride gets another id, name, value and a 10% discount and is stored
        // as a second history entry.
        Attendance older = new RideNotifier(main, 0).getRide(main, false);
        older.id = 4980;
        older.passengerName = "SANDRA GOMES";
        older.value = "30.0";
        older.discount = "10";
        new RideNotifier(main, 0).show(older);

        shadowOf(main).clickMenuItem(R.id.actions_atendimentos);
        ListRidesListened list = start(ListRidesListened.class, started(main, ListRidesListened.class));
        // The title counts the two entries; row 0 is the newer ride, 5001, and row 1 is 4980.
        assertEquals("Atendimentos(2)", list.getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        View newest = rows.getChildAt(0), second = rows.getChildAt(1);
        assertEquals("5001", ((TextView) newest.findViewById(R.id.id_dado)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.texto_dados)).getText().toString().startsWith("O.S.: 4980\n"));
        second.performClick();
        // The detail shows 4980 as attended, and $30.00 less 10% gives $27.00; the first map
        // overlay is the pickup marker.
        RideListened detail = start(RideListened.class, started(list, RideListened.class));
        assertEquals("O.S.: 4980 (Atendida)", detail.getTitle().toString());
        assertEquals("$30.00", text(detail, R.id.tvValor));
        assertEquals("10%", text(detail, R.id.tvDescontoBase));
        assertEquals("$27.00", text(detail, R.id.tvValorLiquidoBase));
        Marker pickup = (Marker) detail.mapView.getOverlays().get(0);
        assertEquals(-22.8352, pickup.getPosition().getLatitude(), 1e-9);
    }
}
