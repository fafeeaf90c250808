/*
 * Runs the shared watch-list helpers against the world index tab, which takes index names rather
 * than stock symbols. The indexes helper launches the app and switches to that tab. Each test then
 * adds indexes by name and checks the stub's values, refresh and auto refresh, sorting by change,
 * the context menu, and the detail dialog, which offers no buy or sell but charts the index's
 * history.
 */
package com.alvevo.fragments;

import static com.alvevo.fragments.WatchListTest.add;
import static com.alvevo.fragments.WatchListTest.click;
import static com.alvevo.fragments.WatchListTest.contextItem;
import static com.alvevo.fragments.WatchListTest.rows;
import static com.alvevo.fragments.WatchListTest.screen;
import static com.alvevo.fragments.WatchListTest.symbols;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevo.activity.Start;
import com.alvevo.stock.R;
import com.cyrobex.model.Quote;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class WorldIndexTest {

    /**
     * Fails at once if the tab switch didn't show the index fragment, so later failures aren't
     * blamed on the wrong screen.
     */
    static Start indexes() {
        Start start = AppHarness.launch();
        click(start, R.id.tab_index);
        assertTrue(screen(start) instanceof WorldIndexFragment);
        return start;
    }

    @Test
    public void addIndexByItsName() {
        Start start = indexes();
        add(start, "Dow Jones");
        Quote quote = rows(start).get(0);
        // The typed name is stored upper-cased as the symbol, while the title comes from the
        // stub's reply.
        assertEquals("DOW JONES", quote.getSymbol());
        assertEquals("Dow Jones Industrial Average", quote.getTitle());
        assertEquals(44019.22, quote.getCurrent(), 0.001);
        add(start, "Dow Jones");
        // The duplicate message echoes the text as typed, while the unknown-symbol message shows
        // it upper-cased.
        assertEquals("Dow Jones is already added in Index List", ShadowToast.getTextOfLatestToast());
        add(start, "Mars Index");
        assertEquals("Symbol not availble -  MARS INDEX", ShadowToast.getTextOfLatestToast());

        // A fresh launch lists the index again, so it was stored.
        start = indexes();
        assertEquals(List.of("DOW JONES"), symbols(start));
    }

    @Test
    public void refreshAllAndAutoRefresh() throws Exception {
        Start start = indexes();
        add(start, "NIFTY 50");
        Quote quote = rows(start).get(0);
        quote.setCurrent(1.0);
        click(start, R.id.refresh);
        assertEquals(24693.78, quote.getCurrent(), 0.001);

        click(start, R.id.auto_refresh);
        assertEquals("Started Auto Refresh", ShadowToast.getTextOfLatestToast());
        quote.setCurrent(1.0);
        // Relies on the timer firing within 3.5 s of real time.
        Thread.sleep(3500);
        AppHarness.idle();
        assertEquals(24693.78, quote.getCurrent(), 0.001);
        click(start, R.id.auto_refresh);
        assertEquals("Stopped Auto Refresh", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortAndContextMenu() {
        Start start = indexes();
        add(start, "NASDAQ");
        add(start, "FTSE 100");
        assertEquals(List.of("FTSE 100", "NASDAQ"), symbols(start));
        // The list starts as FTSE 100 then NASDAQ, by name; the first press on change puts NASDAQ
        // first, and the second press reverses that.
        click(start, R.id.change);
        assertEquals(List.of("NASDAQ", "FTSE 100"), symbols(start));
        click(start, R.id.change);
        assertEquals(List.of("FTSE 100", "NASDAQ"), symbols(start));

        Quote nasdaq = rows(start).get(1);
        nasdaq.setCurrent(1.0);
        // Position 1 is NASDAQ in the current order, so item 1 refreshes it and item 0 then
        // removes it, leaving FTSE 100.
        assertTrue(contextItem(start, 1, 1));
        assertEquals(19791.29, nasdaq.getCurrent(), 0.001);
        assertTrue(contextItem(start, 0, 1));
        assertEquals(List.of("FTSE 100"), symbols(start));
    }

    @Test
    public void detailDialogHasNoBuySell() {
        Start start = indexes();
        add(start, "FTSE 100");
        ListView list = start.findViewById(R.id.watch_list);
        list.performItemClick(null, 0, 0);
        AppHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The buy/sell button is GONE, so it is hidden and takes no space.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogue_buy_sell).getVisibility());
        assertEquals("7011.69", ((TextView) dialog.findViewById(R.id.wk_52_low)).getText().toString());

        Quote quote = rows(start).get(0);
        quote.setCurrent(1.0);
        dialog.findViewById(R.id.dialogue_refresh).performClick();
        AppHarness.idle();
        assertEquals(8313.38, quote.getCurrent(), 0.001);
        assertEquals("8313.38", ((TextView) dialog.findViewById(R.id.current)).getText().toString());

        // the chart asks for the index's mapped name (INDEXFTSE:UKX)
        QuoteDetailTest.press(dialog, R.id.dialogue_chart_button);
        assertEquals(4, QuoteDetailTest.chart(dialog).size());
        // The day chart starts at 8231.71, and the year chart starts at 7011.69, the same value
        // the dialog shows as the 52-week low.
        assertEquals(8231.71f, QuoteDetailTest.chart(dialog).get(0).getY(), 0.001f);
        QuoteDetailTest.press(dialog, R.id.year_chart);
        assertEquals(73, QuoteDetailTest.chart(dialog).size());
        assertEquals(7011.69f, QuoteDetailTest.chart(dialog).get(0).getY(), 0.001f);
    }
}
