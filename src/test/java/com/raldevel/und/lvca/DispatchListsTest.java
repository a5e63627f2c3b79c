/*
 * Runs the app's list screens end to end under Robolectric. Each test logs in through AppTest,
 * optionally places the unit with a location fix and an area check, and opens a screen from the
 * main screen's buttons or menu. It then idles the main looper until the backend's reply fills
 * that screen. Checks cover row texts, titles with counts, colours, applying for a pending ride,
 * and timed refreshes driven by calling ProgressTimerTask directly or by advancing the looper
 * clock. They also cover the failure message each screen shows once the backend is stopped.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldevel.und.lvca.ui.ListAreaUnits;
import com.raldevel.und.lvca.ui.ListAreas;
import com.raldevel.und.lvca.ui.ListAreasLocations;
import com.raldevel.und.lvca.ui.ListPendings;
import com.raldevel.und.lvca.ui.ListScheduleds;
import com.raldevel.und.lvca.ui.ListUnitsPa;
import com.raldevel.und.lvca.ui.Mapa;
import com.raldevel.und.lvca.ui.Resumo;
import com.raldevel.und.lvca.ui.RideLast;

import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.helper.AppHelper;
import app.listeners.ProgressTimerTask;

public class DispatchListsTest extends AppTest {

    /**
     * This is the toast text the list screens show when the backend cannot be reached; Resumo and
     * RideLast use other texts, checked at the end.
     */
    private static final String FAILURE = "FALHA DE CONEXAO";

    /** A location fix through the app's own callback; the test drives the main screen's polling itself. */
    private void fixAt(MainActivity main, double lat, double lng) {
        // Stopping the main screen's clock timer keeps it from running area checks or polls
        // between the test's steps; every fix in this class goes through here.
        main.clockTimer.cancel();
        // A speed of 0 m/s means the unit is standing still at the given point.
        fix(main, lat, lng, 0f);
    }

    /** The fix, then the area check as the main screen's clock runs it (areas synced, area found) and POSITION. */
    private void enterArea(MainActivity main, double lat, double lng, String area) {
        fixAt(main, lat, lng);
        MainActivity.updateAreaCheck(main);
        // After the first check, this waits until the local tb_areas table holds all four areas,
        // so the two later checks run against stored areas. The assert then shows the area they
        // found.
        waitFor(() -> DatabaseUtils.queryNumEntries(main.areaStore.database.database, "tb_areas") == 4);
        MainActivity.updateAreaCheck(main);
        MainActivity.updateAreaCheck(main);
        assertEquals(area, AppHelper.getInstance().area);
        main.sendServerEvent("POSITION", "");
        // A currentPosition above zero shows the POSITION reply was handled.
        waitFor(() -> main.currentPosition > 0);
    }

    private static void waitForToast(String text) {
        waitFor(() -> {
            // Each round advances the looper clock by 250 ms so toasts posted with a delay still
            // appear. Only the latest toast is compared, so tests reset ShadowToast between
            // screens to keep an earlier identical toast from passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no view to reuse, so a row can be read even if
        // the ListView has not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private <T extends Activity> T menu(MainActivity main, int item, Class<T> type) {
        // Clicks the options item on the main screen and builds the screen it starts, failing if
        // that screen is not of the expected class.
        shadowOf(main).clickMenuItem(item);
        return next(main, type);
    }

    @Test
    public void pendingsListDistanceApplyAcceptedAndRefusedAndRefreshEvery30s() {
        MainActivity main = logIn("unit1@example.com", "1234");
        // The fix is placed before either list opens; the DIST. value asserted below depends on
        // it.
        fixAt(main, -22.835, -43.275);
        main.ridesButton.performClick();
        // Two screens open on the same pending rides, so stale can keep showing ride 5001 after
        // the other screen applies for it.
        ListPendings stale = next(main, ListPendings.class);
        main.ridesButton.performClick();
        ListPendings pendings = next(main, ListPendings.class);
        // The test is the screens' 1-s timer: it stops theirs and ticks once (the first tick loads).
        stale.refreshTimer.cancel();
        pendings.refreshTimer.cancel();
        // This tick is kept because its later runs drive stale's 30-second refresh.
        ProgressTimerTask tick = new ProgressTimerTask(stale, 0);
        tick.run();
        new ProgressTimerTask(pendings, 0).run();
        // Both lists must hold the two pending rides before any row is read.
        waitFor(() -> pendings.listView.getCount() == 2 && stale.listView.getCount() == 2);
        assertEquals("Pendências(2)", pendings.getTitle().toString());
        View first = row(pendings.listView, 0);
        assertEquals("O.S.: 5001 Area: 01", text(first, R.id.os));
        String data = text(first, R.id.dados_servico);
        // Only the start and end of the text are fixed; the QTR time and the DIST. value are
        // checked loosely.
        assertTrue(data, data.startsWith("QUA: RUA URANOS, 1200 • OLARIA\nQTI: CENTRO\nQTR: "));
        assertTrue(data, data.contains("DIST.: 1.4"));
        assertTrue(data, data.endsWith("PGMTO: DINHEIRO • 0% OFF\nFRANQUIA: COOPERATIVA CENTRAL"));

        // Clicking a row asks for confirmation; confirm presses OK, the backend accepts this first
        // application, and the screen closes.
        pendings.listView.performItemClick(first, 0, 0);
        confirm();
        waitForToast("CANDIDATURA EFETIVADA, AGUARDE...");
        assertTrue(pendings.isFinishing());

        // The other screen still lists 5001, now taken: refused, and the list reloads without it.
        stale.listView.performItemClick(row(stale.listView, 0), 0, 0);
        confirm();
        // The backend refuses this time because the ride was already taken above; the screen stays
        // open and reloads.
        waitForToast("CANDIDATURA NAO EFETIVADA.");
        waitFor(() -> stale.listView.getCount() == 1);
        assertEquals("Pendências(1)", stale.getTitle().toString());
        assertFalse(stale.isFinishing());

        // The 30-s bar: the 31st tick reloads.
        Object adapter = stale.listView.getAdapter();
        // After thirty more ticks the bar reads 29 and the adapter is the same object, so no
        // reload has happened. Identity is compared because a reload installs a new adapter.
        for (int i = 0; i < 30; i++) tick.run();
        assertEquals(29, stale.progressBar.getProgress());
        assertTrue(adapter == stale.listView.getAdapter());
        tick.run();
        // The next tick reloads, seen as a new adapter that still holds the one remaining ride.
        waitFor(() -> adapter != stale.listView.getAdapter());
        assertEquals(1, stale.listView.getCount());
    }

    @Test
    public void scheduledsListRowsAndCount() {
        // The backend holds one scheduled ride, 5003.
        ListScheduleds screen = menu(logIn("unit1@example.com", "1234"), R.id.actions_programadas, ListScheduleds.class);
        waitFor(() -> screen.listView.getCount() == 1);
        assertEquals("Programadas(1)", screen.getTitle().toString());
        View first = row(screen.listView, 0);
        assertEquals("O.S.: 5003", text(first, R.id.os));
        // The date and times depend on when the backend ran, so they are matched by shape: two
        // digits per field.
        assertTrue(text(first, R.id.dados_qtr).matches("QTR: \\d\\d/\\d\\d \\d\\d:\\d\\d • AREA: 02"));
        assertEquals("QUA: VILA DA PENHA", text(first, R.id.dados_qua));
        assertEquals("QTI: AEROPORTO GALEAO", text(first, R.id.dados_qti));
        assertEquals("EXIGENCIAS: CREDITO, BAGAGEM", text(first, R.id.dados_exigencias));
        assertTrue(text(first, R.id.dados_chamada).matches("CHAMADA: \\d\\d:\\d\\d"));
    }

    @Test
    public void areasWithTotalAndARowOpensItsUnitsColoured() {
        MainActivity main = logIn("unit1@example.com", "1234");
        // The fix is placed in area 01, the area whose units are opened below.
        enterArea(main, -22.835, -43.26, "01");
        main.areaButton.performClick();
        ListAreas areas = next(main, ListAreas.class);
        // Header row, then a row and a divider per area.
        waitFor(() -> areas.tableLayout.getChildCount() == 9);
        assertEquals("Unidades nas Áreas(2)", areas.getTitle().toString());
        // Index 3 is the second area row, since 1 and 3 are rows and 2 and 4 are dividers; its
        // cells are the area code and its unit count.
        TableRow area01 = (TableRow) areas.tableLayout.getChildAt(3);
        assertEquals("01", ((TextView) area01.getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) area01.getChildAt(1)).getText().toString());

        area01.performClick();
        ListAreaUnits units = next(areas, ListAreaUnits.class);
        // 1 header + 2 units × (row + divider) = 5 children, with the rows at 1 and 3.
        waitFor(() -> units.tableLayout.getChildCount() == 5);
        assertEquals("ÁREA 01 • UNIDADES(2)", units.getTitle().toString());
        TextView busy = (TextView) ((TableRow) units.tableLayout.getChildAt(1)).getChildAt(1);
        TextView free = (TextView) ((TableRow) units.tableLayout.getChildAt(3)).getChildAt(1);
        assertEquals("OCUPADO", busy.getText().toString());
        // Busy units are shown in red, free ones in the app's verde2 colour.
        assertEquals(Color.RED, busy.getCurrentTextColor());
        assertEquals("LIVRE", free.getText().toString());
        assertEquals(ContextCompat.getColor(units, R.color.verde2), free.getCurrentTextColor());

        // With the backend stopped, opening the same area again must end in the connection failure
        // toast.
        backend.stop();
        area01.performClick();
        next(areas, ListAreaUnits.class);
        waitForToast(FAILURE);
    }

    @Test
    public void aScreensReplyFillsItAlthoughAMainScreenReplyWasHandledMeanwhile() throws Exception {
        MainActivity main = logIn("unit1@example.com", "1234");
        fixAt(main, -22.835, -43.275);
        // Idling first clears what login and the fix left on the main looper, so the next wait
        // sees only the MESSAGES reply.
        shadowOf(Looper.getMainLooper()).idle();
        // The MESSAGES reply waits on the main looper and is handled while LIST_AREAS is in flight.
        main.sendServerEvent("MESSAGES", "");
        // awaitPostedReply only waits for queued work without running it; the idling inside
        // waitFor runs that work after the click.
        awaitPostedReply();
        main.areaButton.performClick();
        ListAreas areas = next(main, ListAreas.class);
        // The areas table still fills completely, so the areas reply was not lost.
        waitFor(() -> areas.tableLayout.getChildCount() == 9);
    }

    @Test
    public void locationsListAreaAndDescriptionWithCount() {
        ListAreasLocations screen = menu(logIn("unit1@example.com", "1234"), R.id.actions_areas_locais, ListAreasLocations.class);
        // There are four entries, each an area code and its description joined by a bullet.
        waitFor(() -> screen.listView.getCount() == 4);
        assertEquals("Áreas e Locais(4)", screen.getTitle().toString());
        assertEquals("00 • PONTO DE APOIO - LARGO DA PENHA", screen.listView.getAdapter().getItem(0));
    }

    @Test
    public void paQueueOpensWhenItsCountIsNotZeroAndRefreshesWithoutPilingRows() {
        MainActivity main = logIn("unit1@example.com", "1234");
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.paButton.performClick();
        // Before the unit is in an area and its PA count is known, the button starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        enterArea(main, -22.835, -43.275, "00");
        main.sendServerEvent("MESSAGES", "");
        // The PA count must read 1 before the button opens the queue screen.
        waitFor(() -> AppHelper.getInstance().paCount.equals("1"));
        main.paButton.performClick();
        ListUnitsPa pa = next(main, ListUnitsPa.class);
        pa.refreshTimer.cancel();
        // This screen's task takes 1 as its second argument where the pendings screens take 0;
        // after 30 ticks this bar reads 30, not 29.
        ProgressTimerTask tick = new ProgressTimerTask(pa, 1);
        tick.run();
        // Header, its divider, then a row and a divider per unit.
        waitFor(() -> pa.tableLayout.getChildCount() == 4);
        assertEquals("AREA: 00(1)", pa.getTitle().toString());
        TableRow first = (TableRow) pa.tableLayout.getChildAt(2);
        assertEquals("1 º", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("101\nJOAO", ((TextView) first.getChildAt(1)).getText().toString());
        // Waiting time and distance share one cell, matched by shape: hh:mm:ss, a newline, then
        // 0m.
        assertTrue(((TextView) first.getChildAt(2)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d\\n0m"));
        assertTrue(((TextView) first.getChildAt(3)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(Color.RED != ((TextView) first.getChildAt(0)).getCurrentTextColor());

        // Adds unit 109 by copying 101's entry with a fila value one above it. The change is made
        // while holding the backend object's monitor, so it does not interleave with code
        // synchronized on that object.
        synchronized (backend) {
            Map<String, String> other = new HashMap<>(backendList("units").get(0));
            other.put("unidade", "109");
            other.put("fila", String.valueOf(Long.parseLong(other.get("fila")) + 1));
            backendList("units").add(other);
        }
        for (int i = 0; i < 30; i++) tick.run();
        assertEquals(30, pa.progressBar.getProgress());
        // Thirty ticks fill the bar; the 31st reloads, and the new rows replace the old first row
        // object.
        tick.run();
        waitFor(() -> pa.tableLayout.getChildAt(2) != first);
        // With two units the count is 2 header children + 2 × 2 = 6.
        assertEquals(6, pa.tableLayout.getChildCount());
        View second = pa.tableLayout.getChildAt(2);
        for (int i = 0; i < 31; i++) tick.run();
        waitFor(() -> pa.tableLayout.getChildAt(2) != second);
        // A second reload leaves the count at 6, so rows are replaced, not appended.
        assertEquals(6, pa.tableLayout.getChildCount());
        backend.stop();
        for (int i = 0; i < 31; i++) tick.run();
        waitForToast(FAILURE);
        // After a failed reload the table keeps its last rows instead of being emptied.
        assertEquals(6, pa.tableLayout.getChildCount());
    }

    @Test
    public void mapShowsUnitsInsideTheBoxAndTheStoredAreasRefreshedEveryMinute() {
        MainActivity main = logIn("unit1@example.com", "1234");
        enterArea(main, -22.835, -43.275, "00");
        Mapa mapa = menu(main, R.id.actions_mapa, Mapa.class);
        // The title counts the units shown on the map; only 101 and 104 get markers here.
        waitFor(() -> mapa.getTitle().toString().equals("Mapa(2)"));
        List<Overlay> overlays = mapa.mapView.getOverlays();
        // There is one polygon per stored area.
        assertEquals(4, overlays.stream().filter(o -> o instanceof Polygon).count());
        List<String> markers = overlays.stream().filter(o -> o instanceof Marker)
                .map(o -> ((Marker) o).getTitle()).sorted().collect(Collectors.toList());
        assertEquals(List.of("UND: 101", "UND: 104"), markers);
        // Index 4, the first overlay after the four polygons, is kept to detect when the markers
        // are rebuilt.
        Overlay marker = overlays.get(4);

        // One minute of looper time runs the map's refresh; afterwards the overlays are 4 polygons
        // + 2 markers = 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> mapa.mapView.getOverlays().get(4) != marker);
        assertEquals(6, mapa.mapView.getOverlays().size());
    }

    @Test
    public void resumoShowsDayWeekAndMonthTotals() {
        Resumo screen = menu(logIn("unit1@example.com", "1234"), R.id.actions_resumo, Resumo.class);
        // The seed's finished ride of unit 101 (for a company) ran two hours before the backend started.
        LocalDate ride = LocalDateTime.now().minusHours(2).toLocalDate(), today = LocalDate.now();
        // The ride counts for today only when two hours ago was still today; just after midnight
        // it falls on the day before and the day figures are 0.
        String day = ride.equals(today) ? "► 1" : "► 0";
        // getValue() % 7 maps Sunday to 0 and Monday to Saturday to 1 through 6, so subtracting it
        // reaches the latest Sunday. On a Wednesday (3) the week starts three days back, and a
        // ride before that Sunday shows 0.
        String week = ride.isBefore(today.minusDays(today.getDayOfWeek().getValue() % 7)) ? "► 0" : "► 1";
        // Only the month is compared, not the year.
        String month = ride.getMonth() == today.getMonth() ? "► 1" : "► 0";
        // Waits until the last view in the list below shows a value, then reads all six together.
        waitFor(() -> screen.monthCompaniesView.getText().toString().startsWith("►"));
        assertEquals(List.of(day, day, week, week, month, month), List.of(screen.dayUnitsView.getText().toString(),
                screen.dayCompaniesView.getText().toString(), screen.weekUnitsView.getText().toString(),
                screen.weekCompaniesView.getText().toString(), screen.monthUnitsView.getText().toString(),
                screen.monthCompaniesView.getText().toString()));
    }

    @Test
    public void lastOsRowsNewestFirst() {
        RideLast screen = menu(logIn("unit1@example.com", "1234"), R.id.actions_lasts, RideLast.class);
        // Two past rides are listed newest first: 4990, then 4980.
        waitFor(() -> screen.listView.getCount() == 2);
        View first = row(screen.listView, 0);
        assertEquals("4990", text(first, R.id.id_dado));
        // The date and time vary, so the row is matched by shape; unit 104 and area 00 are fixed.
        assertTrue(text(first, R.id.texto_dados).matches("DATA: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\nUNIDADE: 104 \nAREA: 00"));
        assertEquals("4980", text(row(screen.listView, 1), R.id.id_dado));
    }

    @Test
    public void aStoppedBackendShowsEachScreensConnectionFailure() {
        MainActivity main = logIn("unit1@example.com", "1234");
        // Each screen below is opened against the stopped backend.
        backend.stop();
        main.ridesButton.performClick();
        next(main, ListPendings.class);
        waitForToast(FAILURE);
        // Resetting between screens means each wait needs a new toast, not the one the previous
        // screen left.
        ShadowToast.reset();
        menu(main, R.id.actions_programadas, ListScheduleds.class);
        waitForToast(FAILURE);
        ShadowToast.reset();
        main.areaButton.performClick();
        next(main, ListAreas.class);
        waitForToast(FAILURE);
        ShadowToast.reset();
        menu(main, R.id.actions_areas_locais, ListAreasLocations.class);
        waitForToast(FAILURE);
        ShadowToast.reset();
        menu(main, R.id.actions_mapa, Mapa.class);
        waitForToast(FAILURE);
        menu(main, R.id.actions_resumo, Resumo.class);
        // Resumo's failure toast has its own text, so it cannot be confused with the map's FAILURE
        // toast.
        waitForToast("FALHA DE CONEXAO, TENTE NOVAMENTE.");
        menu(main, R.id.actions_lasts, RideLast.class);
        // RideLast reports the failure in a dialog rather than a toast.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("FALHA DE CONEXÃO, TENTE NOVAMENTE...",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
