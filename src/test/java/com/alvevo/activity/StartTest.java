/*
 * Launches Start through AppHarness and checks four things: what a first launch shows, that
 * settings choices persist into the next launch, that removing all stocks waits for confirmation,
 * and that legacy serialized files are migrated into the database once. The static rows and screen
 * helpers read the menu lists and the current content fragment, and MenuTest shares them. For the
 * migration test, legacy objects are filled in by reflection in with() and written by Java
 * serialization in store() into the app's private files before the launch that migrates them.
 */
package com.alvevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvevo.fragments.PortfolioFragment;
import com.alvevo.fragments.WatchListFragment;
import com.alvevo.stock.R;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.prefs.AppPrefs;
import app.prefs.StartScreen;
import app.stock.model.StockDetail;
import app.stock.model.StockGroups;
import app.stock.model.TimedValue;
import app.storage3.Holding;
import app.storage3.HoldingMap;
import app.storage3.PortfolioMap;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;

import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Names come back in the menu's child order, and each row must hold a channel_name TextView.
     */
    static List<String> rows(Start start, int listId) {
        ViewGroup list = start.findViewById(R.id.menu_pane).findViewById(listId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.channel_name)).getText().toString());
        }
        return names;
    }

    /**
     * Returns whatever fragment sits in content_frame, or null when none does.
     */
    static Fragment screen(Start start) {
        return start.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void launchShowsTheStartScreenAndTheMenu() {
        Start start = AppHarness.launch();

        assertTrue(screen(start) instanceof WatchListFragment);
        assertEquals("WATCHLIST : DEFAULT", ((TextView) start.findViewById(R.id.header_title)).getText().toString());
        assertEquals(List.of("DEFAULT"), rows(start, R.id.watchlist_list));
        assertEquals(List.of("DEFAULT"), rows(start, R.id.portfolio_list));
        // The news list starts with three fixed channels, while the watch list and portfolio lists
        // start with DEFAULT only.
        assertEquals(List.of("Markets", "Economy", "IPO Watch"), rows(start, R.id.news_list));
        assertEquals(View.VISIBLE, start.findViewById(R.id.menu_news).getVisibility());
        assertEquals("Stock Watch", start.app.getName());
    }

    /**
     * Every child of the dropdown must be a TextView. Each child whose text matches is clicked,
     * and a text that matches nothing clicks nothing without error.
     */
    private static void click(Start start, int id, String text) {
        LinearLayout dropdown = start.findViewById(id);
        for (int i = 0; i < dropdown.getChildCount(); i++) {
            if (((TextView) dropdown.getChildAt(i)).getText().toString().equals(text)) {
                dropdown.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void settingsChoicesAreKeptAndUsedAtTheNextStart() {
        Start start = AppHarness.launch();
        start.showSettingsFragment();
        // Idling lets the settings fragment create its views before its dropdowns are looked up.
        AppHarness.idle();
        click(start, R.id.dropdown_start_screen, "PORTFOLIO");
        click(start, R.id.dropdown_show_tabs, "No");
        // The choices are saved in AppPrefs as soon as they are clicked, without leaving the
        // settings screen.
        assertEquals(StartScreen.PORTFOLIO, AppPrefs.getStartScreen(start));
        assertFalse(AppPrefs.isShowTabs(start));

        // A fresh launch reads the saved choices: it opens on PortfolioFragment and hides the top
        // tabs.
        start = AppHarness.launch();
        assertTrue(screen(start) instanceof PortfolioFragment);
        assertEquals(View.GONE, screen(start).getView().findViewById(R.id.top_tabs).getVisibility());
    }

    /**
     * The options menu item opens a DialogFragment tagged "confirm". DialogFragment.show commits
     * asynchronously, so the fragment can only be found after idling.
     */
    private static void confirmRemoveAll(Start start, int button) {
        shadowOf(start).clickMenuItem(R.id.menu_remove_all);
        AppHarness.idle();
        Dialog dialog = ((DialogFragment) start.getSupportFragmentManager().findFragmentByTag("confirm")).getDialog();
        dialog.findViewById(button).performClick();
        AppHarness.idle();
    }

    @Test
    public void removeAllStocksOnlyAfterConfirming() {
        Start start = AppHarness.launch();
        for (String symbol : new String[] {"TCS", "INFY"}) {
            Quote quote = new Quote();
            quote.setIndex("NSE:");
            quote.setSymbol(symbol);
            // The quotes go straight into the database through the helper rather than through the
            // UI.
            start.getDatabaseHelper().addQuoteToWatchList(start.getWatchList(), quote);
        }
        start.showWatchListFragment();
        AppHarness.idle();

        // Cancel leaves both quotes. btn_close is the button that deletes, clearing both the quote
        // table and the current watch list's quotes.
        confirmRemoveAll(start, R.id.btn_cancel);
        assertEquals(2, start.getDatabaseHelper().getQuoteDao().queryForAll().size());
        confirmRemoveAll(start, R.id.btn_close);
        assertEquals(0, start.getDatabaseHelper().getQuoteDao().queryForAll().size());
        assertEquals(0, start.getWatchList().getQuotes().size());
    }

    /**
     * The arguments alternate field name and value, so an odd count throws
     * ArrayIndexOutOfBoundsException. getDeclaredField sees only fields declared on the object's
     * own class, not inherited ones. Boxed values are unboxed by Field.set for primitive fields.
     */
    private static <T> T with(T target, Object... fieldsAndValues) throws Exception {
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Field field = target.getClass().getDeclaredField((String) fieldsAndValues[i]);
            field.setAccessible(true);
            field.set(target, fieldsAndValues[i + 1]);
        }
        return target;
    }

    /**
     * The object is Java-serialized into an app-private file of that name, replacing any earlier
     * file with the same name.
     */
    private static void store(String name, Object object) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(
                RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    @Test
    public void legacyFilesBecomeWatchListsAndPortfolios() throws Exception {
        // INFY carries prices; TCS gets only a symbol and title, so migration must cope with unset
        // fields.
        StockDetail infy = with(new StockDetail(), "symbol", "INFY", "title", "NSE:", "open", 120.0, "current", 118.0,
                "low52week", 90.0, "high52week", 117.0);
        StockGroups groups = new StockGroups();
        groups.getGroups().put("Tech", List.of(infy, with(new StockDetail(), "symbol", "TCS", "title", "NSE:")));
        store("userData.cab", groups);
        // The one lot has value 100.0 and rank 10.
        TimedValue buy = with(new TimedValue(), "value", 100.0, "rank", 10, "timestamp", new Date());
        HoldingMap holdings = new HoldingMap();
        holdings.getHoldings().put(infy, with(new Holding(), "key", infy, "lots", List.of(buy)));
        PortfolioMap portfolios = new PortfolioMap();
        portfolios.getHoldingMaps().put("Retire", holdings);
        store("portfolioNew.cab", portfolios);

        Start start = AppHarness.launch();

        // Migrated lists appear before DEFAULT, and Tech keeps both of its stocks.
        assertEquals(List.of("Tech", "DEFAULT"), rows(start, R.id.watchlist_list));
        WatchList tech = start.getWatchLists().get(0);
        assertEquals(2, tech.getQuotes().size());
        assertEquals(List.of("Retire", "DEFAULT"), rows(start, R.id.portfolio_list));
        Portfolio retire = start.getDatabaseHelper().getAllPortfolios().get(0);
        PortFolioEntity entity = retire.getPortFolioEntitiesAsList().get(0);
        assertEquals("INFY", entity.getSymbol());
        // The quantity of 10 comes from the lot's rank, and one lot gives one transaction. The
        // expected prevClose of 117.0 equals the high52week value given, not open 120.0 or current
        // 118.0.
        assertEquals(10, entity.getQuantity());
        assertEquals(1, entity.getTransactionList().size());
        assertEquals(117.0, entity.getPrevClose(), 0);

        // migrated once: a list with a stock and a transaction made since stay at the next start
        assertFalse(List.of(start.fileList()).contains("userData.cab") || List.of(start.fileList()).contains("portfolioNew.cab"));
        WatchList later = new WatchList("Later");
        start.getDatabaseHelper().addWatchList(later);
        Quote itc = new Quote();
        itc.setSymbol("ITC");
        start.getDatabaseHelper().addQuoteToWatchList(later, itc);
        // The new transaction is attached to the migrated INFY entity, so it should now have two.
        start.getDatabaseHelper().addTransaction(new Transaction(110.0, 5, new Date(), false, entity, 0f, 0f, false));
        start = AppHarness.launch();
        // The new list "Later" follows DEFAULT, the migrated lists are not added again, and
        // "Later" keeps its ITC quote.
        assertEquals(List.of("Tech", "DEFAULT", "Later"), rows(start, R.id.watchlist_list));
        assertEquals(1, start.getWatchLists().get(2).getQuotes().size());
        assertEquals(2, start.getDatabaseHelper().getAllPortfolios().get(0).getPortFolioEntitiesAsList().get(0).getTransactionList().size());
    }
}
