/*
 * Drives the stock detail dialog that opens when a watch-list row is tapped, against the stub
 * quote service that AppHarness.launch starts. Small static helpers open the dialog, read its text
 * views, press its buttons and pull the plotted chart points. Each press runs AppHarness.idle, so
 * background fetches and their UI updates finish before an assertion runs. The helpers work
 * alongside WatchListTest's add, click and rows, and WorldIndexTest reuses press and chart. The
 * tests cover the shown fields, refresh, chart ranges, deletion after confirmation, buying and
 * selling into the portfolio, and a reply whose data is null.
 */
package com.alvevo.fragments;

import static com.alvevo.fragments.WatchListTest.add;
import static com.alvevo.fragments.WatchListTest.click;
import static com.alvevo.fragments.WatchListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvevo.activity.Start;
import com.alvevo.activity.StockApplication;
import com.alvevo.stock.R;
import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Quote;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailTest {

    /**
     * Taps the first row, so callers must have added at least one quote first; the dialog is taken
     * as the latest one Robolectric recorded, which relies on the tap having opened a new dialog.
     */
    static Dialog open(Start start) {
        ((ListView) start.findViewById(R.id.watch_list)).performItemClick(null, 0, 0);
        AppHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHarness.idle();
    }

    /**
     * Returns the entries of the first data set only; it throws if the chart holds no data yet, so
     * callers press the chart button before calling it.
     */
    static List<Entry> chart(Dialog dialog) {
        LineChart chart = dialog.findViewById(R.id.chart_image);
        return ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries();
    }

    @Test
    public void fieldsRefreshAndChartForEachRange() {
        Start start = AppHarness.launch();
        add(start, "Reliance Industries Ltd:RELIANCE");
        Dialog dialog = open(start);
        assertEquals("Reliance Industries Ltd", text(dialog, R.id.title));
        assertEquals("1252.59", text(dialog, R.id.current));
        // The change field is shown with two leading spaces and in parentheses, exactly as spelled
        // here.
        assertEquals("  (-3.79)", text(dialog, R.id.change));
        assertEquals("1255.67", text(dialog, R.id.open));
        assertEquals("1248.36", text(dialog, R.id.day_low));
        assertEquals("1261.44", text(dialog, R.id.day_high));
        assertEquals("1067.43", text(dialog, R.id.wk_52_low));
        assertEquals("1265.9", text(dialog, R.id.wk_52_high));
        assertEquals("5234100", text(dialog, R.id.volume));
        assertEquals("2024-12-13 15:30", text(dialog, R.id.last_update_time));

        Quote quote = rows(start).get(0);
        // Setting the price to 1.0 makes the refresh visible: the check passes only if the stub's
        // 1252.59 comes back.
        quote.setCurrent(1.0);
        press(dialog, R.id.dialogue_refresh);
        assertEquals(1252.59, quote.getCurrent(), 0.001);

        press(dialog, R.id.dialogue_chart_button);
        // The chart opens on the day range, which the stub answers with 4 points; each range
        // pressed afterwards must replace the points, and the last point of every range is the
        // current price.
        assertEquals(4, chart(dialog).size());
        int[] ranges = {R.id.dayfive_chart, R.id.month_chart, R.id.monthsix_chart, R.id.year_chart, R.id.day_chart};
        // Counts pair up with ranges by index, e.g. five days gives 20 points and the year gives
        // 73; the day range comes last to show it can be picked again after the others.
        int[] points = {20, 23, 47, 73, 4};
        for (int i = 0; i < ranges.length; i++) {
            press(dialog, ranges[i]);
            List<Entry> entries = chart(dialog);
            assertEquals(points[i], entries.size());
            assertEquals(1252.59f, entries.get(entries.size() - 1).getY(), 0.001f);
        }
        // a range the server has no data for leaves no earlier range drawn
        quote.setIndex("BSE:");
        press(dialog, R.id.month_chart);
        assertNull(((LineChart) dialog.findViewById(R.id.chart_image)).getData());
    }

    @Test
    public void answerWithNullDataRefreshesNothing() throws Exception {
        Start start = AppHarness.launch();
        Quote quote = new Quote();
        quote.setIndex("NSE:");
        quote.setSymbol("ITC");
        // Port 0 lets the system choose a free port, and the server answers every path with status
        // 200 and a JSON body whose d member is null.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> StubServer.send(ex, 200, "application/json", "{\"d\":null}"));
        server.start();
        // Sets the proxy port system property to this server's port, so the app's HTTP requests
        // reach it and both refreshes get the null-data reply.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // Both the quote refresh and the holding refresh must report false on that reply.
            assertFalse(StockApplication.getDataSource().refreshQuote(quote, start));
            assertFalse(StockApplication.getDataSource().refreshEntity(new PortFolioEntity(quote), start));
        } finally {
            server.stop(0);
            // Running StubServer.start again brings back the usual answers for the tests that
            // follow.
            StubServer.start();
        }
    }

    @Test
    public void deleteAfterConfirming() {
        Start start = AppHarness.launch();
        add(start, "ITC");
        Dialog dialog = open(start);
        press(dialog, R.id.dialogue_delete);
        // The confirmation is a fragment tagged with delete plus the symbol, looked up through the
        // activity's fragment manager.
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) start.getSupportFragmentManager().findFragmentByTag("deleteITC");
        // Cancel must leave the row in place.
        press(confirm.getDialog(), R.id.btn_cancel);
        assertEquals(1, rows(start).size());

        press(dialog, R.id.dialogue_delete);
        confirm = (ConfirmDialogFragment) start.getSupportFragmentManager().findFragmentByTag("deleteITC");
        press(confirm.getDialog(), R.id.btn_close);
        assertTrue(rows(start).isEmpty());
        assertFalse(dialog.isShowing());
        // A fresh launch reloads the watch list from storage, which proves the delete was saved
        // and not only removed from the view.
        assertTrue(AppHarness.launch().getWatchList().getQuotesAsList().isEmpty());
    }

    /** The detail dialog's Buy/Sell: fills the portfolio dialog and presses Ok. */
    static void trade(Start start, boolean sell, String price, String quantity) {
        Dialog detail = open(start);
        // Opens the portfolio dialog from the detail dialog; it is an AlertDialog, so its Ok is
        // the positive button.
        press(detail, R.id.dialogue_buy_sell);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(sell ? R.id.radio_Sell : R.id.radio_buy)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.price_edit)).setText(price);
        ((EditText) dialog.findViewById(R.id.quantity_edit)).setText(quantity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    /**
     * Reads the first holding of the current portfolio; it throws if nothing has been bought yet.
     */
    static PortFolioEntity holding(Start start) {
        return start.getPortfolio().getPortFolioEntitiesAsList().get(0);
    }

    @Test
    public void buyIntoPortfolioThenAddOrRefuse() {
        Start start = AppHarness.launch();
        add(start, "SBIN");
        // The first buy creates the DEFAULT portfolio and switches to the portfolio tab, so the
        // next trade must first go back to the watch list.
        trade(start, false, "800", "10");
        assertTrue(WatchListTest.screen(start) instanceof PortfolioFragment);
        assertEquals("DEFAULT", start.getPortfolio().getName());
        assertEquals("SBIN", holding(start).getSymbol());
        assertEquals(10, holding(start).getQuantity());
        assertEquals(0.43, holding(start).getPercentage(), 0.001);

        click(start, R.id.tab_watchlist);
        trade(start, true, "850", "20");
        // Selling more than is held is refused with a toast, a price that isn't a number is
        // refused too, and the holding stays at 10.
        assertEquals("Can't Sell 20 you have only 10 of SBIN in you fragment_portfolio", ShadowToast.getTextOfLatestToast());
        trade(start, false, "8x0", "5");
        assertEquals("Please input correct values", ShadowToast.getTextOfLatestToast());
        assertEquals(10, holding(start).getQuantity());

        // A second buy of the same symbol merges into the one holding: 10 at 800 and 10 at 900
        // give 20 at an average of (8000 + 9000) / 20 = 850.
        trade(start, false, "900", "10");
        assertEquals(1, start.getPortfolio().getPortFolioEntitiesAsList().size());
        assertEquals(20, holding(start).getQuantity());
        assertEquals(850, holding(start).getAvgCostPrice(), 0.001);
    }
}
