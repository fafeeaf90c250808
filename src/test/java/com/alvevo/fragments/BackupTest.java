/*
 * Exercises the Backup screen: SD card backup and restore through CSV files, cloud backup and
 * restore through SessionStore once an account is picked, and the enabled state of the cloud
 * buttons. backupScreen stores one watch list and one portfolio through Start's save methods. data
 * then flattens whatever the app holds into sorted text, so a round trip is proved by comparing
 * that text before and after. clickYes presses a button and confirms the alert it raises. signIn
 * picks the first offered account and polls until the cloud buttons turn on. Each test starts from
 * its own AppHarness.launch.
 */
package com.alvevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import app.spreadsheet.SessionStore;
import app.spreadsheet.Worksheet;
import app.spreadsheet.WorksheetRow;
import app.stock.symbols.SymbolLoader;

import com.alvevo.activity.Start;
import com.alvevo.stock.R;
import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Cloud actions that turn on and off as a group; cloudEnabled fails if they ever disagree.
     */
    static final int[] CLOUD = { R.id.backup_button, R.id.backup_button_watchlist,
            R.id.backup_button_portfolio, R.id.restore_button, R.id.reset_button };

    /** Start with a watch list "Tech" and a portfolio "Long" stored, showing the Backup screen. */
    static Start backupScreen() {
        Start start = AppHarness.launch();
        // The SD card backup needs mounted storage; sdCardBackupFailsWithoutStorage switches it to
        // removed after this setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WatchList tech = new WatchList("Tech");
        List<Quote> quotes = new ArrayList<Quote>();
        for (String symbol : new String[] { "INFY", "TCS" }) {
            Quote quote = new Quote();
            quote.setSymbol(symbol);
            // Prices come from the symbol's length, so the two quotes differ: four letters give 4
            // × 100.5 = 402.0 and three give 301.5. A restore that mixes up quotes then changes
            // data().
            quote.setCurrent(symbol.length() * 100.5);
            // A text field that also has to survive the round trip.
            quote.setLow52week(symbol + "-low");
            quote.setWatchList(tech);
            quotes.add(quote);
        }
        tech.setQuotes(quotes);
        Portfolio longTerm = new Portfolio("Long");
        PortFolioEntity infy = new PortFolioEntity();
        infy.setSymbol("INFY");
        infy.setCurrent(1500.5);
        infy.setChange(12.5);
        infy.setPortfolio(longTerm);
        // The two transactions take different trailing arguments, so the restored entity has to
        // keep each transaction's own fields, including the fixed-commission fee that data()
        // prints.
        infy.addTransaction(new Transaction(1400, 10, new Date(1700000000000L), false, infy, 0f, 0f, false));
        infy.addTransaction(new Transaction(1450, 5, new Date(1710000000000L), false, infy, 0f, 20f, true));
        longTerm.getPortFolioEntities().add(infy);
        // Runs after the entity is added, so the portfolio's totals cover it before it is saved.
        longTerm.update();
        // List.of gives an unmodifiable list, so it is copied into a new ArrayList before being
        // handed to the app.
        start.saveWatchLists(new ArrayList<WatchList>(List.of(tech)));
        start.savePortfolios(new ArrayList<Portfolio>(List.of(longTerm)));
        start.showBackupRestoreFragment();
        // Lets the fragment transaction run, so the Backup screen's buttons can be found on
        // return.
        AppHarness.idle();
        return start;
    }

    /** The app's lists as text, sorted. */
    static String data(Start start) {
        List<String> out = new ArrayList<String>();
        for (WatchList w : start.getWatchLists()) {
            StringBuilder s = new StringBuilder("W " + w.getName());
            // Each quote is written as symbol=current/low52week.
            for (Quote q : w.getQuotesAsList()) s.append(' ').append(q.getSymbol()).append('=').append(q.getCurrent()).append('/').append(q.getLow52week());
            out.add(s.toString());
        }
        for (Portfolio p : start.getPortfolios()) {
            // A portfolio line holds its cost and market totals, then each entity's transactions
            // as quantity@price, with +fee only when the commission is fixed.
            StringBuilder s = new StringBuilder("P " + p.getName() + " " + p.getValueAtCost() + "/" + p.getValueAtMarketPrice());
            for (PortFolioEntity e : p.getPortFolioEntitiesAsList()) {
                s.append(' ').append(e.getSymbol());
                for (Transaction t : e.getTransactionListasList()) s.append(' ').append(t.getQuantity()).append('@').append(t.getPrice()).append(t.isFixedCommision() ? "+" + t.getBrokerage_fixed() : "");
            }
            out.add(s.toString());
        }
        // Sorting makes the text independent of the order in which lists come back, so a restore
        // that only reorders them still compares equal.
        Collections.sort(out);
        return String.join("\n", out);
    }

    static void clickYes(Start start, int button) {
        start.findViewById(button).performClick();
        // Confirms the dialog the button opened. The idle then lets the backup or restore finish
        // before the caller checks toasts and data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    /**
     * Stores empty lists, so data() differs from the seeded text and a later restore must bring
     * everything back.
     */
    static void clearData(Start start) {
        start.saveWatchLists(new ArrayList<WatchList>());
        start.savePortfolios(new ArrayList<Portfolio>());
    }

    static boolean cloudEnabled(Start start) {
        // Both flags start true. Each disabled button clears all and each enabled one clears none,
        // so a mixed state leaves both false and fails the assertion.
        boolean all = true, none = true;
        for (int id : CLOUD) {
            all &= start.findViewById(id).isEnabled();
            none &= !start.findViewById(id).isEnabled();
        }
        assertTrue(all || none);
        return all;
    }

    static void signIn(Start start) throws InterruptedException {
        start.findViewById(R.id.account_button).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's first row must be the single account the test setup provides.
        assertEquals("user@example.com", chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser).clickOnItem(0);
        // Enabling happens after background work, so the loop polls up to 100 times, 20 ms apart
        // (about 2 s), running pending tasks each time. It returns quietly on timeout and leaves
        // the check to the caller.
        for (int i = 0; i < 100 && !cloudEnabled(start); i++) {
            Thread.sleep(20);
            AppHarness.idle();
        }
    }

    /** The stand-in's spreadsheets as "title: worksheet …", sorted. */
    static List<String> cloud() {
        List<String> out = new ArrayList<String>();
        for (Worksheet sheet : SessionStore.open("t", "t").getWorksheets()) {
            // Strips the SymbolLoader.appName prefix from the title. A sheet titled appName + "
            // WatchList" with rows Tech and DEFAULT becomes " WatchList: Tech DEFAULT".
            StringBuilder s = new StringBuilder(sheet.getTitle().substring(SymbolLoader.appName.length()) + ":");
            for (WorksheetRow row : sheet.getRows()) s.append(' ').append(row.getName());
            out.add(s.toString());
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void sdCardBackupWritesFilesAndRestoreBringsThemBack() {
        Start start = backupScreen();
        String before = data(start);
        clickYes(start, R.id.backup_local_button);
        assertEquals("Backedup successfully on SD Card", ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStorageDirectory(), SymbolLoader.appName);
        // Each list is written to its own file, named from its kind and its name, under an appName
        // folder on external storage.
        assertTrue(new File(dir, "WATCHLIST_Tech.csv").isFile());
        assertTrue(new File(dir, "PORTFOLIO_Long.csv").isFile());

        // Clearing first proves that the restore rewrites the lists and does not just find them
        // untouched.
        clearData(start);
        assertNotEquals(before, data(start));
        clickYes(start, R.id.restore_local_button);
        assertEquals("Restored successfully from SD Card", ShadowToast.getTextOfLatestToast());
        assertEquals(before, data(start));
    }

    @Test
    public void restoreThatCannotBeStoredKeepsTheData() {
        Start start = backupScreen();
        String before = data(start);
        // Two lists with the same name make the save throw.
        assertThrows(RuntimeException.class, () -> start.saveWatchLists(new ArrayList<WatchList>(List.of(new WatchList("New"), new WatchList("New")))));
        assertThrows(RuntimeException.class, () -> start.savePortfolios(new ArrayList<Portfolio>(List.of(new Portfolio("New"), new Portfolio("New")))));
        // Reloading from storage shows that the failed saves left the stored lists as they were.
        start.loadWatchLists();
        start.loadPortfolios();
        assertEquals(before, data(start));
    }

    @Test
    public void sdCardBackupFailsWithoutStorage() {
        Start start = backupScreen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        clickYes(start, R.id.backup_local_button);
        assertEquals("BackUP Failed on SD Card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAnAccountEnablesTheCloudAndResetSignsOut() throws Exception {
        Start start = backupScreen();
        TextView title = start.findViewById(R.id.title_text);
        // Before an account is picked, every cloud action is off.
        assertFalse(cloudEnabled(start));
        signIn(start);
        assertTrue(cloudEnabled(start));
        assertEquals("user@example.com", title.getText().toString());
        // Once signed in, the account button turns off and the title shows the account name.
        assertFalse(start.findViewById(R.id.account_button).isEnabled());

        // Reset signs out: the cloud actions turn off again and the title returns to its prompt
        // text.
        start.findViewById(R.id.reset_button).performClick();
        assertFalse(cloudEnabled(start));
        assertEquals("Add Google Account", title.getText().toString());
    }

    @Test
    public void cloudBackupThenRestoreReplacesTheData() throws Exception {
        Start start = backupScreen();
        SessionStore store = SessionStore.open("t", "t");
        // Empties the worksheet store first, so cloud() lists only the sheets this test writes.
        for (Worksheet sheet : store.getWorksheets()) store.deleteWorksheet(sheet.getId());
        signIn(start);
        String before = data(start);
        clickYes(start, R.id.backup_button_watchlist);
        // A watch-list backup writes only the watch-list sheet.
        assertEquals(List.of(" WatchList: Tech DEFAULT"), cloud());
        clickYes(start, R.id.backup_button_portfolio);
        assertEquals(List.of(" Portfolio: Long DEFAULT", " WatchList: Tech DEFAULT"), cloud());
        clickYes(start, R.id.backup_button);
        assertEquals("Done successfully ", ShadowToast.getTextOfLatestToast());
        // A full backup after the two partial ones still leaves exactly two sheets, so existing
        // sheets are replaced and not duplicated.
        assertEquals(List.of(" Portfolio: Long DEFAULT", " WatchList: Tech DEFAULT"), cloud());

        clearData(start);
        // The restore must rebuild both lists from the cloud sheets after the local data was
        // cleared.
        clickYes(start, R.id.restore_button);
        assertEquals("Done successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(before, data(start));
    }

    @Test
    public void withoutAnAccountTheCloudStaysOff() {
        Start start = backupScreen();
        shadowOf(AccountManager.get(start)).removeAllAccounts();
        start.findViewById(R.id.account_button).performClick();
        // With no accounts on the device the chooser is empty, so nothing can be picked and the
        // cloud stays off.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        assertFalse(cloudEnabled(start));
        assertEquals("Add Google Account", ((TextView) start.findViewById(R.id.title_text)).getText().toString());
    }
}
