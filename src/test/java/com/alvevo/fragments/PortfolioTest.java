/*
 * Drives the portfolio tab. Adding a symbol not yet held opens an "Add" dialog; adding a held one
 * opens Buy/Sell. The tests check each row's text, the summary header, sorting by each column, the
 * per-holding detail dialog, editing and deleting transactions, and manual and automatic refresh.
 * The helpers fill a dialog's fields, press its positive button, then idle. The row and header
 * texts come from each adapter's getView, so no layout is needed. portfolio() relaunches the app,
 * so calling it again reads back what was stored. The expected numbers rest on the quotes the app
 * receives in tests: the first symbol at 4347.47, up 154.54 on the day.
 */
package com.alvevo.fragments;

import static com.alvevo.fragments.WatchListTest.click;
import static com.alvevo.fragments.WatchListTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alvevo.activity.Start;
import com.alvevo.stock.R;
import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

    static Start portfolio() {
        Start start = AppHarness.launch();
        click(start, R.id.tab_portfolio);
        // The portfolio tab must swap in a PortfolioFragment before the helpers below can find its
        // views.
        assertTrue(screen(start) instanceof PortfolioFragment);
        return start;
    }

    /** Types a symbol into the add box and presses add; returns the dialog it opens. */
    static AlertDialog add(Start start, String symbol) {
        ((AutoCompleteTextView) start.findViewById(R.id.autocomplete_country)).setText(symbol);
        start.findViewById(R.id.add_symbols_button).performClick();
        AppHarness.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills the buy/sell (or edit) dialog; commission null leaves it as it is. */
    static void ok(AlertDialog dialog, boolean sell, String price, String qty, String commission, boolean fixed) {
        // The Sell and fixed-commission radios are clicked before typing, so the fields are set in
        // their final mode.
        if (sell) {
            dialog.findViewById(R.id.radio_Sell).performClick();
        }
        if (fixed) {
            dialog.findViewById(R.id.radio_fixed).performClick();
        }
        ((TextView) dialog.findViewById(R.id.price_edit)).setText(price);
        ((TextView) dialog.findViewById(R.id.quantity_edit)).setText(qty);
        // An empty string clears the commission field, while null keeps whatever the dialog
        // prefilled, as an edit needs.
        if (commission != null) {
            ((TextView) dialog.findViewById(R.id.commission_edit)).setText(commission);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    static void buyNew(Start start, String symbol, String price, String qty) {
        // A plain buy with an empty commission field and no fixed fee, so the average price equals
        // the buy price.
        ok(add(start, symbol), false, price, qty, "", false);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A row as the list shows it: symbol, quantity, unrealised P&L, day P&L. */
    static String row(Start start, int i) {
        ListView list = start.findViewById(R.id.portfolio_list);
        // getView with a null convertView builds a fresh row, independent of which rows are laid
        // out.
        View v = list.getAdapter().getView(i, null, list);
        return text(v, R.id.symbol) + " " + text(v, R.id.current) + " " + text(v, R.id.change) + " " + text(v, R.id.percentage);
    }

    static List<String> symbols(Start start) {
        ListView list = start.findViewById(R.id.portfolio_list);
        List<String> symbols = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            symbols.add(((PortFolioEntity) list.getAdapter().getItem(i)).getSymbol());
        }
        return symbols;
    }

    static PortFolioEntity entity(Start start, int i) {
        return (PortFolioEntity) ((ListView) start.findViewById(R.id.portfolio_list)).getAdapter().getItem(i);
    }

    /** Opens the detail dialog of a row. */
    static Dialog detail(Start start, int i) {
        ((ListView) start.findViewById(R.id.portfolio_list)).performItemClick(null, i, i);
        AppHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    static String header(Start start) {
        ListView list = start.findViewById(R.id.portfolio_summary);
        View v = list.getAdapter().getView(0, null, list);
        return text(v, R.id.PortFolio_Value) + " | " + text(v, R.id.PortFolio_PL) + " | "
                + text(v, R.id.Relaized_pl) + " | " + text(v, R.id.today_Value);
    }

    @Test
    public void addNewSymbolThenHeldOneGoesToBuySell() {
        Start start = portfolio();
        AlertDialog dialog = add(start, "TCS");
        assertEquals("Add  TCS to Portfolio", shadowOf(dialog).getTitle().toString());
        // 10 at 4000, 1% brokerage: cost 40400, average 4040; quote 4347.47 (+154.54)
        ok(dialog, false, "4000", "10", "1", false);
        // Unrealised P&L is 43474.7 - 40400 = 3074.7, and day P&L is 10 × 154.54 = 1545.4.
        assertEquals("TCS 10 3074.7 1545.4", row(start, 0));

        dialog = add(start, "TCS");
        assertEquals("Buy/Sell : TCS", shadowOf(dialog).getTitle().toString());
        assertEquals("Last Traded Price - 4347.47\nNumber Of Stocks - 10\nAverage Buy Price - 4040",
                text(dialog.getWindow().getDecorView(), R.id.buy_sell_title));
        // sell 4 at 4500, fixed 20: realised 18000 - 20 - 4 x 4040 = 1820; 6 left at cost 24240
        ok(dialog, true, "4500", "4", "20", true);
        PortFolioEntity tcs = entity(start, 0);
        assertEquals(1820, tcs.getReliazedPL(), 1e-6);
        // Brokerage sums the 1% on the buy, which is 400, and the fixed 20 on the sell.
        assertEquals(420, tcs.getBrokerage(), 1e-6);
        // Six held: 6 × 4347.47 = 26084.82 less cost 24240 gives 1844.82, and 6 × 154.54 gives
        // 927.24.
        assertEquals("TCS 6 1844.82 927.24", row(start, 0));

        start = portfolio();
        // A fresh launch shows the same row and both transactions, so the sale was stored.
        assertEquals("TCS 6 1844.82 927.24", row(start, 0));
        assertEquals(2, entity(start, 0).getTransactionList().size());
    }

    @Test
    public void summaryHeaderAndSortByEachHeader() {
        Start start = portfolio();
        buyNew(start, "TCS", "4000", "10");
        buyNew(start, "ITC", "500", "100");
        buyNew(start, "SBIN", "800", "20");
        // cost 40000 + 50000 + 16000 = 106000; market 43474.7 + 47325 + 16943.8 = 107743.5;
        // day 1545.4 + 571 + 72.2 = 2188.6 = 2.06% of cost; unrealised 1743.5 = 1.64%
        assertEquals("Rs. 107743.5 | Rs. 1743.5 (1.64%) | Rs. 0 | Rs. 2188.6 (2.06%)", header(start));

        // default order: day P&L ascending
        assertEquals(List.of("SBIN", "ITC", "TCS"), symbols(start));
        // headers: symbol; "current" = quantity; "change" = unrealised P&L; "percentage" = day P&L
        int[] headers = {R.id.symbol, R.id.current, R.id.change, R.id.percentage};
        // For example, by unrealised P&L ascending: -2675 for the 100-share holding, then 943.8,
        // then 3474.7.
        String[][] ascending = {{"ITC", "SBIN", "TCS"}, {"TCS", "SBIN", "ITC"},
                {"ITC", "SBIN", "TCS"}, {"SBIN", "ITC", "TCS"}};
        // Hands the header ids and expected ascending orders to WatchListTest's shared check,
        // which reads each order through symbols().
        WatchListTest.assertHeadersSort(start, PortfolioTest::symbols, headers, ascending);
    }

    @Test
    public void detailDialogRefreshBuySellAndDelete() {
        Start start = portfolio();
        buyNew(start, "TCS", "4000", "10");
        Dialog dialog = detail(start, 0);
        View v = dialog.getWindow().getDecorView();
        // With no commission the average cost is the 4000 buy price, and realised P&L and total
        // brokerage are both 0.
        assertEquals("4347.47  (154.54) 10 4000 40000 43474.7 0 3474.7 0",
                text(v, R.id.current) + text(v, R.id.change) + " " + text(v, R.id.quantity) + " "
                        + text(v, R.id.avg_cost_price) + " " + text(v, R.id.value_at_cost) + " "
                        + text(v, R.id.value_at_market_price) + " " + text(v, R.id.rel_pnl) + " "
                        + text(v, R.id.urel_pnl) + " " + text(v, R.id.total_brokerage));

        // Spoils the held price so that the detail's refresh must fetch the quote again.
        entity(start, 0).setCurrent(1.0);
        v.findViewById(R.id.p_dialog_refresh).performClick();
        AppHarness.idle();
        assertEquals("4347.47", text(v, R.id.current));

        v.findViewById(R.id.p_dialog_buy_sell).performClick();
        // A price that is not a number is rejected with a toast, and nothing is recorded.
        ok(ShadowAlertDialog.getLatestAlertDialog(), false, "abc", "10", "", false);
        assertEquals("Please input correct values", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.p_dialog_buy_sell).performClick();
        // Selling 12 of the 10 held is refused, and the holding stays at 10.
        ok(ShadowAlertDialog.getLatestAlertDialog(), true, "4500", "12", "", false);
        assertEquals("Can't Sell 12 you have only 10 of TCS in you fragment_portfolio", ShadowToast.getTextOfLatestToast());
        // buy 10 more at 4200 + fixed 50: cost 82050 for 20, average 4102.5
        v.findViewById(R.id.p_dialog_buy_sell).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog(), false, "4200", "10", "50", true);
        assertEquals(4102.5, entity(start, 0).getAvgCostPrice(), 1e-9);
        // 20 × 4347.47 = 86949.4 less 82050 gives 4899.4, and 20 × 154.54 gives 3090.8.
        assertEquals("TCS 20 4899.4 3090.8", row(start, 0));

        // The detail dialog is opened again, and its delete raises a confirmation fragment tagged
        // "delete" plus the symbol.
        v = detail(start, 0).getWindow().getDecorView();
        v.findViewById(R.id.p_dialog_delete).performClick();
        AppHarness.idle();
        DialogFragment confirm = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("deleteTCS");
        // Pressing its btn_close view carries out the delete, as the empty list and zeroed header
        // then show.
        confirm.getView().findViewById(R.id.btn_close).performClick();
        AppHarness.idle();
        assertTrue(symbols(start).isEmpty());
        assertEquals("Rs. 0 | Rs. 0 (0%) | Rs. 0 | Rs. 0 (0%)", header(start));
        // A fresh launch is empty too, so the delete was stored.
        assertTrue(symbols(portfolio()).isEmpty());
    }

    @Test
    public void transactionEditAndDeleteRecomputeHoldingAndPortfolio() {
        Start start = portfolio();
        buyNew(start, "TCS", "4000", "10");
        detail(start, 0).findViewById(R.id.p_dialog_buy_sell).performClick();
        // A second plain buy of 10 at 4200, giving two transactions to edit.
        ok(ShadowAlertDialog.getLatestAlertDialog(), false, "4200", "10", "", false);

        detail(start, 0).findViewById(R.id.p_dialog_transaction_button).performClick();
        AppHarness.idle();
        Dialog transactions = ShadowDialog.getLatestDialog();
        ListView list = transactions.findViewById(R.id.transactions);
        assertEquals(2, list.getAdapter().getCount());

        // edit the first buy from 10 to 5: 15 held at cost 20000 + 42000
        list.performItemClick(null, 0, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog is prefilled from the stored double, so the price shows with a decimal
        // point.
        assertEquals("4000.0", text(edit.getWindow().getDecorView(), R.id.price_edit));
        ok(edit, false, "4000", "5", null, false);
        Portfolio portfolio = start.getPortfolio();
        assertEquals(15, entity(start, 0).getQuantity());
        assertEquals(62000, portfolio.getValueAtCost(), 1e-6);
        // Market value is the 15 held times the current quote.
        assertEquals(15 * 4347.47, portfolio.getValueAtMarketPrice(), 1e-6);

        // delete the second: 5 held at 4000
        list.performItemClick(null, 1, 1);
        // In the transaction dialog, the neutral button deletes the transaction.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHarness.idle();
        assertEquals(1, list.getAdapter().getCount());
        // 5 × 4347.47 = 21737.35 less cost 20000 gives 1737.35, and 5 × 154.54 gives 772.7.
        assertEquals("TCS 5 1737.35 772.7", row(start, 0));
        assertEquals(20000, portfolio.getValueAtCost(), 1e-6);
        assertEquals(1737.35, portfolio.getUnReliazedPL(), 1e-6);

        start = portfolio();
        assertEquals("TCS 5 1737.35 772.7", row(start, 0));

        // a saved sell counts back: sell 2 (3 held), edit it to 4 (1 held); 6 is more than the 5 before it
        detail(start, 0).findViewById(R.id.p_dialog_buy_sell).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog(), true, "4500", "2", "", false);
        detail(start, 0).findViewById(R.id.p_dialog_transaction_button).performClick();
        AppHarness.idle();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.transactions);
        // Position 1 is the sell just added, after the original buy.
        list.performItemClick(null, 1, 1);
        ok(ShadowAlertDialog.getLatestAlertDialog(), true, "4500", "4", null, false);
        assertEquals(1, entity(start, 0).getQuantity());
        list.performItemClick(null, 1, 1);
        ok(ShadowAlertDialog.getLatestAlertDialog(), true, "4500", "6", null, false);
        assertEquals("Can't Edit as you have only 5 to sell for this edit. ", ShadowToast.getTextOfLatestToast());
        // The rejected edit leaves the holding at 1.
        assertEquals(1, entity(start, 0).getQuantity());
    }

    @Test
    public void refreshAllAndAutoRefresh() throws Exception {
        Start start = portfolio();
        buyNew(start, "ITC", "500", "100");
        PortFolioEntity itc = entity(start, 0);
        // Spoils the held price, so the refresh button must restore it from the quote.
        itc.setCurrent(1.0);
        click(start, R.id.refresh);
        assertEquals(473.25, itc.getCurrent(), 1e-9);
        // 100 × 473.25 = 47325 against cost 50000 is -2675, which is -5.35%; day P&L 571 is 1.14%
        // of cost.
        assertEquals("Rs. 47325 | Rs. -2675 (-5.35%) | Rs. 0 | Rs. 571 (1.14%)", header(start));

        click(start, R.id.auto_refresh);
        assertEquals("Started Auto Refresh", ShadowToast.getTextOfLatestToast());
        itc.setCurrent(1.0);
        // A real 3.5 s wait lets the refresh timer fire; the idle then runs whatever it posted
        // back to the main thread.
        Thread.sleep(3500);
        AppHarness.idle();
        assertEquals(473.25, itc.getCurrent(), 1e-9);

        click(start, R.id.auto_refresh);
        assertEquals("Stopped Auto Refresh", ShadowToast.getTextOfLatestToast());
        itc.setCurrent(1.0);
        Thread.sleep(3500);
        AppHarness.idle();
        // Once auto refresh is stopped, the spoiled price stays after the same wait.
        assertEquals(1.0, itc.getCurrent(), 1e-9);
    }
}
