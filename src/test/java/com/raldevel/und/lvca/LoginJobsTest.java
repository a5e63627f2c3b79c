/*
 * Drives the Login screen and the three registration screens against a backend that knows fixed
 * units, then checks the outcome on AppHelper, the main screen's title and the local SQLite
 * tables. The helpers read and write the same database the app opens through the LocalDatabase
 * singleton, so rows inserted here are what Login finds, and rows Login writes can be counted. A
 * login needs a launched MainActivity, because the Login intent is the one it started for a
 * result; the result is then handed back to it by hand. Tests that stop the backend do so only
 * after their online steps.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raldevel.und.lvca.ui.Login;
import com.raldevel.und.lvca.ui.cadastro.DadosExigencias;
import com.raldevel.und.lvca.ui.cadastro.DadosPessoais;
import com.raldevel.und.lvca.ui.cadastro.DadosVeiculo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.helper.AppHelper;
import data.LocalDatabase;

public class LoginJobsTest extends AppTest {

    /**
     * Compared whole with assertEquals, so every accent and the trailing dots must match the app's
     * alert exactly.
     */
    private static final String NOT_FOUND = "NÃO LOCALIZADO, E-MAIL E/OU SENHA INVÁLIDOS, TENTE NOVAMENTE...";

    /**
     * Same database instance the app uses for the Robolectric application, not a separate copy,
     * which is why inserts here change what Login sees.
     */
    private static SQLiteDatabase db() {
        return LocalDatabase.getInstance(RuntimeEnvironment.getApplication()).database;
    }

    /**
     * Returns column 0 of the first row, so it fits single-value queries such as COUNT(*), which
     * always yield exactly one row; try-with-resources closes the cursor even when the read
     * throws.
     */
    private static long count(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            // The boolean from moveToFirst is ignored, so a query returning no rows would make
            // getLong throw instead of returning 0.
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The launcher and the Login screen it asks for. */
    private Login openLogin(MainActivity main) {
        // If MainActivity started nothing for a result, Robolectric returns null here and the
        // .intent access throws.
        return start(Login.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** ENTRAR, the e-mail and password in the LOGIN dialog, OK; returns the message of the alert that follows. */
    private static String enterAndReadAlert(Login login, String email, String password) {
        // With no unit stored, ENTRAR opens the e-mail dialog; with one stored it logs in directly
        // and shows no dialog, so this helper only fits the first case.
        login.findViewById(R.id.btLogin).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compares references so the login dialog itself is not mistaken for the answer; the
        // message-view check rules out any other dialog without one.
        waitFor(() -> latestDialog() != dialog && latestDialog().findViewById(android.R.id.message) != null);
        return message();
    }

    /**
     * Throws if the latest dialog has no message view, so call it only once an alert is known to
     * be showing.
     */
    private static String message() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, which is how the masked values asserted later get
     * formatted.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Presses the screen's next button; asserts it stays with the message and opens nothing. */
    private static void assertStaysWith(Activity screen, int fab, String message) {
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started activities, so the assertNull below sees
        // only what this click starts.
        screen.findViewById(fab).performClick();
        waitFor(() -> shows(screen.getWindow().getDecorView(), message));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storedCredentialsLogInWithEnterAndMainShowsUnitAndAsksForLocation() {
        // A stored row makes Login report hasUnits, so ENTRAR logs in with these credentials
        // without asking.
        db().execSQL("INSERT INTO tb_unidade (email, senha) VALUES (?, ?)", new Object[]{"unit1@example.com", "1234"});
        MainActivity main = start(MainActivity.class, null);
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Login login = start(Login.class, loginIntent);
        assertTrue(login.hasUnits);
        login.findViewById(R.id.btLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // LIVRE, active and unit id 1 all come from the backend's answer for unit1, not from the
        // stored row, which holds only e-mail and password.
        assertEquals("LIVRE", AppHelper.getInstance().state);
        assertTrue(AppHelper.getInstance().active);
        assertEquals("1", AppHelper.getInstance().unitId);

        // Only once main receives Login's result does it set its title and start asking for
        // permissions.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Title is app name, a bullet, the unit name 101 (distinct from the unit id 1) and the
        // version.
        assertEquals(main.getString(R.string.app_name) + "\u2022101 v.1.0",
                main.getTitle().toString());
        // The first missing location permission is requested.
        assertEquals("android.permission.ACCESS_FINE_LOCATION",
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void emailDialogLogsInAndStoresTheCredentialsSoTheNextStartLogsInDirectly() {
        logIn("unit2@example.com", "1234");
        // A successful dialog login stores the credentials exactly as typed.
        assertEquals(1, count("SELECT COUNT(*) FROM tb_unidade WHERE email = 'unit2@example.com' AND senha = '1234'"));

        // Dropping the singleton forgets the session while the database keeps the row, like a
        // fresh start of the app.
        AppHelper.instance = null;
        Login again = openLogin(start(MainActivity.class, null));
        // Cleared first so assertNull checks only for a dialog opened by this click.
        ShadowDialog.reset();
        again.findViewById(R.id.btLogin).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(again::isFinishing);
        // Unit name 102 proves the stored unit2 credentials were the ones sent.
        assertEquals("102", AppHelper.getInstance().unitName);
    }

    @Test
    public void refusedLoginsShowTheirMessageAndLeavingLoginClosesMain() {
        MainActivity main = start(MainActivity.class, null);
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Login login = start(Login.class, loginIntent);

        assertEquals(NOT_FOUND, enterAndReadAlert(login, "unit1@example.com", "errada"));
        // unit3 is known but blocked, so the message differs from the not-found one.
        assertEquals("SEU ACESSO ESTÁ BLOQUEADO...", enterAndReadAlert(login, "unit3@example.com", "1234"));
        // A blocked login leaves the session inactive.
        assertFalse(AppHelper.getInstance().active);
        // With the backend down, even valid credentials end in the connection failure.
        backend.stop();
        assertEquals("FALHA DE CONEXÃO, TENTE NOVAMENTE...", enterAndReadAlert(login, "unit1@example.com", "1234"));
        // No refused attempt stored credentials.
        assertEquals(0, count("SELECT COUNT(*) FROM tb_unidade"));
        assertFalse(login.isFinishing());

        // Finishing without setResult yields RESULT_CANCELED, and main closes itself on that
        // result.
        login.finish();
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void registrationThroughItsThreeScreensCreatesAUnitThatLogsIn() {
        Login login = openLogin(start(MainActivity.class, null));
        login.findViewById(R.id.btRegister).performClick();
        DadosPessoais pessoais = next(login, DadosPessoais.class);
        type(pessoais, R.id.etNome, "carlos novo");
        type(pessoais, R.id.etTelefone, "21987654321");
        // Input mask, traced: the 11 digits 21987654321 become area code (21), then 98765-4321.
        assertEquals("(21) 98765-4321", ((EditText) pessoais.findViewById(R.id.etTelefone)).getText().toString());
        type(pessoais, R.id.etEmail, "novo@example.com");
        type(pessoais, R.id.etConfirmeEmail, "novo@example.com");
        type(pessoais, R.id.etSenha, "abcd");
        type(pessoais, R.id.etConfirmeSenha, "abcd");
        pessoais.findViewById(R.id.fabNextVeiculo).performClick();

        DadosVeiculo veiculo = next(pessoais, DadosVeiculo.class);
        type(veiculo, R.id.etUnidade, "150");
        type(veiculo, R.id.etModelo, "onix");
        // Year mask: 2223 becomes 22/23; the plate ABC1234 gets a hyphen after the letters,
        // ABC-1234.
        type(veiculo, R.id.etAnoMod, "2223");
        type(veiculo, R.id.etPlaca, "ABC1234");
        assertEquals("22/23", ((EditText) veiculo.findViewById(R.id.etAnoMod)).getText().toString());
        assertEquals("ABC-1234", ((EditText) veiculo.findViewById(R.id.etPlaca)).getText().toString());
        ((Spinner) veiculo.findViewById(R.id.cboMarcas)).setSelection(1);
        // Idling the main looper delivers the spinner's selection callback before the next button
        // reads the brand.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        veiculo.findViewById(R.id.fabNextExigencias).performClick();

        DadosExigencias exigencias = next(veiculo, DadosExigencias.class);
        exigencias.findViewById(R.id.chkCredito).performClick();
        exigencias.findViewById(R.id.chkBagagem).performClick();
        // Pix is clicked twice so it ends unselected, leaving only the two codes of the other
        // boxes in selectedCodes.
        exigencias.findViewById(R.id.chkPix).performClick();
        exigencias.findViewById(R.id.chkPix).performClick();
        assertEquals(java.util.List.of("3", "14"), exigencias.selectedCodes);
        exigencias.findViewById(R.id.fabGravar).performClick();
        waitFor(exigencias::isFinishing);
        // The success alert is asserted after the screen finishes, so it shows on top of whatever
        // remains.
        assertEquals("CADASTRO EFETUADO COM SUCESSO!!!", message());

        // The new account logs in through the dialog, and its unit name is the 150 typed on the
        // vehicle screen.
        MainActivity main = logIn("novo@example.com", "abcd");
        assertEquals("150", AppHelper.getInstance().unitName);
        assertTrue(main.getTitle().toString().endsWith("\u2022150 v.1.0"));
    }

    @Test
    public void registrationEntriesThatFailTheirChecksOrAreRefusedStayOnTheirScreen() {
        Login login = openLogin(start(MainActivity.class, null));
        login.findViewById(R.id.btRegister).performClick();
        DadosPessoais pessoais = next(login, DadosPessoais.class);
        type(pessoais, R.id.etNome, "carlos novo");
        // Seven digits cannot fill the phone mask, so the first check fails.
        type(pessoais, R.id.etTelefone, "2198765");
        type(pessoais, R.id.etEmail, "novo@example.com");
        type(pessoais, R.id.etConfirmeEmail, "outro@example.com");
        type(pessoais, R.id.etSenha, "abcd");
        type(pessoais, R.id.etConfirmeSenha, "abcd");
        // The phone is checked before the e-mail confirmation: with both wrong only the phone
        // message shows.
        assertStaysWith(pessoais, R.id.fabNextVeiculo, "TELEFONE INVÁLIDO");
        type(pessoais, R.id.etTelefone, "21987654321");
        assertStaysWith(pessoais, R.id.fabNextVeiculo, "CONFIRMAÇÃO DE E-MAIL NÃO CONFERE");

        // A unit code already taken is refused by the backend.
        model.CadastroData cadastro = new model.CadastroData();
        cadastro.nome = "CARLOS NOVO";
        cadastro.telefone = "(21) 98765-4321";
        cadastro.email = "novo@example.com";
        cadastro.senha = "abcd";
        // Unit 101 is the one unit1 already holds, so the backend refuses this registration.
        cadastro.unidade = "101";
        cadastro.modelo = "ONIX";
        cadastro.ano = "22/23";
        cadastro.placa = "ABC-1234";
        cadastro.marca = "FIAT";
        // Starting DadosExigencias with a cadastro extra skips the first two screens and their
        // local checks.
        DadosExigencias exigencias = start(DadosExigencias.class,
                new Intent(pessoais, DadosExigencias.class).putExtra("cadastro", cadastro));
        // Reset so the waitFor below matches only the alert this click produces.
        ShadowDialog.reset();
        exigencias.findViewById(R.id.fabGravar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("CADASTRO INVÁLIDO.", message());
        assertFalse(exigencias.isFinishing());

        // With the backend unreachable the connection failure shows and the screen stays.
        backend.stop();
        ShadowDialog.reset();
        exigencias.findViewById(R.id.fabGravar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Spelled differently from Login's failure text (no accent, a full stop), so the expected
        // string must stay exact.
        assertEquals("FALHA DE CONEXAO, TENTE NOVAMENTE.", message());
        assertFalse(exigencias.isFinishing());
    }

    @Test
    public void loginDeletesStoredMessagesOlderThanSevenDays() {
        // Same pattern the dt column is written and read in; Locale.US keeps the digits ASCII
        // whatever the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // Nine days back is past the seven-day limit; the second row, two days back, is inside it.
        db().execSQL("INSERT INTO tb_mensagens (id, dt, mensagem) VALUES (1, ?, 'velha')",
                new Object[]{format.format(new Date(System.currentTimeMillis() - 9 * day))});
        db().execSQL("INSERT INTO tb_mensagens (id, dt, mensagem) VALUES (2, ?, 'recente')",
                new Object[]{format.format(new Date(System.currentTimeMillis() - 2 * day))});
        // Merely opening Login prunes the table; no login is needed.
        openLogin(start(MainActivity.class, null));
        assertEquals(1, count("SELECT COUNT(*) FROM tb_mensagens WHERE mensagem = 'recente'"));
        // Together with the previous assertion, this shows the old row was deleted and only the
        // recent one kept.
        assertEquals(1, count("SELECT COUNT(*) FROM tb_mensagens"));
    }
}
