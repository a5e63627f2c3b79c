/*
 * Robolectric tests that drive the message screens from a logged-in unit. Each test logs in
 * through the shared base class and triggers a screen from MainActivity, either by a screen code
 * or a menu item. It then inspects the started activity's views, dialogs, toasts and snackbars.
 * Timed behaviour is checked by advancing the paused main looper with idleFor, and asynchronous
 * replies are awaited with waitFor. The send test also queries the backend directly through
 * messagesOf, so it checks what the server stored as well as what the screen showed.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.raldevel.und.lvca.ui.About;
import com.raldevel.und.lvca.ui.ListMessages;
import com.raldevel.und.lvca.ui.Messages;
import com.raldevel.und.lvca.ui.MessagesSend;
import com.raldevel.und.lvca.ui.Parceiros;
import com.raldevel.und.lvca.ui.PermissaoLocalizacao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.helper.AppHelper;

public class MessagesJobsTest extends AppTest {

    @Test
    public void aReceivedMessageShowsWithItsSoundAndA50SecondBarThenCloses() {
        // Gives every data source empty media info so the shadow player can load the raw message
        // sound and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = logIn("unit1@example.com", "1234");
        // Screen code 6 leads to Messages; the screen joins the date and text with a blank line,
        // as the next assertion shows.
        main.openScreen(6, "10/01/2024 08:00:00", "ATENCAO A AREA 01");
        Messages screen = next(main, Messages.class);
        assertEquals("10/01/2024 08:00:00\n\nATENCAO A AREA 01",
                ((TextView) screen.findViewById(R.id.tvTexto)).getText().toString());
        ShadowMediaPlayer sound = shadowOf(AppHelper.getInstance().player);
        assertEquals(R.raw.som_mensagem, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        // A maximum of 50 matches the 50-second life the idle steps below measure.
        assertEquals(50, screen.progressBar.getMax());

        // Advances the main looper by 25 s, running every delayed callback due in that span;
        // halfway through, the screen must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(screen.isFinishing());
        // 26 more seconds make 51 in total, one past the 50-second limit, so the bar is full and
        // the finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(50, screen.progressBar.getProgress());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedMessagesListNewestFirstAndARowIsDeletedOnConfirm() {
        MainActivity main = logIn("unit1@example.com", "1234");
        // Two messages are stored directly; the second has the later time, so it must come first
        // in the list.
        main.messageStore.add(1, "10/01/2024 08:00:00", "PRIMEIRA");
        main.messageStore.add(2, "10/01/2024 09:30:00", "SEGUNDA");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actions_mensagens));
        ListMessages list = next(main, ListMessages.class);
        // The title ends with the row count in parentheses.
        assertTrue(list.getTitle().toString().endsWith("(2)"));
        // Row 0 holds the newest message.
        assertTrue(rowText(list.listView, 0).endsWith("SEGUNDA"));

        View row = list.listView.getAdapter().getView(0, null, list.listView);
        // A row click asks for confirmation before deleting; the dialog appears asynchronously,
        // hence the wait.
        list.listView.performItemClick(row, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("CONFIRMA EXCLUSÃO", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming deletes row 0, the newer message; the count drops to (1) and the older one
        // moves up to row 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.info_excluido), ShadowToast.getTextOfLatestToast());
        assertTrue(list.getTitle().toString().endsWith("(1)"));
        assertTrue(rowText(list.listView, 0).endsWith("PRIMEIRA"));
    }

    @Test
    public void aMessageGoesToTheUnitLookedUpAndItGetsItOnItsNextMessages() throws Exception {
        MainActivity main = logIn("unit1@example.com", "1234");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actions_enviar_mensagem));
        MessagesSend send = next(main, MessagesSend.class);
        // Until a unit has been looked up, the message field stays hidden.
        assertEquals(View.INVISIBLE, send.messageInput.getVisibility());
        send.unitInput.setText("104");
        // The lookup is asynchronous; it has succeeded once the send button becomes visible.
        send.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> send.sendButton.getVisibility() == View.VISIBLE);
        // A found unit locks the unit field and shows the message, call and chat buttons.
        assertFalse(send.unitInput.isEnabled());
        assertTrue(send.messageInput.isShown() && send.callButton.isShown() && send.whatsButton.isShown());

        // Both the dial intent and the chat link carry the found unit's phone; the chat link adds
        // a country prefix.
        send.callButton.performClick();
        Intent dial = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:21999990004", dial.getDataString());
        send.whatsButton.performClick();
        assertEquals("https://api.whatsapp.com/send?phone=5521999990004",
                shadowOf(send).getNextStartedActivity().getDataString());

        send.messageInput.setText("bom dia");
        send.sendButton.performClick();
        // Sending runs in the background and re-enables the unit field when done; the success
        // toast comes 200 ms later, so the looper is advanced before reading it.
        waitFor(() -> send.unitInput.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("MENSAGEM ENVIADA COM SUCESSO!!!", ShadowToast.getTextOfLatestToast());
        // A successful send resets the form: the unit code is empty, and the message field and
        // send button are hidden.
        assertEquals("", send.unitInput.getText().toString());
        assertEquals(View.INVISIBLE, send.messageInput.getVisibility());
        assertEquals(View.INVISIBLE, send.sendButton.getVisibility());
        // Id 4 is the unit found for code 104; the text arrives upper-cased and prefixed with the
        // sender's unit, 101.
        JSONObject received = messagesOf("4");
        assertEquals("UNIDADE: 101\nDISSE: BOM DIA", received.getString("msg"));
        assertTrue(received.getInt("idm") > 0);
        // A second query returns idm 0, so the message is handed out once and is then no longer
        // pending.
        assertEquals(0, messagesOf("4").getInt("idm"));
    }

    @Test
    public void badUnitCodesUnknownUnitsAndBadMessagesAreRefused() throws Exception {
        MainActivity main = logIn("unit1@example.com", "1234");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actions_enviar_mensagem));
        MessagesSend send = next(main, MessagesSend.class);
        // A two-digit code is refused at once with a snackbar; snackbar() only idles the looper
        // and does not wait for a reply.
        send.unitInput.setText("10");
        send.findViewById(R.id.ibSearch).performClick();
        assertEquals("UNIDADE INVALIDA", snackbar(send));
        // A well-formed but unknown code is checked by the server; the refusal toast arrives
        // later, and the form stays open for another try.
        send.unitInput.setText("999");
        send.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the toast comes 200 ms late
            return "UNIDADE NÃO ENCONTRADA".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(View.INVISIBLE, send.messageInput.getVisibility());
        assertTrue(send.unitInput.isEnabled());

        send.unitInput.setText("104");
        send.findViewById(R.id.ibSearch).performClick();
        waitFor(() -> send.sendButton.getVisibility() == View.VISIBLE);
        // Both ends of the length check are exercised: one character and 51 characters.
        for (String bad : new String[]{"A", "X".repeat(51)}) {
            send.messageInput.setText(bad);
            send.sendButton.performClick();
            assertEquals("MENSAGEM INVALIDA", snackbar(send));
        }
        // After a second of idling nothing has been sent: the unit stays locked and id 4 has no
        // pending message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(send.unitInput.isEnabled());
        assertFalse(messagesOf("4").has("msg"));
    }

    @Test
    public void aboutPartnersAndTheLocationPermissionScreen() {
        // Even with both permissions granted, login still starts the permission screen for a
        // result, as the next lines assert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = logIn("unit1@example.com", "1234");

        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PermissaoLocalizacao.class.getName(), ask.getComponent().getClassName());
        // The screen is started from the same intent, so its result can later be fed back to main.
        PermissaoLocalizacao permission = start(PermissaoLocalizacao.class, ask);
        permission.findViewById(R.id.tvTermos).performClick();
        assertEquals("https://vendor.example/get/termos.php",
                shadowOf(permission).getNextStartedActivity().getDataString());
        // A full back press, down then up, does not close this screen; only its yes and no buttons
        // do.
        permission.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        permission.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(permission.isFinishing());
        permission.findViewById(R.id.btSim).performClick();
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());

        // A second instance covers the no button, which finishes with RESULT_CANCELED.
        PermissaoLocalizacao again = start(PermissaoLocalizacao.class, ask);
        again.findViewById(R.id.btNao).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // Handing the cancelled result to main makes it warn, by toast, that the location cannot
        // be obtained.
        shadowOf(main).receiveResult(ask, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        waitFor(() -> "NÃO SERÁ POSSIVEL OBTER SUA LOCALIZAÇÃO".equals(ShadowToast.getTextOfLatestToast()));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.actions_about));
        About about = next(main, About.class);
        assertEquals("Versão: 1.0", ((TextView) about.findViewById(R.id.tvVersao)).getText().toString());
        ListView codes = about.findViewById(R.id.listView);
        // The about screen lists 12 codes; the last, at index 11, is checked by its exact label.
        assertEquals(12, codes.getAdapter().getCount());
        assertEquals("17 • CADEIRINHA DE BEBÊ", codes.getAdapter().getItem(11));
        assertPulsing(about.findViewById(R.id.ivLogo));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.actions_parceiros));
        Parceiros partners = next(main, Parceiros.class);
        assertPulsing(partners.findViewById(R.id.ivLogoLvc));
    }

    /**
     * A logo pulses when its animation is an alpha animation that repeats forever with a 7000 ms
     * cycle; with no animation at all the instanceof check fails.
     */
    private static void assertPulsing(View logo) {
        Animation pulse = logo.getAnimation();
        assertTrue(pulse instanceof AlphaAnimation);
        assertEquals(Animation.INFINITE, pulse.getRepeatCount());
        assertEquals(7000, pulse.getDuration());
    }

    /**
     * Builds the row straight from the adapter with no recycled view and reads its data text, so
     * no layout pass is needed.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.texto_dados)).getText().toString();
    }

    /** The text of the bar the screen shows last. */
    private static String snackbar(Activity screen) {
        // Idles first, so a snackbar posted to the main looper is attached before the tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the recursive search hand back its result.
        TextView[] last = {null};
        find(screen.findViewById(android.R.id.content), last);
        assertNotNull(last[0]);
        return last[0].getText().toString();
    }

    /**
     * Walks the view tree depth first and overwrites last[0] at each snackbar text view, so the
     * one visited last wins.
     */
    private static void find(View view, TextView[] last) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) last[0] = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), last);
        }
    }

    /** Asks the backend for a unit's MESSAGES, as the app does. */
    private JSONObject messagesOf(String unitId) throws Exception {
        // Only the port is taken from the app's server_url; the host is always localhost.
        String port = String.valueOf(android.net.Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/MESSAGES").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Form-encoded body whose p2 is the unit id; p1 and p3 are fixed by the test.
            out.write(("p1=1&p2=" + unitId + "&p3=a1b2c3").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the first entry of the data array is returned; it holds the pending message, or idm
        // 0 when none is pending.
        return new JSONObject(body).getJSONArray("data").getJSONObject(0);
    }
}
