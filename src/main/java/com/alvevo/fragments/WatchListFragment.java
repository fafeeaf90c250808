/*
 * Shows the current watch list as a sortable list of quotes, with a news panel beside it. The user
 * can add symbols, remove or refresh single quotes, refresh all quotes, and record a buy or sell
 * into a portfolio from a quote's detail dialog. initViews takes the watch list from mainActivity,
 * sorts its quotes into watchQuotes and binds them to a QuoteListAdapter; onResume then calls
 * syncWithCurrentWatchList to pick up a list switched elsewhere. AsyncTask subclasses do network
 * and database work off the UI thread and notify the adapter when done. A scheduled pool created
 * in initViews runs RefreshRunnable every 3 seconds until onDestroyView shuts it down.
 */
package com.alvevo.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;
import com.alvevo.activity.DateSelector;
import com.alvevo.activity.Start;
import com.alvevo.stock.R;
import app.prefs.StartScreen;
import app.util.UiHelper;
import app.quote.ui.QuoteListAdapter;
import app.stock.callback.RefreshCallback;
import app.quote.dialog.QuoteDetailDialog;
import app.quote.task.WatchlistQuoteTask;
import app.format.Formats;
import app.stock.loader.QuoteStore;
import app.stock.loader.QuoteFetcher;
import app.stock.model.NewsItem;
import app.news.NewsFetcher;
import app.loader.DataLoader;
import app.stock.refresh.RefreshRunnable;
import app.stock.symbols.SymbolLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Fields used here but not declared, such as mainActivity, app, addContainer, addButton,
 * newsToggleButton, autoRefreshButton and autoRefreshEnabled, are inherited from
 * QuoteNewsFragment. Row taps arrive through onItemClick.
 */
public class WatchListFragment extends QuoteNewsFragment implements AdapterView.OnItemClickListener {


    /**
     * Backs listView. It is built on watchQuotes in initViews and is handed a fresh list by
     * syncWithCurrentWatchList.
     */
    private QuoteListAdapter quoteAdapter;


    private AutoCompleteTextView symbolInput;


    /**
     * References to the last add and full-refresh tasks. startRefreshTask cancels the previous
     * refresh; addSymbol only drops its reference.
     */
    private AddQuoteTask addQuoteTask = null;
    private RefreshQuotesTask refreshTask = null;

    /**
     * The list being shown. syncWithCurrentWatchList compares its id with mainActivity's list to
     * detect a switch.
     */
    private WatchList watchList = null;


    /**
     * Passed to QuoteFetcher.refreshQuotes in RefreshQuotesTask, separately from watchQuotes.
     */
    private List<Quote> quotes = new ArrayList<Quote>();
    /**
     * A sorted list taken from watchList.getQuotesAsList(). Context-menu positions index into it,
     * so it must stay in adapter order. Removals must also be applied to watchList.getQuotes() and
     * the database, as onQuoteSelected does.
     */
    private List<Quote> watchQuotes = new ArrayList<Quote>();
    /**
     * An empty list means news is due: shouldRefreshNews returns true until fetchNews fills it.
     */
    private List<NewsItem> newsItems = new ArrayList<NewsItem>();

    private ListView listView;
    private WatchListFragment watchListFragment;
    /**
     * Created in initViews and stopped in onDestroyView. The period used is refreshIntervalMs -
     * 2000, so 5000 gives 3000 ms.
     */
    ScheduledExecutorService refreshScheduler = null;
    int refreshIntervalMs = 5000;
    /**
     * Created with the fragment. onQuoteDialog reads its year, month and day as the default trade
     * date.
     */
    private Calendar calendar = Calendar.getInstance();


