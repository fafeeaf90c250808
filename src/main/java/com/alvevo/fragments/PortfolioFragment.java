/*
 * Shows the holdings of the activity's current portfolio in a sortable list, with a summary list
 * beside it and a news panel that can be swapped in. The user can add symbols, record buy and sell
 * transactions, edit or delete past transactions, and remove holdings. Each change follows the
 * same path: the in-memory entity and portfolio are changed, written through the activity's
 * database helper, then `portfolio.update()` runs and both adapters are notified. Quote refreshes
 * and symbol lookups run as AsyncTasks, and a scheduled executor drives `AutoRefreshTask`.
 * `onItemClick` sets `selectedEntity` and `detailDialog`, and the dialog buttons and the
 * edit-transaction dialog read that shared state afterwards.
 */
package com.alvevo.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.alvevo.activity.DateSelector;
import com.alvevo.activity.TransactionDialog;
import com.alvevo.stock.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.prefs.StartScreen;
import app.util.UiHelper;
import app.stock.callback.RefreshCallback;
import app.format.Formats;
import app.stock.loader.PortfolioLoader;
import app.stock.model.NewsItem;
import app.news.NewsFetcher;
import app.stock.refresh.AutoRefreshTask;
import app.loader.DataLoader;
import app.stock.symbols.SymbolLoader;
import app.stock.task.EntityRefreshTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PortfolioFragment extends QuoteNewsFragment implements
        AdapterView.OnItemClickListener {
    /**
     * The symbol lookup currently in flight, if any. `addSymbol` cancels it before starting a new
     * one, so only the latest lookup opens a dialog.
     */
    private SymbolLookupTask symbolTask = null;

    /**
     * Milliseconds. `initViews` subtracts 2000 from it to get the scheduling delay and period. A
     * value of 2000 or less gives a non-positive period, which `scheduleAtFixedRate` rejects with
     * an `IllegalArgumentException`.
     */
    int refreshInterval = 5000;
    /**
     * The holding-detail dialog for the last tapped row, or null before any row is tapped.
     * `onItemClick` rebuilds it on every tap, and the dialog button cases and `updateDetailDialog`
     * act on it.
     */
    private Dialog detailDialog = null;
    /**
     * The holding the user last tapped. The delete, buy/sell, transaction-list and refresh buttons
     * act on it, and so does every branch of `showEditTransactionDialog`.
     */
    private PortFolioEntity selectedEntity;
    /**
     * These text views are assigned only when `showDetailDialog` builds a new dialog, so they
     * always point into the most recently built one.
     */
    private TextView currentText;
    private TextView changeText;
    private TextView quantityText;
    private TextView avgCostText;
    private TextView valueAtCostText;
    private TextView valueAtMarketText;
    private TextView realizedPnLText;
    private TextView unrealizedPnLText;

    private TextView lastUpdatedText;
    private TextView brokerageText;
    private ListView portfolioList;
    /**
     * Shows the portfolio-wide totals through `PortfolioHeaderAdapter`, which holds its own
     * reference to the portfolio.
     */
    private ListView summaryList = null;
    private AutoCompleteTextView symbolInput;
    /**
     * Re-sorts `entities` on every `notifyDataSetChanged`, so any caller that notifies it also
     * re-applies the current sort order.
     */
    private EntryAdapter entryAdapter;
    private PortfolioHeaderAdapter summaryAdapter;
    /**
     * A single-thread scheduler that runs `AutoRefreshTask`. It is created in `initViews` and
     * stopped in `onDestroyView`.
     */
    private ScheduledExecutorService refreshExecutor = null;
    /**
     * This placeholder is replaced by the activity's portfolio in `initViews`.
     * `syncWithCurrentPortfolio` swaps it when the activity switches portfolios.
     */
    private Portfolio portfolio = new Portfolio();
    /**
     * The holdings backing the list. Add and remove paths change both this list and
     * `portfolio.getPortFolioEntities()`, so the two collections are kept in step by hand.
     */
    private List<PortFolioEntity> entities = new ArrayList<PortFolioEntity>();
    /**
     * Cached news rows. An empty list makes `shouldRefreshNews` ask for a new fetch, and a
     * portfolio switch empties it.
     */
    private List<NewsItem> newsItems = new ArrayList<NewsItem>();
    /**
     * A reference to this fragment, so that anonymous classes such as the `Runnable` in
     * `onButtonClick` can pass it on while their own `this` is the inner object.
     */
    private PortfolioFragment portfolioFragment;

    /**
     * The quote refresh started most recently. `refreshAllQuotes` cancels it before starting
     * another.
     */
    private RefreshAllTask portfolioTask = null;
    /**
     * Captured once when the fragment is constructed. The add and buy/sell dialogs read their
     * default year, month and day from it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Cleared each time `showBuySellDialog` opens. It holds the transaction that the dialog's OK
     * handler built, if any.
     */
    Transaction lastTransaction = null;

    /**
     * Hides the add panel, both quote containers and the add and auto-refresh buttons, then shows
     * the news container. The toggle button's text changes to the Stocks label, and the refresh
     * case in `onButtonClick` reads that text to tell which panel is showing.
     */
    @Override
    protected void showNewsPanel() {
        addContainer.setVisibility(View.GONE);
        newsToggleButton.setText(getResources().getString(R.string.bottom_bar_Stocks));

        findView(R.id.list_container_name).setVisibility(View.GONE);
        findView(R.id.list_container).setVisibility(View.GONE);
        findView(R.id.list_container_news).setVisibility(View.VISIBLE);
        autoRefreshButton.setVisibility(View.GONE);

        addButton.setVisibility(View.GONE);

        mainActivity.setHeaderText("PORTFOLIO (News) : " + portfolio.getName());

    }

    /**
     * Realigns the fragment with the activity's current portfolio. If the ids differ, the old
     * holdings are saved in the background before the switch, the summary adapter is repointed,
     * cached news is dropped, and the quote panel is shown. In every case the list is reloaded,
     * re-sorted and redrawn, and the header and auto-refresh button are updated.
     */
    public void syncWithCurrentPortfolio() {
        // The list is emptied first and then replaced at the end with the holdings of whichever
        // portfolio is now current.
        this.entities.clear();

        // With no portfolio held, the activity's one is adopted directly and nothing is saved.
        if (portfolio == null) {
            portfolio = mainActivity.getPortfolio();
            newsItems.clear();
            showQuotesPanel();
        } else if (portfolio.getId() != mainActivity.getPortfolio().getId()) {
            // The old portfolio's holdings are persisted before the field is overwritten.
            // Otherwise the reference needed to save them would be lost.
            new SaveEntriesTask().execute(portfolio.getPortFolioEntitiesAsList());
            portfolio = mainActivity.getPortfolio();
            // The summary adapter keeps its own portfolio reference, so it must be pointed at the
            // new one or it would keep showing the old totals.
            summaryAdapter.setPortfolio(this.portfolio);
            newsItems.clear();
            showQuotesPanel();
        }

        this.entities = portfolio.getPortFolioEntitiesAsList();
        this.entryAdapter.notifyDataSetChanged();
        this.summaryAdapter.notifyDataSetChanged();
        mainActivity.setHeaderText("PORTFOLIO : " + portfolio.getName());
        updateAutoRefreshButton();
    }

    /**
     * Starts a background refresh of every holding's quote. Any earlier refresh is cancelled
     * first, so at most one started here is running.
     */
    public void refreshAllQuotes() {

        if (portfolioTask != null) {
            portfolioTask.cancel(true);
            portfolioTask = null;
        }
        portfolioTask = new RefreshAllTask();
        UiHelper.executeTask(portfolioTask);
    }

    /**
     * Writes a list of holdings to the database off the UI thread. `syncWithCurrentPortfolio` uses
     * it when leaving a portfolio. The returned `StartScreen` is a fixed value, and
     * `onPostExecute` ignores it.
     */
    class SaveEntriesTask extends
            AsyncTask<List<PortFolioEntity>, Integer, StartScreen> {

        @Override
        protected StartScreen doInBackground(List<PortFolioEntity>... param) {

            try {
                List<PortFolioEntity> temp = param[0];
                mainActivity.getDatabaseHelper().updatePortFolioEntities(temp);
            } catch (Exception e) {

            }
            return StartScreen.WATCHLIST;
        }

        @Override
        protected void onPostExecute(StartScreen start) {

        }
    }

    /**
     * Repaints the open detail dialog from `selectedEntity` after a transaction edit or delete. It
     * does nothing while `detailDialog` is null. Unlike `showDetailDialog`, it leaves the current
     * price text and the change colour as they were.
     */
    public void updateDetailDialog() {

        if (detailDialog != null) {
            changeText.setText("  (" + Formats.priceFormat.format(selectedEntity.getChange()) + ")");
            quantityText.setText("" + selectedEntity.getQuantity());
            avgCostText.setText(Formats.priceFormat.format(selectedEntity.getAvgCostPrice()));
            valueAtCostText.setText(Formats.priceFormat.format(selectedEntity.getValueAtCost()));
            valueAtMarketText.setText(Formats.priceFormat.format(selectedEntity.getValueAtMarketPrice()));
            realizedPnLText.setText(Formats.priceFormat.format(selectedEntity.getReliazedPL()));
            unrealizedPnLText.setText(Formats.priceFormat.format(selectedEntity.getUnReliazedPL()));
            lastUpdatedText.setText(selectedEntity.getLastUpdatedTime());
            brokerageText.setText(Formats.priceFormat.format(selectedEntity.getBrokerage()));
            // Notifies the dialog that its content changed after the texts were rewritten.
            detailDialog.onContentChanged();
        }
    }

    /**
     * Saves the activity's data for the portfolio screen and stops the auto-refresh scheduler.
     * `shutdownNow` interrupts a running `AutoRefreshTask`. The try block absorbs any exception
     * from the shutdown, including an executor that was never created.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        mainActivity.saveData(StartScreen.PORTFOLIO);
        try {
            refreshExecutor.shutdownNow();
        } catch (Exception e) {

        }
    }

    /**
     * Once any holding exists, the add panel stays hidden. This rule is applied again in `onStart`
     * and after a successful add.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (this.entities.size() != 0) {
            this.addContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same hide-when-non-empty rule as `onResume`, then asks the activity to refresh
     * its banner.
     */
    @Override
    public void onStart() {

        super.onStart();

        if (this.entities.size() != 0) {
            this.addContainer.setVisibility(View.GONE);
        }

        mainActivity.refreshBanner();
    }

    /**
     * `position` indexes `entities` directly, which matches the adapter because `getCount` and
     * `getView` use the same list. `detailDialog` is reset to null so `showDetailDialog` builds a
     * fresh dialog and rebinds the detail text fields to it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PortFolioEntity entity = this.entities.get(position);
        selectedEntity = entity;
        detailDialog = null;
        detailDialog = showDetailDialog(entity, detailDialog);
        detailDialog.show();
    }

    /**
     * Each holding is deleted from the database and from the portfolio's own collection inside the
     * loop. `entities` itself is cleared only after the loop, so the list being iterated is never
     * changed during the iteration.
     */
    @Override
    public void removeAllStocks() {
        for (PortFolioEntity entity : entities) {
            mainActivity.getDatabaseHelper().deletePortFolioEntity(entity);
            portfolio.getPortFolioEntities().remove(entity);
        }
        entities.clear();
        // The totals are recomputed from the now-empty portfolio before it is written, so the
        // stored row matches.
        portfolio.update();
        mainActivity.getDatabaseHelper().updatePortfolio(portfolio);

        entryAdapter.notifyDataSetChanged();
        summaryAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes every holding's quote. `onPreExecute` shows progress on the UI thread,
     * `doInBackground` fetches quotes and recomputes and saves the totals off it, and
     * `onPostExecute` re-sorts, redraws and hides progress.
     */
    class RefreshAllTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                // `entities` is read on the worker thread while the UI thread may still draw from
                // it. Exceptions from the fetch or save are caught, so `onPostExecute` still runs
                // and clears the progress indicator.
                PortfolioLoader.refreshPortfolio(mainActivity, entities);
                portfolio.update();
                mainActivity.getDatabaseHelper().updatePortfolio(portfolio);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            mainActivity.showProgress();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void param) {
            entryAdapter.notifyDataSetChanged();
            summaryAdapter.notifyDataSetChanged();
            mainActivity.hideProgress();
        }
    }

    /**
     * Adapter for the holdings list. Row positions index `entities`, and item ids are simply
     * positions.
     */
    public class EntryAdapter extends BaseAdapter implements ListAdapter {

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Object getItem(int pos) {
            // An out-of-range position returns null instead of throwing.
            try {
                return entities.get(pos);
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    String message = e.getMessage();
                }
                return null;
            }

        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses recycled rows through the `ViewHolder` in the tag. The symbol column shows the
         * title instead of the symbol when `SymbolLoader.chinese` is set. The current column shows
         * quantity, the change column shows unrealized P&L, and the percentage column shows day
         * P&L in the entity's colour. Any exception while filling a row is dropped, and the
         * recycled view is returned as-is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater
                        .from(mainActivity)
                        .inflate(R.layout.portfolio_cell, parent, false);
                holder = new ViewHolder();

                holder.changeView = convertView.findViewById(R.id.change);
                holder.currentView = convertView.findViewById(R.id.current);
                holder.symbolView = convertView.findViewById(R.id.symbol);
                holder.percentageView = convertView.findViewById(R.id.percentage);
                holder.nameView =  convertView.findViewById(R.id.name);

                // Storing the holder in the tag lets later calls skip the five `findViewById`
                // lookups for a recycled row.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                PortFolioEntity row = entities.get(position);

                if (row != null) {
                    int color = ((position % 2) > 0) ? 0xff330033 : 0xff003333;

                    holder.symbolView.setTextColor(color);
                    if (SymbolLoader.chinese) {
                        holder.symbolView.setText(row.getTitle());
                    } else {
                        holder.symbolView.setText(row.getSymbol());
                    }

                    // Quantity goes through the price format here, the same formatter used for
                    // money values.
                    holder.currentView.setText(Formats.priceFormat.format(row.getQuantity()));
                    holder.currentView.setTextColor(Color.BLACK);
                    holder.symbolView.setTextColor(Color.BLACK);

                    holder.changeView.setText(Formats.priceFormat.format(row.getUnReliazedPL()));
                    holder.changeView.setTextColor(Color.BLACK);

                    holder.nameView.setText("Cost Price: "
                            + Formats.priceFormat.format(row.getAvgCostPrice())
                            + " Market Price: "
                            + Formats.priceFormat.format(row.getCurrent())+"  "
                            + row.getLastUpdatedTime());
                    holder.nameView.setTextColor(Color.BLUE);

                    holder.percentageView.setText(Formats.priceFormat.format(row.getDayPnL()));
                    holder.percentageView.setTextColor(row.getCurrentColor());
                }
            } catch (Exception e) {

            }
            return convertView;
        }

        // Keeps the list ordered by the currently selected sort column
        @Override
        public synchronized void notifyDataSetChanged() {
            // The sorter is a static field of DataLoader, so the chosen order applies to every
            // adapter and fragment instance that sorts with it.
            Collections.sort(entities, DataLoader.portfolioDefaultSorter);
            super.notifyDataSetChanged();
        }

    }

    /**
     * Caches the five text views of one list row so recycled rows can be refilled without further
     * lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView currentView;
        TextView symbolView;
        TextView changeView;
        TextView percentageView;
    }

    /**
     * Order matters here. The portfolio and `entities` must be set before the adapters that read
     * them are created, and `rootView` must be inflated before any `findView` call. This class's
     * own views, executor and flags are all set before `super.initViews` runs.
     */
    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        // Stored for inner classes that need the fragment, such as the `Runnable` that opens the
        // transaction list.
        portfolioFragment = this;
        portfolio = mainActivity.getPortfolio();
        entities = portfolio.getPortFolioEntitiesAsList();
        rootView = inflater.inflate(R.layout.fragment_portfolio, container, false);
        screenName = "Portfolio";
        portfolioList = (ListView) findView(R.id.portfolio_list);
        // When the adapter reports no rows, the list shows the empty view instead.
        portfolioList.setEmptyView(findView(R.id.empty));
        entryAdapter = new EntryAdapter();
        portfolioList.setAdapter(entryAdapter);
        portfolioList.setOnItemClickListener(this);
        // A zero cache colour hint makes the list's scrolling cache transparent.
        portfolioList.setCacheColorHint(0);

        // Created on the thread running `initViews`, so runnables posted to it in `onButtonClick`
        // run there.
        this.handler = new Handler();

        summaryList = (ListView) findView(R.id.portfolio_summary);
        summaryAdapter = new PortfolioHeaderAdapter(mainActivity, this.portfolio);
        summaryList.setAdapter(summaryAdapter);

        // The fragment itself is the click listener. The `add_symbols_button` case in
        // `onButtonClick` reads the symbol entered below.
        findView(R.id.add_symbols_button).setOnClickListener(this);
        symbolInput = (AutoCompleteTextView) findView(R.id.autocomplete_country);
        // The autocomplete suggests from `SymbolLoader.symbols`.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity,
                R.layout.list_item, SymbolLoader.symbols);
        symbolInput.setAdapter(adapter);

        // A single worker thread, shut down in onDestroyView(). With refreshInterval at 5000, the task first
        // runs after 3000 ms and then every 3000 ms.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        refreshExecutor.scheduleAtFixedRate(
                new AutoRefreshTask(this), refreshInterval - 2000,
                refreshInterval - 2000, TimeUnit.MILLISECONDS);

        // Restores the auto-refresh choice from the activity, which the auto-refresh toggle keeps
        // current.
        autoRefreshEnabled = mainActivity.portfolioAutoRefresh;

        super.initViews(inflater, container, savedInstanceState);

        mainActivity.setHeaderText("PORTFOLIO : " + portfolio.getName());
        selectTab(false, true, false);
    }

    /**
     * Builds the holding-detail dialog when passed null, wiring its buttons to this fragment and
     * binding the detail text fields to it. A non-null dialog is reused, but its values are
     * written through the fields bound at the last build. In both cases the title, colour and
     * every figure are filled from `entity`, and the dialog is returned.
     */
    public Dialog showDetailDialog(final PortFolioEntity entity, Dialog dialog) {

        if (dialog == null) {
            // From Lollipop on, the dialog uses the platform Material alert theme. Older versions
            // use the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new Dialog(mainActivity, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                dialog = new Dialog(mainActivity);
            }
            dialog.setContentView(R.layout.portfolio_detail);

            dialog.findViewById(R.id.p_dialog_delete).setOnClickListener(this);
            dialog.findViewById(R.id.p_dialog_refresh).setOnClickListener(this);
            dialog.findViewById(R.id.p_dialog_buy_sell).setOnClickListener(this);
            dialog.findViewById(R.id.p_dialog_close).setOnClickListener(this);
            dialog.findViewById(R.id.p_dialog_transaction_button).setOnClickListener(this);

            currentText = dialog.findViewById(R.id.current);
            changeText = dialog.findViewById(R.id.change);
            quantityText = dialog.findViewById(R.id.quantity);
            avgCostText = dialog.findViewById(R.id.avg_cost_price);
            valueAtCostText = dialog.findViewById(R.id.value_at_cost);
            valueAtMarketText = dialog.findViewById(R.id.value_at_market_price);
            lastUpdatedText = dialog.findViewById(R.id.last_update_time);
            brokerageText = dialog.findViewById(R.id.total_brokerage);

            realizedPnLText = dialog.findViewById(R.id.rel_pnl);
            unrealizedPnLText = dialog.findViewById(R.id.urel_pnl);

        }

        dialog.setTitle(entity.getTitle());

        // The change text takes the entity's current colour, the same value the list row uses for
        // its day P&L column.
        changeText.setTextColor(entity.getCurrentColor());

        currentText.setText(Formats.priceFormat.format(entity.getCurrent()));

        changeText.setText("  (" + Formats.priceFormat.format(entity.getChange()) + ")");
        quantityText.setText("" + entity.getQuantity());
        avgCostText.setText(Formats.priceFormat.format(entity.getAvgCostPrice()));
        valueAtCostText.setText(Formats.priceFormat.format(entity.getValueAtCost()));
        valueAtMarketText.setText(Formats.priceFormat.format(entity.getValueAtMarketPrice()));

        realizedPnLText.setText(Formats.priceFormat.format(entity.getReliazedPL()));
        unrealizedPnLText.setText(Formats.priceFormat.format(entity.getUnReliazedPL()));

        unrealizedPnLText.setText(Formats.priceFormat.format(entity.getUnReliazedPL()));
        lastUpdatedText.setText(entity.getLastUpdatedTime());
        brokerageText.setText(Formats.priceFormat.format(entity.getBrokerage()));
        return dialog;
    }

    /**
     * Dispatches clicks by view id for the screen buttons, the column headers and the detail
     * dialog. Ids not listed here fall through to the superclass.
     */
    @Override
    public void onButtonClick(View button) {
        final int id = button.getId();

        switch (id) {
            // Opens the suggestion list immediately and shows the add panel that holds the symbol
            // input.
            case R.id.add_button:
                symbolInput.showDropDown();
                addContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.add_symbols_button:
                // The keyboard is hidden before the lookup starts. A missing network shows a toast
                // and adds nothing.
                InputMethodManager imm = (InputMethodManager) mainActivity
                        .getSystemService(mainActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(symbolInput.getWindowToken(), 0);
                if (UiHelper.isNetworkAvailable(mainActivity)) {
                    addSymbol(symbolInput.getText().toString().trim());
                    Tracker t = app.getTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("PORTFOLIO BUTTONS")
                            .setAction("BUTTON PRESSED")
                            .setLabel("PORTFOLIO ADD STOCK").build());
                } else {
                    Toast.makeText(mainActivity, "Internet is not available",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            // Toggling writes both the fragment flag and the activity's portfolioAutoRefresh, which
            // initViews reads back.
            case R.id.auto_refresh:
                if (!autoRefreshEnabled) {
                    autoRefreshEnabled = true;
                    mainActivity.portfolioAutoRefresh = true;
                    Toast.makeText(mainActivity, "Started Auto Refresh",
                            Toast.LENGTH_SHORT).show();
                    updateAutoRefreshButton();
                    Tracker t = app.getTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("PORTFOLIO BUTTONS")
                            .setAction("BUTTON PRESSED")
                            .setLabel("PORTFOLIO AUTO REFRESH START").build());

                } else {
                    autoRefreshEnabled = false;
                    mainActivity.portfolioAutoRefresh = false;
                    Toast.makeText(mainActivity, "Stopped Auto Refresh",
                            Toast.LENGTH_SHORT).show();
                    updateAutoRefreshButton();
                    Tracker t = app.getTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("PORTFOLIO BUTTONS")
                            .setAction("BUTTON PRESSED")
                            .setLabel("PORTFOLIO AUTO REFRESH STOP").build());
                }

                break;

            case R.id.refresh:

                // The toggle reads the news label only while the quote panel is showing, because
                // `showQuotesPanel` sets that text. So quotes are refreshed there, and the news
                // panel's refresh is left to the superclass.
                if (newsToggleButton.getText().equals(getResources().getString(R.string.bottom_bar_news))) {
                    refreshAllQuotes();
                    Tracker t = app.getTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("PORTFOLIO BUTTONS")
                            .setAction("BUTTON PRESSED")
                            .setLabel("PORTFOLIO REFRESH ALL").build());
                    mainActivity.showInterstitialAd();
                } else {
                    super.onButtonClick(button);
                }
                break;

            // Each column header picks its sorter. Pressing a column while its plain sorter is
            // active swaps to its Desc counterpart, and any other state selects the plain one. For
            // example, symbol, symbol, symbol gives plain, Desc, plain. `notifyDataSetChanged`
            // then applies the chosen sorter.
            case R.id.symbol:
                if (DataLoader.portfolioDefaultSorter == DataLoader.portfolioSymbolSorter) {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioSymbolSorterDesc;
                } else {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioSymbolSorter;
                }
                entryAdapter.notifyDataSetChanged();
                break;

            // The change column shows unrealized P&L, but it sorts by the total P&L sorters.
            case R.id.change:
                if (DataLoader.portfolioDefaultSorter == DataLoader.portfolioTotalPnLSorter) {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioTotalPnLSorterDesc;
                } else {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioTotalPnLSorter;
                }
                entryAdapter.notifyDataSetChanged();
                break;

            // The current column shows quantity, so it sorts by the quantity sorters.
            case R.id.current:
                if (DataLoader.portfolioDefaultSorter == DataLoader.portfolioQuantitySorter) {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioQuantitySorterDesc;
                } else {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioQuantitySorter;
                }
                entryAdapter.notifyDataSetChanged();
                break;

            // The percentage column shows day P&L and sorts by the day P&L sorters.
            case R.id.percentage:
                if (DataLoader.portfolioDefaultSorter == DataLoader.portfolioDayPnLSorter) {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioDayPnLSorterDesc;
                } else {
                    DataLoader.portfolioDefaultSorter = DataLoader.portfolioDayPnLSorter;
                }
                entryAdapter.notifyDataSetChanged();
                break;

            // Asks for confirmation before removing the holding. The listener reads
            // `selectedEntity` when the user confirms. The fragment tag includes the symbol, so
            // each holding has its own tag.
            case R.id.p_dialog_delete:
                ConfirmDialogFragment
                        .newInstance(
                                new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        removeEntity(selectedEntity);
                                        detailDialog.hide();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, "Remove?",
                                "Please confirm to delete : "
                                        + selectedEntity.getSymbol())
                        .show(mainActivity.getSupportFragmentManager(),
                                "delete" + selectedEntity.getSymbol());
                break;

            // Opens the buy/sell dialog for the holding shown in the detail dialog.
            case R.id.p_dialog_buy_sell: {
                showBuySellDialog(selectedEntity);
                Tracker t = app.getTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("PORTFOLIO BUTTONS")
                        .setAction("BUTTON PRESSED")
                        .setLabel("PORTFOLIO BUY SELL START").build());
                break;
            }

            case R.id.p_dialog_transaction_button:

                // Posted to the handler instead of run inline. Inside the `Runnable`, `this` is
                // the runnable, so the stored `portfolioFragment` reference is passed to
                // `TransactionDialog`.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TransactionDialog transactionDialog = new TransactionDialog(
                                mainActivity, selectedEntity.getTransactionListasList(), portfolioFragment);
                        transactionDialog.show();

                    }
                });
                break;

            // `hide()` keeps the dialog object, and the next row tap replaces it with a newly
            // built one.
            case R.id.p_dialog_close:
                detailDialog.hide();
                break;
            case R.id.p_dialog_refresh:
                // Starts an asynchronous refresh that repaints the open dialog when it finishes.
                // If starting it throws, one more attempt is made, and a second failure is
                // ignored.
                try {
                    refreshEntity(this.selectedEntity, this.detailDialog);
                    detailDialog.onContentChanged();
                    Tracker t = app.getTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("PORTFOLIO BUTTONS")
                            .setAction("BUTTON PRESSED")
                            .setLabel("PORTFOLIO REFRESH SINGLE").build());
                    break;
                } catch (Exception e) {

                    try {
                        refreshEntity(this.selectedEntity, this.detailDialog);
                    } catch (Exception ee) {
                        if (e.getMessage() != null) {
                            String message = e.getMessage();
                        }
                    }
                    break;
                }
            default:
                super.onButtonClick(button);
                break;
        }
    }

    /**
     * Runs `EntityRefreshTask` for one holding. The callback repaints the given dialog with the
     * entity the task returns, or with the original entity when the result is null.
     */
    public void refreshEntity(final PortFolioEntity entry,
                              final Dialog dialog) {
        UiHelper.executeTask(new EntityRefreshTask(
                mainActivity, entry, new RefreshCallback() {

            @Override
            public void onRefresh(Object param) {
                if (param != null) {
                    showDetailDialog((PortFolioEntity) param, dialog);
                } else {
                    showDetailDialog(entry, dialog);
                }
            }
        }));

    }

    /**
     * Finds an existing holding with the same symbol and index, ignoring case, and returns the
     * first match or null. `SymbolLookupTask` uses it to decide between the add dialog and the
     * buy/sell dialog.
     */
    private PortFolioEntity findEntity(PortFolioEntity entity) {
        for (PortFolioEntity row : entities) {
            if (row.getSymbol().equalsIgnoreCase(entity.getSymbol())
                    && row.getIndex().equalsIgnoreCase(entity.getIndex())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Records a buy or sell for a holding that already exists. The OK handler parses the price,
     * quantity and optional commission, rejects a sell larger than the holding, and adds the
     * transaction to the entity. It then writes the transaction and entity, recomputes and writes
     * the portfolio, redraws, and closes the detail dialog. A parse failure or any other exception
     * shows the "correct values" toast, and nothing further in the handler runs.
     */
    public void showBuySellDialog(final PortFolioEntity entity) {
        lastTransaction = null;
        String message = "Last Traded Price - " + entity.getCurrent();

        message = message + "\nNumber Of Stocks - " + entity.getQuantity();
        message = message + "\nAverage Buy Price - "
                + Formats.priceFormat.format(entity.getAvgCostPrice());

        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        final View view = inflater.inflate(R.layout.dialogue_portfolio, null);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mainActivity,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mainActivity);
        }
        builder.setTitle("Buy/Sell : " + entity.getSymbol());

        // The dialog's default date comes from the `calendar` field captured when the fragment was
        // constructed.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        final TextView messageView = view
                .findViewById(R.id.buy_sell_title);
        messageView.setText(message);

        final EditText priceEdit = view
                .findViewById(R.id.price_edit);

        final EditText quantityEdit = view
                .findViewById(R.id.quantity_edit);

        final RadioButton buyRadio = view
                .findViewById(R.id.radio_buy);
        final RadioButton sellRadio = view
                .findViewById(R.id.radio_Sell);

        final Button dateButton = view.findViewById(R.id.date_button);

        final RadioButton fixedRadio = view.findViewById(R.id.radio_fixed);
        final EditText commissionEdit = view.findViewById(R.id.commission_edit);

        // `DateSelector` holds the chosen date and is given the date button. The OK handler reads
        // the date from it, and the date button reopens the picker at that date.
        final DateSelector dateSelector = new DateSelector(year, month, day, dateButton);

        dateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(mainActivity, dateSelector, dateSelector.getYear(), dateSelector.getMonth(), dateSelector.getDay()).show();
            }
        });

        // The radio choice only changes the price hint here. The OK handler reads `sellRadio`
        // itself to decide buy or sell.
        buyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setHint("Buy Price");
            }
        });

        sellRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setHint("Sell Price");
            }
        });

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            Double price = Double
                                    .parseDouble(priceEdit.getText().toString());
                            Integer qty = Integer
                                    .parseInt(quantityEdit.getText().toString());
                            boolean isSell = sellRadio.isChecked();
                            Float brokerage = Float.valueOf(0f);
                            Float brokerage_fixed = Float.valueOf(0f);
                            boolean isFixedCommision = fixedRadio.isChecked();

                            // A blank commission leaves both brokerage values at zero. Otherwise
                            // the value goes into the fixed field when the fixed radio is checked,
                            // and into the other field when it is not. Only one of the two is ever
                            // non-zero.
                            if (commissionEdit.getText() != null && !commissionEdit.getText().toString().trim().equals("")) {
                                if (isFixedCommision) {
                                    brokerage_fixed = Float.parseFloat(commissionEdit.getText().toString());
                                } else {
                                    brokerage = Float.parseFloat(commissionEdit.getText().toString());
                                }
                            }

                            boolean proceed = true;
                            boolean isNewTransaction = true;
                            if (isSell) {
                                // For example, holding 10 and selling 15 shows the toast, and
                                // nothing is added or written.
                                if (entity.getQuantity() < qty.intValue()) {
                                    Toast.makeText(mainActivity, "Can't Sell " + qty + " you have only " + entity.getQuantity() + " of " + entity.getSymbol() + " in you fragment_portfolio", Toast.LENGTH_LONG).show();
                                    proceed = false;
                                    isNewTransaction = false;
                                } else {
                                    // The deprecated `Date` constructor takes the year minus 1900
                                    // and a zero-based month. The `Calendar.MONTH` value read
                                    // above is also zero-based, so it is passed through unchanged.
                                    lastTransaction = new Transaction(price.doubleValue(), qty.intValue(),
                                            new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()),
                                            isSell, entity, brokerage.floatValue(), brokerage_fixed.floatValue(), isFixedCommision);
                                    entity.addTransaction(lastTransaction);
                                }
                            } else {
                                lastTransaction = new Transaction(price.doubleValue(), qty.intValue(),
                                        new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()),
                                        isSell, entity, brokerage.floatValue(), brokerage_fixed.floatValue(), isFixedCommision);
                                entity.addTransaction(lastTransaction);

                            }

                            if (proceed) {

                                if (isNewTransaction) {
                                    mainActivity.getDatabaseHelper().addTransaction(lastTransaction);
                                    mainActivity.getDatabaseHelper().updatePortFolioEntity(entity);
                                } else {
                                    mainActivity.getDatabaseHelper().addPortFolioEntity(entity);
                                    mainActivity.getDatabaseHelper().addTransaction(lastTransaction);
                                }
                                // Totals are recomputed after the entity gains its transaction, so
                                // the written portfolio row includes it.
                                portfolio.update();
                                mainActivity.getDatabaseHelper().updatePortfolio(portfolio);

                                // Both adapters are notified so the re-sorted rows and the summary
                                // totals show the new transaction.
                                entryAdapter.notifyDataSetChanged();
                                summaryAdapter.notifyDataSetChanged();
                                if (detailDialog != null) {
                                    detailDialog.dismiss();
                                }

                                Tracker t = app.getTracker();
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("PORTFOLIO BUTTONS")
                                        .setAction("BUTTON PRESSED")
                                        .setLabel("PORTFOLIO BUY SELL SUCCESS").build());
                            }

                        } catch (Exception e) {

                            Toast.makeText(mainActivity,
                                    "Please input correct values", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });

        builder.setView(view);

        builder.show();
    }

    /**
     * Removes one holding from the database and from both in-memory collections, then recomputes
     * and writes the portfolio totals and redraws. `removeEntity` and `removeAllStocks` follow the
     * same order.
     */
    public void removeEntity(PortFolioEntity entity) {
        mainActivity.getDatabaseHelper().deletePortFolioEntity(entity);
        entities.remove(entity);
        portfolio.getPortFolioEntities().remove(entity);
        portfolio.update();
        mainActivity.getDatabaseHelper().updatePortfolio(portfolio);
        entryAdapter.notifyDataSetChanged();
        summaryAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a newly looked-up symbol as a holding, with its first purchase. The sell option is
     * hidden and the transaction is always built as a buy. On OK, the entity is linked to the
     * portfolio and added to both collections, and the entity and transaction are inserted. The
     * totals are then recomputed and written, and the list is redrawn. Bad input shows a toast,
     * and because the work stops at the exception nothing is added.
     */
    public void showAddDialog(final PortFolioEntity entity) {
        String title = "Add  " + entity.getSymbol() + " to Portfolio";
        String message = "Last Traded Price - " + entity.getCurrent();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View view = inflater.inflate(R.layout.dialogue_portfolio, null);
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mainActivity,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mainActivity);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final EditText priceEdit = view
                .findViewById(R.id.price_edit);
        final EditText quantityEdit = view
                .findViewById(R.id.quantity_edit);
        final RadioButton sellRadio = view
                .findViewById(R.id.radio_Sell);
        final Button dateButton = view.findViewById(R.id.date_button);
        final RadioButton fixedRadio = view.findViewById(R.id.radio_fixed);
        final EditText commissionEdit = view.findViewById(R.id.commission_edit);

        // `INVISIBLE` rather than `GONE`, so the sell option keeps its space in the layout while
        // it cannot be chosen.
        sellRadio.setVisibility(View.INVISIBLE);

        final DateSelector dateSelector = new DateSelector(year, month, day,
                dateButton);

        dateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(mainActivity, dateSelector,
                        dateSelector.getYear(), dateSelector.getMonth(),
                        dateSelector.getDay()).show();
            }
        });

        priceEdit.setHint("Buy Price");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            Double price = Double
                                    .parseDouble(priceEdit.getText().toString());
                            Integer qty = Integer
                                    .parseInt(quantityEdit.getText().toString());
                            Float brokerage = Float.valueOf(0f);
                            Float brokerage_fixed = Float.valueOf(0f);
                            boolean isFixedCommision = fixedRadio.isChecked();

                            if (commissionEdit.getText() != null && !commissionEdit.getText().toString().trim().equals("")) {
                                if (isFixedCommision) {
                                    brokerage_fixed = Float.parseFloat(commissionEdit.getText().toString());
                                } else {
                                    brokerage = Float.parseFloat(commissionEdit.getText().toString());
                                }
                            }

                            Transaction transaction = new Transaction(price.doubleValue(), qty.intValue(),
                                    new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()),
                                    false, entity, brokerage.floatValue(), brokerage_fixed.floatValue(), isFixedCommision);

                            entity.addTransaction(transaction);
                            // The entity must belong to this portfolio before it is inserted and
                            // counted in the totals.
                            entity.setPortfolio(portfolio);
                            entities.add(entity);
                            portfolio.getPortFolioEntities().add(entity);

                            mainActivity.getDatabaseHelper().addPortFolioEntity(entity);
                            mainActivity.getDatabaseHelper().addTransaction(transaction);
                            portfolio.update();
                            mainActivity.getDatabaseHelper().updatePortfolio(portfolio);
                            // At least one holding now exists, so the add panel is hidden,
                            // matching the rule in onResume() and onStart().
                            addContainer.setVisibility(View.GONE);
                            entryAdapter.notifyDataSetChanged();
                            summaryAdapter.notifyDataSetChanged();

                        } catch (Exception e) {

                            Toast.makeText(mainActivity,
                                    "Please input correct values", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });
        builder.setView(view);
        builder.show();
    }

    /**
     * Edits or deletes a saved transaction of `selectedEntity`, so that entity must be the one
     * that owns `saved`. Both Update and Delete look the transaction up by id in `selectedEntity`,
     * change it, sync the entity, update the portfolio and write both. They then reload the
     * transaction dialog's list, repaint the detail dialog and redraw the adapters.
     */
    public void showEditTransactionDialog(final Transaction saved, final TransactionDialog transactionDialog) {

        // This local calendar shadows the field. It is set to the saved purchase date, so the
        // picker opens at that date instead of the fragment's creation date.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(saved.getPurchaseDate());
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View view = inflater.inflate(R.layout.transaction_edit_dialogue, null);
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mainActivity,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mainActivity);
        }
        builder.setTitle("Edit/Update Transaction");

        builder.setView(view);

        final EditText priceEdit = view.findViewById(R.id.price_edit);
        final EditText quantityEdit = view.findViewById(R.id.quantity_edit);
        final RadioButton buyRadio = view.findViewById(R.id.radio_buy);
        final RadioButton sellRadio = view.findViewById(R.id.radio_Sell);
        final Button dateButton = view.findViewById(R.id.date_button);
        final Button deleteButton = view.findViewById(R.id.delete_transaction);
        final RadioButton variableRadio = view.findViewById(R.id.radio_variable);
        final RadioButton fixedRadio = view.findViewById(R.id.radio_fixed);
        final EditText commissionEdit = view.findViewById(R.id.commission_edit);

        final DateSelector dateSelector = new DateSelector(year, month, day, dateButton);

        dateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(mainActivity, dateSelector,
                        dateSelector.getYear(), dateSelector.getMonth(),
                        dateSelector.getDay()).show();
            }
        });

        // The form is prefilled with the saved price and quantity, and both radio pairs are set
        // explicitly to match the saved flags.
        priceEdit.setText("" + saved.getPrice());
        quantityEdit.setText("" + saved.getQuantity());

        if (saved.isSell()) {
            buyRadio.setChecked(false);
            sellRadio.setChecked(true);
        } else {
            buyRadio.setChecked(true);
            sellRadio.setChecked(false);
        }

        // The commission box shows the fixed amount for a fixed-commission transaction and the
        // other brokerage value otherwise, mirroring how the add paths store them.
        if (saved.isFixedCommision()) {
            variableRadio.setChecked(false);
            fixedRadio.setChecked(true);
            commissionEdit.setText("" + saved.getBrokerage_fixed());
        } else {
            variableRadio.setChecked(true);
            fixedRadio.setChecked(false);
            commissionEdit.setText("" + saved.getBrokerage());
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        buyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        sellRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            Double price = Double
                                    .parseDouble(priceEdit.getText().toString());
                            Integer qty = Integer
                                    .parseInt(quantityEdit.getText().toString());

                            boolean isSell = sellRadio.isChecked();

                            Float brokerage = Float.valueOf(0f);
                            Float brokerage_fixed = Float.valueOf(0f);
                            boolean isFixedCommision = fixedRadio.isChecked();

                            if (commissionEdit.getText() != null && !commissionEdit.getText().toString().trim().equals("")) {
                                if (isFixedCommision) {
                                    brokerage_fixed = Float.parseFloat(commissionEdit.getText().toString());
                                } else {
                                    brokerage = Float.parseFloat(commissionEdit.getText().toString());
                                }
                            }

                            boolean proceed = true;
                            if (isSell) {
                                // The new sell quantity may not exceed the holding without the saved
                                // transaction: a saved sell is added back, a saved buy taken away.
                                // With 20 held after a saved sell of 10, that leaves 30.
                                int available = selectedEntity.getQuantity() + (saved.isSell() ? saved.getQuantity() : -saved.getQuantity());
                                if (available < qty) {
                                    Toast.makeText(mainActivity, "Can't Edit as you have only " + available + " to sell for this edit. ", Toast.LENGTH_LONG).show();
                                    proceed = false;
                                }
                            }
                            if (proceed) {
                                // The edit is applied to the entity's own transaction object,
                                // found by id, so the entity's in-memory list reflects the change
                                // before `sync()`.
                                Transaction transaction = selectedEntity.find(saved.getId());
                                transaction.setPrice(price);
                                transaction.setQuantity(qty);
                                transaction.setSell(isSell);
                                transaction.setBrokerage(brokerage);
                                transaction.setFixedCommision(isFixedCommision);
                                transaction.setBrokerage_fixed(brokerage_fixed);
                                // The same 1900-offset, zero-based-month conversion used when
                                // transactions are created.
                                transaction.setPurchaseDate(new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()));

                                mainActivity.getDatabaseHelper().updateTransaction(transaction);
                                // The entity is synced and the portfolio updated before either is
                                // written, so the stored rows follow the edited transaction.
                                selectedEntity.sync();
                                portfolio.update();
                                mainActivity.getDatabaseHelper().updatePortFolioEntity(selectedEntity);
                                mainActivity.getDatabaseHelper().updatePortfolio(portfolio);
                                transactionDialog.setTransactions(selectedEntity.getTransactionListasList());
                                updateDetailDialog();
                                entryAdapter.notifyDataSetChanged();
                                summaryAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            Toast.makeText(mainActivity,
                                    "Please input correct values", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });

        builder.setNeutralButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Delete removes the transaction from the database and from the entity's
                        // list, then follows the same sync, update, write and redraw sequence as
                        // Update. No quantity check is made here.
                        Transaction transaction = selectedEntity.find(saved.getId());
                        mainActivity.getDatabaseHelper().deleteTransaction(transaction);
                        selectedEntity.getTransactionList().remove(transaction);
                        selectedEntity.sync();
                        portfolio.update();
                        mainActivity.getDatabaseHelper().updatePortFolioEntity(selectedEntity);
                        mainActivity.getDatabaseHelper().updatePortfolio(portfolio);
                        transactionDialog.setTransactions(selectedEntity.getTransactionListasList());
                        updateDetailDialog();
                        entryAdapter.notifyDataSetChanged();
                        summaryAdapter.notifyDataSetChanged();
                    }
                });
        builder.show();
    }

    /**
     * Builds an unloaded holding from the typed text and starts a background lookup. The title is
     * the raw input and the index comes from `SymbolLoader.indexPrefix`. Blank input shows a toast
     * instead, and the input box is cleared in both cases.
     */
    private void addSymbol(String input) {
        PortFolioEntity entity = new PortFolioEntity();
        entity.setTitle(input);
        entity.setIndex(SymbolLoader.indexPrefix);
        int colonIndex = input.lastIndexOf(":");

        String symbol = "";
        // With a colon after the first character, the symbol is the trimmed text after the last
        // colon, with its case kept. "X:abc" gives "abc". Otherwise the whole input is
        // upper-cased: "abc" gives "ABC", and ":abc" gives ":ABC".
        if (colonIndex > 0) {
            symbol = input.substring(colonIndex + 1, input.length()).trim();
        } else {
            symbol = input.toUpperCase(Locale.getDefault());
        }

        entity.setSymbol(symbol);
        if (symbol != null && !symbol.trim().equals("")) {

            if (symbolTask != null) {
                symbolTask.cancel(true);
                symbolTask = null;
            }
            symbolTask = new SymbolLookupTask();
            symbolTask.execute(entity);
        } else {

            symbolInput.setText(null);
            Toast.makeText(mainActivity, "Please try Again or not at valid stock", Toast.LENGTH_SHORT).show();
        }
        symbolInput.setText(null);
    }

    /**
     * Loads quote data for a typed symbol off the UI thread, then routes the result on the UI
     * thread. An unknown symbol gets a toast. A symbol already held has its current price copied
     * onto the existing holding and opens the buy/sell dialog. A new symbol opens the add dialog.
     */
    private class SymbolLookupTask extends
            AsyncTask<PortFolioEntity, Integer, PortFolioEntity> {

        @Override
        protected PortFolioEntity doInBackground(PortFolioEntity... params) {
            PortFolioEntity entity = params[0];
            try {
                // `loaded` is set only when the loader reports success. An exception leaves it
                // false, so `onPostExecute` shows the not-available toast.
                if (PortfolioLoader.updatePortfolioEntry(entity, mainActivity,
                        mainActivity.indexName)) {
                    entity.setLoaded(true);
                }
            } catch (Exception e) {

            }
            return entity;
        }

        @Override
        protected void onPreExecute() {
            mainActivity.showProgress();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(PortFolioEntity entity) {
            try {
                mainActivity.hideProgress();

                if (!entity.isLoaded()) {
                    Toast.makeText(mainActivity,
                            "Symbol Not Available " + entity.getSymbol(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Matching on symbol and index ensures that adding a held symbol again records
                    // a further transaction instead of creating a duplicate holding.
                    PortFolioEntity already = findEntity(entity);
                    if (already != null) {
                        already.setCurrent(entity.getCurrent());
                        showBuySellDialog(already);
                    } else {

                        showAddDialog(entity);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The superclass's news list: this screen's news rows.
     */
    @Override
    protected List<NewsItem> getNewsItems() {
        return this.newsItems;
    }

    /**
     * Replaces newsItems with a new list built from the current holdings.
     */
    @Override
    public void fetchNews() {
        newsItems.clear();
        newsItems = NewsFetcher.getNewsForEntities(this.entities, this.mainActivity);
    }

    /**
     * The reverse of `showNewsPanel`. Setting the toggle text to the news label is what marks the
     * quote panel as showing for the refresh button.
     */
    @Override
    protected void showQuotesPanel() {
        newsToggleButton.setText(getResources().getString(R.string.bottom_bar_news));
        findView(R.id.list_container_name).setVisibility(View.VISIBLE);

        findView(R.id.list_container).setVisibility(View.VISIBLE);
        findView(R.id.list_container_news).setVisibility(View.GONE);
        autoRefreshButton.setVisibility(View.VISIBLE);

        addButton.setVisibility(View.VISIBLE);

        mainActivity.setHeaderText("PORTFOLIO : " + portfolio.getName());
    }

    /**
     * News is fetched again only while no news rows are cached. syncWithCurrentPortfolio clears
     * them on a portfolio switch.
     */
    @Override
    protected boolean shouldRefreshNews() {
        return newsItems.isEmpty();
    }

    /**
     * The quote callbacks do nothing on this screen. Holdings are opened through `onItemClick`.
     */
    @Override
    public void onQuoteSelected(Quote item) {

    }

    @Override
    public void onQuoteDialog(Quote quote, Dialog dialog) {

    }
}
