/*
 * Tests the watch-list screen: adding symbols through the autocomplete box, refusing duplicate,
 * unknown and over-limit symbols, refreshing by hand and on a timer, sorting by column headers,
 * the row context menu, and adding while offline. Its static helpers are shared with
 * QuoteDetailTest and WorldIndexTest. add types a symbol and presses add, click presses a view
 * inside the current content fragment, rows and symbols read what the list adapter holds, and
 * contextItem hands a menu choice straight to the fragment. Each helper that acts ends in
 * AppHarness.idle, so background lookups and what they post to the UI settle first.
 */
package com.alvevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.alvevo.activity.Start;
import com.alvevo.stock.R;
import com.cyrobex.model.Quote;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

    /**
     * Casts whatever fragment fills the content frame; because the index and portfolio screens are
     * also checked through this method, each of them must be a QuoteNewsFragment.
     */
    static QuoteNewsFragment screen(Start start) {
        return (QuoteNewsFragment) start.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The text may be a bare symbol or a name and a symbol joined by a colon.
     */
    static void add(Start start, String text) {
        ((AutoCompleteTextView) start.findViewById(R.id.autocomplete_country)).setText(text);
        start.findViewById(R.id.watch_add_symbols_button).performClick();
        AppHarness.idle();
    }

    /** Each header sorts ascending, then descending on a second press. */
    static void assertHeadersSort(Start start, Function<Start, List<String>> symbols, int[] headers, String[][] ascending) {
        for (int i = 0; i < headers.length; i++) {
            click(start, headers[i]);
            // Copied into a mutable list because List.of is unmodifiable and the list is reversed
            // below.
            List<String> expected = new ArrayList<String>(List.of(ascending[i]));
            assertEquals(expected, symbols.apply(start));
            // Each header gets two presses before the next one: the first must sort ascending even
            // when the list already is, and the second must give the exact reverse.
            click(start, headers[i]);
            Collections.reverse(expected);
            assertEquals(expected, symbols.apply(start));
        }
    }

    static void click(Start start, int id) {
        screen(start).getView().findViewById(id).performClick();
        AppHarness.idle();
    }

    /**
     * Reads from the adapter, not from the fragment's model, so it sees only what the list view
     * currently shows.
     */
    static List<Quote> rows(Start start) {
        ListView list = start.findViewById(R.id.watch_list);
        List<Quote> quotes = new ArrayList<Quote>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            quotes.add((Quote) list.getAdapter().getItem(i));
        }
        return quotes;
    }

    static List<String> symbols(Start start) {
        List<String> symbols = new ArrayList<String>();
        for (Quote quote : rows(start)) {
            symbols.add(quote.getSymbol());
        }
        return symbols;
    }

    /** The context menu's item on a row, as the list hands it to the fragment. */
    static boolean contextItem(Start start, int itemId, final int position) {
        // Overrides getMenuInfo so the fragment finds the row as it would after a long press; the
        // id and the position are both set to position.
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
        // True means the fragment handled the item; in these tests item 1 refreshes a row and item
        // 0 removes it.
        boolean handled = screen(start).onContextItemSelected(item);
        AppHarness.idle();
        return handled;
    }

    @Test
    public void addSymbolFetchesListsAndStoresIt() throws Exception {
        Start start = AppHarness.launch();
        ((AutoCompleteTextView) start.findViewById(R.id.autocomplete_country)).setText("Reliance Industries Ltd:RELIANCE");
        start.findViewById(R.id.watch_add_symbols_button).performClick();
        // the lookup is done off the UI thread, but the shown list changes only on the UI thread
        for (int i = 0; i < 500 && start.getWatchList().getQuotes().isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(100);
        // The model list is filled but the looper hasn't run, so the shown list must still be
        // empty; only idle() lets the update through.
        assertTrue(rows(start).isEmpty());
        AppHarness.idle();
        Quote quote = rows(start).get(0);
        assertEquals("RELIANCE", quote.getSymbol());
        assertEquals(1252.59, quote.getCurrent(), 0.001);
        assertEquals(-3.79, quote.getChange(), 0.001);

        add(start, "Reliance Industries Ltd:RELIANCE");
        // Adding the same text again is refused, and an unknown symbol is refused with the symbol
        // echoed; neither changes the list.
        assertEquals("Reliance Industries Ltd:RELIANCE is already added in Watch List", ShadowToast.getTextOfLatestToast());
        add(start, "NOSUCH");
        assertEquals("Symbol not availble -  NOSUCH", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("RELIANCE"), symbols(start));

        // stored: a new start reads it back from the database
        start = AppHarness.launch();
        assertEquals(List.of("RELIANCE"), symbols(start));

        // Reaches the fragment's private list by reflection and pads it with copies of the first
        // quote up to 200 entries, so the next add is the 201st and must be refused.
        Field field = WatchListFragment.class.getDeclaredField("watchQuotes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Quote> watchQuotes = (List<Quote>) field.get(screen(start));
        while (watchQuotes.size() < 200) {
            watchQuotes.add(watchQuotes.get(0));
        }
        add(start, "Infosys Ltd:INFY");
        assertEquals("A Watchlist can not have more then 200 stocks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshAllAndAutoRefresh() throws Exception {
        Start start = AppHarness.launch();
        add(start, "TCS");
        Quote quote = rows(start).get(0);
        // With the price set to 1.0, the check passes only if the stub's 4347.47 comes back.
        quote.setCurrent(1.0);
        click(start, R.id.refresh);
        assertEquals(4347.47, quote.getCurrent(), 0.001);

        click(start, R.id.auto_refresh);
        assertEquals("Started Auto Refresh", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(start).isAutoRefreshEnabled());
        quote.setCurrent(1.0);
        // Waits 3.5 s of real time for the timer to fire at least once, then idles so its result
        // is applied.
        Thread.sleep(3500);
        AppHarness.idle();
        assertEquals(4347.47, quote.getCurrent(), 0.001);

        click(start, R.id.auto_refresh);
        assertEquals("Stopped Auto Refresh", ShadowToast.getTextOfLatestToast());
        quote.setCurrent(1.0);
        Thread.sleep(3500);
        AppHarness.idle();
        // After auto refresh is stopped, the same wait must leave the planted 1.0 untouched.
        assertEquals(1.0, quote.getCurrent(), 0.001);
    }

    @Test
    public void sortByEachHeaderAndAgainDescending() {
        Start start = AppHarness.launch();
        add(start, "ITC");
        add(start, "SBIN");
        add(start, "HDFCBANK");
        // Before any header is pressed, the list is ordered by symbol.
        assertEquals(List.of("HDFCBANK", "ITC", "SBIN"), symbols(start));
        // price data: current ITC < SBIN < HDFCBANK; change SBIN < ITC < HDFCBANK; % SBIN < HDFCBANK < ITC
        int[] headers = {R.id.current, R.id.change, R.id.percentage, R.id.symbol};
        String[][] ascending = {{"ITC", "SBIN", "HDFCBANK"}, {"SBIN", "ITC", "HDFCBANK"},
                {"SBIN", "HDFCBANK", "ITC"}, {"HDFCBANK", "ITC", "SBIN"}};
        assertHeadersSort(start, WatchListTest::symbols, headers, ascending);
    }

    @Test
    public void contextMenuUpdatesAndRemoves() {
        Start start = AppHarness.launch();
        add(start, "INFY");
        Quote quote = rows(start).get(0);
        quote.setCurrent(1.0);
        // Item 1 on row 0 refreshes that quote, bringing back 1952.39.
        assertTrue(contextItem(start, 1, 0));
        assertEquals(1952.39, quote.getCurrent(), 0.001);

        // Item 0 removes the row, and a fresh launch shows the removal was stored.
        assertTrue(contextItem(start, 0, 0));
        assertTrue(rows(start).isEmpty());
        start = AppHarness.launch();
        assertTrue(rows(start).isEmpty());
    }

    @Test
    public void offlineAddIsNotTried() {
        Start start = AppHarness.launch();
        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so add must stop with a toast and no
        // row is added.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        add(start, "TCS");
        assertEquals("Internet is not availabe", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(start).isEmpty());
    }
}