    /**
     * Parses the typed text into a Quote and starts AddQuoteTask unless the quote is already
     * listed. The cap is 200 quotes. Text with a colon past position 0 keeps what follows the last
     * colon, trimmed but with case kept: "ab:xyz" gives "xyz". Otherwise the whole text is
     * upper-cased: "xyz" gives "XYZ", and ":xyz" gives ":XYZ". The raw text becomes the title.
     */
    private synchronized void addSymbol() {
        if (watchQuotes.size() < 200) {
            String input = symbolInput.getText().toString().trim();

            Quote quote = new Quote();
            quote.setTitle(input);
            quote.setIndex(SymbolLoader.indexPrefix);

            int indexOfColon = input.lastIndexOf(":");
            if (indexOfColon > 0) {
                quote.setSymbol(input.substring(indexOfColon + 1, input.length()).trim());
            } else {
                quote.setSymbol(input.toUpperCase());
            }

            // The duplicate check relies on Quote's equals against the quotes already shown.
            if (!watchQuotes.contains(quote)) {
                if (addQuoteTask != null) {
                    addQuoteTask = null;
                }
                // Replacing the reference does not stop an earlier run, which still completes and
                // adds its own result.
                addQuoteTask = new AddQuoteTask();
                addQuoteTask.execute(quote);
            } else {
                Toast.makeText(mainActivity, input + " is already added in Watch List", Toast.LENGTH_SHORT).show();
                symbolInput.setText(null);
            }
            // The input is cleared in both branches, ready for the next symbol.
            symbolInput.setText(null);
        } else {
            Toast.makeText(mainActivity, "A Watchlist can not have more then 200 stocks", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Switches to news. The toggle label changes to the stocks text, which onButtonClick's refresh
     * case later checks to pass the click to the superclass. The header is also set to show the
     * list name.
     */
    @Override
    protected void showNewsPanel() {
        newsToggleButton.setText(getResources().getString(R.string.bottom_bar_Stocks));
        addContainer.setVisibility(View.GONE);
        findView(R.id.list_container_name).setVisibility(View.GONE);
        findView(R.id.list_container).setVisibility(View.GONE);
        findView(R.id.list_container_news).setVisibility(View.VISIBLE);
        autoRefreshButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        mainActivity.setHeaderText("WATCHLIST (News) : " + watchList.getName());
    }

    /**
     * Handles three cases. On the first call it adopts mainActivity's list. If the list id
     * changed, it saves the old list's quotes in the background, adopts the new list, clears its
     * news and shows the quotes panel. If the list is unchanged it only reloads. In every case it
     * re-reads and re-sorts the quotes, hands them to the adapter and updates the header and
     * auto-refresh button.
     */
    public void syncWithCurrentWatchList() {
        if (watchList == null) {
            watchList = mainActivity.getWatchList();
            updateQuoteColors();
            newsItems.clear();
            showQuotesPanel();
        } else if (watchList.getId() != mainActivity.getWatchList().getId()) {
            // The quotes are captured before watchList is reassigned, so the old list's edits are
            // the ones saved.
            new SaveWatchListTask().execute(watchList.getQuotesAsList());
            watchList = mainActivity.getWatchList();
            watchQuotes = watchList.getQuotesAsList();
            updateQuoteColors();
            newsItems.clear();
            showQuotesPanel();
        }

        // Reloaded on every call so changes made to watchList elsewhere appear. The sort uses
        // whichever comparator the column buttons last chose.
        watchQuotes = watchList.getQuotesAsList();
        Collections.sort(watchQuotes, DataLoader.quoteDefaultSorter);

        quoteAdapter.setQuotes(watchQuotes);
        quoteAdapter.notifyDataSetChanged();

        // Ends the progress shown at the end of initViews.
        mainActivity.hideProgress();
        mainActivity.setHeaderText("WATCHLIST : " + watchList.getName());
        updateAutoRefreshButton();
    }

    /**
     * Cancels any running full refresh with interruption before starting a new one, so only the
     * latest run is tracked.
     */
    public void startRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        refreshTask = new RefreshQuotesTask();
        UiHelper.executeTask(refreshTask, new String[0]);
    }

    /**
     * Writes a quote list to the database on a background thread. Exceptions are printed and not
     * reported to the user.
     */
    class SaveWatchListTask extends AsyncTask<List<Quote>, Integer, StartScreen> {
        @Override
        protected StartScreen doInBackground(List<Quote>... arg0) {
            try {
                List<Quote> quoteList = arg0[0];
                mainActivity.getDatabaseHelper().updateQuotes(quoteList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return StartScreen.WATCHLIST;
        }

        @Override
        protected void onPostExecute(StartScreen startScreen) {
        }
    }

    /**
     * Calls updateColors on each shown quote. Used after the quotes are loaded or the list
     * changes.
     */
    public void updateQuoteColors() {
        for (Quote quote : watchQuotes) {
            quote.updateColors();
        }
    }


    /**
     * Saves watch-list data first, then stops the periodic refresh threads. Any exception from the
     * shutdown, including a scheduler that was never created, is ignored.
     */
    @Override
    public void onDestroyView() {
        mainActivity.saveData(StartScreen.WATCHLIST);
        try {
            refreshScheduler.shutdownNow();
        } catch (Exception e) {
        }
        super.onDestroyView();
    }


    /**
     * Re-syncs on every resume so a list chosen on another screen is shown. The add panel is
     * hidden once there are quotes.
     */
    @Override
    public void onResume() {
        super.onResume();
        syncWithCurrentWatchList();
        if (!watchQuotes.isEmpty()) {
            addContainer.setVisibility(View.GONE);
        }

        mainActivity.refreshBanner();
        quoteAdapter.notifyDataSetChanged();
    }

    /**
     * Registering the list for a context menu makes a long press build the menu in
     * onCreateContextMenu.
     */
    @Override
    public void onStart() {
        if (watchQuotes.size() != 0) {
            addContainer.setVisibility(View.GONE);
        }
        mainActivity.refreshBanner();
        registerForContextMenu(listView);
        super.onStart();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes watchQuotes directly, which holds only while the adapter shows
        // watchQuotes in the same order.
        Quote quote = watchQuotes.get(info.position);
        menu.setHeaderTitle(quote.getTitle());
        // Item ids 0 and 1 must match the cases in onContextItemSelected(MenuItem): 0 removes the quote and 1
        // refreshes it.
        menu.add(0, 0, 0, "Remove Quote");
        menu.add(0, 1, 0, "Update Quote");

    }

    /**
     * Opens the detail dialog for the tapped row's quote.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Quote quote = (Quote) quoteAdapter.getItem(position);
        showQuoteDetails(quote);
    }

    /**
     * Deletes each shown quote from the database and from watchList's collection, then empties the
     * shown list and clears the input.
     */
    @Override
    public void removeAllStocks() {
        for (Quote quote : watchQuotes) {
            mainActivity.getDatabaseHelper().deleteQuote(quote);
            watchList.getQuotes().remove(quote);
        }
        watchQuotes.clear();
        quoteAdapter.notifyDataSetChanged();
        symbolInput.setText(null);

    }

    /**
     * Replaces the news with items fetched for the current watch quotes.
     */
    @Override
    public void fetchNews() {
        // The old list is cleared before being replaced. Anyone still holding the list returned
        // earlier by getNewsItems() sees it empty.
        newsItems.clear();
        newsItems = NewsFetcher.getNewsForQuotes(watchQuotes, mainActivity);
    }


    @Override
    protected List<NewsItem> getNewsItems() {
        return newsItems;
    }

    /**
     * Switches back to quotes. It sets the toggle to the news label, which makes onButtonClick's
     * refresh case refresh all quotes. It also shows the list, add and auto-refresh controls.
     */
    @Override
    protected void showQuotesPanel() {
        newsToggleButton.setText(getResources().getString(R.string.bottom_bar_news));
        findView(R.id.list_container_name).setVisibility(View.VISIBLE);
        findView(R.id.list_container).setVisibility(View.VISIBLE);
        findView(R.id.list_container_news).setVisibility(View.GONE);
        autoRefreshButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        mainActivity.setHeaderText("WATCHLIST : " + watchList.getName());
    }

    /**
     * News is refetched only while empty. syncWithCurrentWatchList clears it on a list switch, so
     * a new list gets fresh news.
     */
    @Override
    protected boolean shouldRefreshNews() {
        return newsItems.isEmpty();
    }


    /**
     * Refreshes one quote in the background. The callback redraws the list once the new data
     * arrives.
     */
    public void refreshQuote(Quote quote) {
        WatchlistQuoteTask refreshQuoteTask = new WatchlistQuoteTask(mainActivity, quote, new RefreshCallback() {
            @Override
            public void onRefresh(Object object) {
                quoteAdapter.notifyDataSetChanged();
            }
        });

        UiHelper.executeTask(refreshQuoteTask, new String[0]);
    }

    /**
     * Set-up order matters. The watch list is read and sorted before the adapter is built on it.
     * The layout is inflated before any view lookup. The progress shown at the end stays until
     * syncWithCurrentWatchList hides it on resume.
     */
    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenName = "WatchList";
        // Kept so that anonymous and inner code, such as RefreshRunnable and QuoteDetailDialog,
        // receive this fragment.
        watchListFragment = this;
        watchList = mainActivity.getWatchList();

        watchQuotes = watchList.getQuotesAsList();
        Collections.sort(watchQuotes, DataLoader.quoteDefaultSorter);

        rootView = inflater.inflate(R.layout.fragment_watchlist, container, false);

        mainActivity.setHeaderText("WATCHLIST : " + watchList.getName());
        updateQuoteColors();


        listView = (ListView) findView(R.id.watch_list);


        // The adapter starts on watchQuotes. Later syncs give it a new list through setQuotes.
        quoteAdapter = new QuoteListAdapter(watchQuotes, (Start) getActivity());

        listView.setAdapter(quoteAdapter);

        listView.setEmptyView(findView(R.id.empty));

        listView.setOnItemClickListener(this);
        // A cache colour hint of 0 is transparent, so the list draws no opaque background while
        // scrolling.
        listView.setCacheColorHint(0);

        findClickableView(R.id.watch_add_symbols_button);

        symbolInput = (AutoCompleteTextView) findView(R.id.autocomplete_country);

        // Autocomplete suggestions come from SymbolLoader.symbols.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.list_item, SymbolLoader.symbols);
        symbolInput.setAdapter(adapter);


        // Two threads run the refresh runnable every refreshIntervalMs - 2000 = 3000 ms, with the
        // same 3000 ms first delay. The pool is shut down in onDestroyView().
        refreshScheduler = Executors.newScheduledThreadPool(2);
        RefreshRunnable runnable = new RefreshRunnable(watchListFragment);
        // and execute on pool
        refreshScheduler.scheduleAtFixedRate(runnable, refreshIntervalMs - 2000, refreshIntervalMs - 2000, TimeUnit.MILLISECONDS);
        // Restores the auto-refresh state that mainActivity kept from the last time the fragment
        // ran.
        autoRefreshEnabled = mainActivity.watchListAutoRefresh;

        super.initViews(inflater, container, savedInstanceState);
        mainActivity.showProgress();
        addButton.requestFocus();
        selectTab(true, false, false);
    }

    /**
     * Sends analytics events for some buttons. The sort buttons each cycle between an ascending
     * and a descending comparator. For example, tapping the symbol header sets quoteNameSorter, a
     * second tap sets quoteNameSorterDesc, and a third sets quoteNameSorter again.
     * quoteDefaultSorter is static, so the choice also drives the sorts in
     * syncWithCurrentWatchList and initViews.
     */
    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.watch_add_symbols_button:
                Tracker tracker = app.getTracker();
                HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
                event.setCategory("WATCHLIST BUTTONS");
                event.setAction("BUTTON PRESSED");
                event.setLabel("WATCHLIST ADD STOCK");
                tracker.send(event.build());

                final InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() is null when no view has focus, so each call is checked before
                // the keyboard is hidden.
                if (imm != null && mainActivity.getCurrentFocus() != null && mainActivity.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);
                }

                // A symbol is added only when the network is up, since AddQuoteTask must fetch the
                // quote to accept it.
                if (QuoteStore.isNetworkAvailable(mainActivity)) {
                    try {
                        addSymbol();
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            e.getMessage();
                        }
                    }
                } else
                    Toast.makeText(mainActivity, "Internet is not availabe", Toast.LENGTH_SHORT).show();
                break;
            case R.id.symbol: {
                if (DataLoader.quoteDefaultSorter == DataLoader.quoteNameSorter) {
                    DataLoader.quoteDefaultSorter = DataLoader.quoteNameSorterDesc;
                } else {
                    DataLoader.quoteDefaultSorter = DataLoader.quoteNameSorter;
                }
                quoteAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.refresh: {
                // The toggle shows the news label only while the quotes panel is visible. In that
                // case every quote is refreshed; in the news panel the superclass handles the
                // click.
                if (newsToggleButton.getText().equals(getResources().getString(R.string.bottom_bar_news))) {
                    startRefreshTask();
                    Tracker tracker1 = app.getTracker();
                    HitBuilders.EventBuilder event1 = new HitBuilders.EventBuilder();
                    event1.setCategory("WATCHLIST BUTTONS");
                    event1.setAction("BUTTON PRESSED");
                    event1.setLabel("WATCHLIST REFRESH ALL");
                    tracker1.send(event1.build());
                    mainActivity.showInterstitialAd();
                } else {
                    super.onButtonClick(v);
                }
                break;
            }
            case R.id.change: {
                if (DataLoader.quoteDefaultSorter == DataLoader.quoteChangeSorter) {
                    DataLoader.quoteDefaultSorter = DataLoader.quoteChangeSorterDesc;
                } else {
                    DataLoader.quoteDefaultSorter = DataLoader.quoteChangeSorter;
                }
                quoteAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.percentage: {
                if (DataLoader.quoteDefaultSorter == DataLoader.quotePertSorter) {
                    DataLoader.quoteDefaultSorter = DataLoader.quotePertSorterDesc;
                } else {
                    DataLoader.quoteDefaultSorter = DataLoader.quotePertSorter;
                }
                quoteAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.current: {
                if (DataLoader.quoteDefaultSorter == DataLoader.quoteCurrentSorter) {
                    DataLoader.quoteDefaultSorter = DataLoader.quoteCurrentSorterDesc;
                } else {
                    DataLoader.quoteDefaultSorter = DataLoader.quoteCurrentSorter;
                }
                quoteAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.auto_refresh:
                if (!autoRefreshEnabled) {
                    // The state is mirrored into mainActivity.watchListAutoRefresh so that a recreated
                    // fragment restores it in initViews.
                    autoRefreshEnabled = true;
                    mainActivity.watchListAutoRefresh = true;

                    Toast.makeText(mainActivity, "Started Auto Refresh", Toast.LENGTH_SHORT).show();
                    updateAutoRefreshButton();

                    Tracker tracker1 = app.getTracker();
                    HitBuilders.EventBuilder event1 = new HitBuilders.EventBuilder();
                    event1.setCategory("WATCHLIST BUTTONS");
                    event1.setAction("BUTTON PRESSED");
                    event1.setLabel("WATCHLIST AUTO REFRESH START");
                    tracker1.send(event1.build());
                } else {
                    autoRefreshEnabled = false;
                    mainActivity.watchListAutoRefresh = false;
                    Toast.makeText(mainActivity, "Stopped Auto Refresh", Toast.LENGTH_SHORT).show();
                    updateAutoRefreshButton();

                    Tracker tracker1 = app.getTracker();
                    HitBuilders.EventBuilder event1 = new HitBuilders.EventBuilder();
                    event1.setCategory("WATCHLIST BUTTONS");
                    event1.setAction("BUTTON PRESSED");
                    event1.setLabel("WATCHLIST AUTO REFRESH STOP");
                    tracker1.send(event1.build());
                }
                break;
            // Opens the suggestion list and shows the add panel that onResume and onStart hide
            // once quotes exist.
            case R.id.add_button:
                symbolInput.showDropDown();
                addContainer.setVisibility(View.VISIBLE);

                break;
            default:
                super.onButtonClick(v);
                break;
        }

    }

    /**
     * Fetches a typed symbol in the background. If found, it stores the quote in watchList's
     * database rows and adds it to the shown list on the UI thread. It returns null on success or
     * a message to show.
     */
    class AddQuoteTask extends AsyncTask<Quote, Integer, String> {

        private Quote added;

        @Override
        protected String doInBackground(Quote... params) {
            Quote quote = params[0];

            // Only the symbol and index are copied, so the loaded quote is built from fetched data
            // rather than the raw title.
            Quote freshQuote = new Quote();
            freshQuote.setSymbol(quote.getSymbol());
            freshQuote.setIndex(quote.getIndex());
            String msg = "Please try Again - Network Glitch";
            boolean loaded = false;
            try {
                loaded = QuoteStore.loadQuoteWithIndex(freshQuote, mainActivity, mainActivity.indexName);
                if (loaded) {
                    mainActivity.getDatabaseHelper().addQuoteToWatchList(watchList, freshQuote);
                    added = freshQuote;
                    // A null message means the quote was found and stored. onPostExecute then
                    // shows it and closes the add panel instead of showing a toast.
                    msg = null;
                } else {
                    msg = "Symbol not availble -  " + freshQuote.getSymbol();
                }
            } catch (com.google.gson.JsonParseException ex) {
               msg = "Symbol not availble -  " + freshQuote.getSymbol();
            } catch (Exception e) {
            }
            return msg;
        }

        @Override
        protected void onPreExecute() {
            mainActivity.showProgress();
            super.onPreExecute();
        }


        /**
         * On success the quote is appended to the end of watchQuotes, and the add panel closes. On
         * failure a toast shows the message.
         */
        @Override
        protected void onPostExecute(String msg) {
            try {
                if (msg == null) {
                    watchQuotes.add(added);
                }
                quoteAdapter.notifyDataSetChanged();
                mainActivity.hideProgress();
                if (msg == null) {
                    addContainer.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }


    // Called when the user selects a contextual menu item
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Quote quote = watchQuotes.get(info.position);
        switch (item.getItemId()) {
            case 0:
                onQuoteSelected(quote);
                break;
            case 1:
                try {
                    refreshQuote(quote);
                    // Invalidation redraws the rows at once; the refresh callback redraws again
                    // when data arrives.
                    quoteAdapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                }
                break;
        }
        return true;
    }


    /**
     * Removes the quote from the shown list, the database and watchList's collection, and shows
     * the add panel when nothing is left.
     */
    @Override
    public void onQuoteSelected(Quote quote) {
        watchQuotes.remove(quote);
        if (watchQuotes.isEmpty()) {
            addContainer.setVisibility(View.VISIBLE);
        }
        mainActivity.getDatabaseHelper().deleteQuote(quote);
        watchList.getQuotes().remove(quote);
        quoteAdapter.notifyDataSetChanged();

    }

    /**
     * Dialog state shared between the spinner listener, which sets the portfolio and entity, and
     * the Ok handler, which builds and saves the transaction. Each onQuoteDialog call resets it.
     */
    Portfolio selectedPortfolio = null;
    PortFolioEntity selectedEntity = null;
    Transaction pendingTransaction = null;
    String lastTradedInfo = null;

    /**
     * Builds a dialog to record a trade of the quote into a chosen portfolio. Picking a portfolio
     * finds any holding of the symbol and shows the last price and position. Ok parses price,
     * quantity and optional commission, adds a transaction to a new or existing holding and saves
     * it. It then opens the portfolio screen.
     */
    @Override
    public void onQuoteDialog(final Quote quote, final Dialog quoteDialog) {
        selectedPortfolio = null;
        selectedEntity = null;
        pendingTransaction = null;

        if (quote != null) {
            String title = "Add  " + quote.getSymbol() + " to Portfolio";

            LayoutInflater inflater = LayoutInflater.from(mainActivity);

            List<Portfolio> portfolios = mainActivity.getPortfolios();
            List<String> portfolioNames = getPortfolioNames(portfolios);
            final View layout = inflater.inflate(R.layout.portfolio_dialogue_watchlist, null);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, portfolioNames);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final Spinner spinner = layout.findViewById(R.id.portfolio_selector);
            spinner.setAdapter(spinnerArrayAdapter);

            AlertDialog.Builder dialog = null;
            // The Material alert theme is only available from API 21 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new AlertDialog.Builder(mainActivity, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                dialog = new AlertDialog.Builder(mainActivity);
            }

            dialog.setTitle(title);
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            final TextView messageText = layout.findViewById(R.id.message_text);
            final EditText priceEdit = layout.findViewById(R.id.price_edit);
            final EditText quantityEdit = layout.findViewById(R.id.quantity_edit);
            final RadioButton buy = layout.findViewById(R.id.radio_buy);
            final RadioButton sell = layout.findViewById(R.id.radio_Sell);
            final Button dateButton = layout.findViewById(R.id.date_button);
            final RadioButton fixed = layout.findViewById(R.id.radio_fixed);
            final EditText commissionEdit = layout.findViewById(R.id.commission_edit);


            // DateSelector holds the chosen date and receives DatePickerDialog's result. The Ok
            // handler reads the trade date from it.
            final DateSelector dateSelector = new DateSelector(year, month, day, dateButton);
            dateButton.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")

                @Override
                public void onClick(View v) {
                    new DatePickerDialog(mainActivity, dateSelector, dateSelector.getYear(), dateSelector.getMonth(), dateSelector.getDay()).show();
                }
            });
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceEdit.setHint("Buy Price");
                }
            });
            sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceEdit.setHint("Sell Price");
                }
            });

            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                    try {
                        boolean isSell = sell.isChecked();
                        // Empty or non-numeric price or quantity throws into the catch below,
                        // which shows a toast and saves nothing.
                        Double price = Double.parseDouble(priceEdit.getText().toString());
                        Integer quantity = Integer.parseInt(quantityEdit.getText().toString());
                        Float commission = 0f;
                        Float commissionPert = 0f;
                        boolean isFixed = fixed.isChecked();
                        // A blank commission leaves both commission values at 0.
                        if (commissionEdit.getText() != null && !commissionEdit.getText().toString().trim().equals("")) {
                            if (isFixed) {
                                commissionPert = Float.parseFloat(commissionEdit.getText().toString());
                            } else {
                                commission = Float.parseFloat(commissionEdit.getText().toString());
                            }
                        }
                        boolean updateEntity = false;
                        boolean validQuantity = true;
                        // A sale must not exceed the holding. With 10 held, selling 4 records a
                        // transaction, while selling 12 shows a toast and saves nothing. The
                        // spinner listener enables the sell option only when a holding exists.
                        if (isSell) {
                            if (selectedEntity.getQuantity() >= quantity) {
                                // That Date constructor counts years from 1900, so the picked year
                                // is passed as year - 1900. The month is zero-based, as Calendar
                                // gives it.
                                pendingTransaction = new Transaction(price, quantity, new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()), isSell, selectedEntity, commission, commissionPert, isFixed);
                                pendingTransaction.setPortfolioEntity(selectedEntity);
                                selectedEntity.addTransaction(pendingTransaction);
                                updateEntity = true;
                            } else {
                                Toast.makeText(mainActivity, "Can't Sell " + quantity + " you have only " + selectedEntity.getQuantity() + " of " + quote.getSymbol() + " in you fragment_portfolio", Toast.LENGTH_LONG).show();
                                validQuantity = false;
                            }
                        } else {
                            // A first buy creates a new holding in the selected portfolio.
                            // updateEntity stays false, so the holding is inserted before its
                            // transaction.
                            if (selectedEntity == null) {
                                selectedEntity = new PortFolioEntity(quote);
                                pendingTransaction = new Transaction(price, quantity, new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()), isSell, selectedEntity, commission, commissionPert, isFixed);
                                selectedEntity.setPortfolio(selectedPortfolio);
                                selectedEntity.addTransaction(pendingTransaction);
                                selectedPortfolio.getPortFolioEntities().add(selectedEntity);
                            } else {
                                pendingTransaction = new Transaction(price, quantity, new Date(dateSelector.getYear() - 1900, dateSelector.getMonth(), dateSelector.getDay()), isSell, selectedEntity, commission, commissionPert, isFixed);
                                selectedEntity.addTransaction(pendingTransaction);
                                updateEntity = true;
                            }
                        }

                        // validQuantity is false only for an over-sale. In every other path the
                        // holding and transaction are saved, then the portfolio is updated and
                        // written back.
                        if (validQuantity) {
                            if (updateEntity) {
                                mainActivity.getDatabaseHelper().addTransaction(pendingTransaction);
                                mainActivity.getDatabaseHelper().updatePortFolioEntity(selectedEntity);
                            } else {
                                mainActivity.getDatabaseHelper().addPortFolioEntity(selectedEntity);
                                mainActivity.getDatabaseHelper().addTransaction(pendingTransaction);
                            }
                            selectedPortfolio.update();
                            mainActivity.getDatabaseHelper().updatePortfolio(selectedPortfolio);
                            quoteDialog.dismiss();

                            // After saving, the dialogs close and the app moves to the portfolio
                            // just changed.
                            mainActivity.setPortfolio(selectedPortfolio);
                            mainActivity.showPortfolioFragment();

                            Tracker tracker = app.getTracker();
                            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
                            event.setCategory("WATCHLIST BUTTONS");
                            event.setAction("BUTTON PRESSED");
                            event.setLabel("WATCHLIST BUY SELL SUCCESS");
                            tracker.send(event.build());
                        }

                    } catch (Exception e) {
                        Toast.makeText(mainActivity, "Please input correct values", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            // Each selection looks up the portfolio by name and its holding by symbol. It
            // refreshes the info text and allows selling only when a holding exists.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String portfolioName = parent.getItemAtPosition(position).toString();
                    selectedPortfolio = findPortfolioByName(mainActivity.getPortfolios(), portfolioName);
                    selectedEntity = findEntityBySymbol(selectedPortfolio, quote.getSymbol());
                    lastTradedInfo = "Last Traded Price - " + quote.getCurrent();
                    if (selectedEntity != null) {
                        // With a holding, the text gains the share count and the average buy price
                        // formatted by Formats.priceFormat.
                        lastTradedInfo += "\nNumber Of Stocks - " + selectedEntity.getQuantity() + "\nAverage Buy Price - " + Formats.priceFormat.format(selectedEntity.getAvgCostPrice());
                        sell.setEnabled(true);
                    } else {
                        sell.setEnabled(false);
                    }
                    messageText.setText(lastTradedInfo);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            dialog.setView(layout);
            dialog.show();
        } else {
            Toast.makeText(mainActivity, "Failed! Please try again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Passes this fragment to the detail dialog along with the quote.
     */
    private void showQuoteDetails(Quote quote) {
        final Dialog quoteDialog = new QuoteDetailDialog(quote, getActivity(), watchListFragment, true);
        quoteDialog.show();
    }


    /**
     * Returns the first portfolio whose name matches exactly, or null if none does.
     */
    private static Portfolio findPortfolioByName(List<Portfolio> portfolios, String name) {
        Portfolio retval = null;
        for (Portfolio portfolio : portfolios) {
            if (portfolio.getName().equals(name)) {
                retval = portfolio;
                break;
            }
        }
        return retval;
    }

    /**
     * Matches symbols without regard to case. The loop has no break, so if several holdings match,
     * the last one wins; null if none match.
     */
    private static PortFolioEntity findEntityBySymbol(Portfolio portfolio, String symbol) {
        PortFolioEntity retVal = null;
        for (PortFolioEntity entity : portfolio.getPortFolioEntitiesAsList()) {
            if (entity.getSymbol().equalsIgnoreCase(symbol)) {
                retVal = entity;
            }
        }
        return retVal;
    }

    /**
     * Keeps the portfolio order, so a spinner position matches the same index in getPortfolios().
     */
    private static List<String> getPortfolioNames(List<Portfolio> portfolios) {
        List<String> retval = new ArrayList<String>();
        for (Portfolio portfolio : portfolios) {
            retval.add(portfolio.getName());
        }
        return retval;
    }


    /**
     * Refreshes watchQuotes through QuoteStore and quotes through QuoteFetcher on a background
     * thread, ignoring any exception. It shows progress while running and redraws the list
     * afterwards.
     */
    class RefreshQuotesTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                QuoteStore.refreshQuotes(mainActivity, watchQuotes);
                QuoteFetcher.refreshQuotes(mainActivity, quotes, getActivity());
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
        protected void onPostExecute(Void result) {
            mainActivity.hideProgress();
            quoteAdapter.notifyDataSetChanged();
        }


    }
}
