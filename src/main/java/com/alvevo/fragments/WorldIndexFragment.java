/*
 * Shows the world index watch list and swaps between a quote panel and a news panel. initViews
 * takes the activity's world index WatchList, derives the quotes list from it and wraps that list
 * in the adapter, so it must run before the lifecycle and click handlers that touch the adapter or
 * list view. Background tasks for a full refresh, a single refresh or an add change the quotes and
 * then call notifyDataSetChanged from their UI-thread callbacks. A scheduler started in initViews
 * runs RefreshRunnable repeatedly until onDestroyView shuts it down. Removals are applied to the
 * quotes list, the WatchList and the database.
 */
package com.alvevo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrobex.model.Quote;
import com.cyrobex.model.WatchList;
import com.alvevo.activity.Start;
import com.alvevo.stock.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.prefs.StartScreen;
import app.util.UiHelper;
import app.stock.callback.RefreshCallback;
import app.quote.dialog.QuoteDetailDialog;
import app.stock.loader.QuoteFetcher;
import app.stock.model.NewsItem;
import app.news.NewsFetcher;
import app.stock.refresh.RefreshRunnable;
import app.loader.DataLoader;
import app.stock.symbols.IndexLoader;
import app.stock.symbols.SymbolLoader;
import app.stock.task.RefreshQuoteTask;
import app.quote.ui.QuoteListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class WorldIndexFragment extends QuoteNewsFragment implements AdapterView.OnItemClickListener {

	/**
	 * Replaced in initViews by the activity's world index list. Removals must also reach this list
	 * so that it stays in step with quotes.
	 */
	private WatchList watchList = new WatchList();
	/**
	 * Backs the adapter. It is replaced in initViews with the WatchList's quotes and is passed to
	 * the background fetch calls.
	 */
	private List<Quote> quotes = new ArrayList<Quote>();
	private List<NewsItem> newsItems = new ArrayList<NewsItem>();
	private QuoteListAdapter adapter;
	private ListView listView;
	/**
	 * Reference to this fragment, set first in initViews, so it is null before then. It is handed
	 * to RefreshRunnable and to the detail dialog.
	 */
	private WorldIndexFragment fragment;
	private AutoCompleteTextView symbolInput;

	/**
	 * Stays null until initViews creates it; onDestroyView relies on a catch to cope with that.
	 */
	ScheduledExecutorService scheduler = null;
	/**
	 * Interval in milliseconds; initViews schedules the refresh at refreshInterval - 2000 = 3000
	 * ms.
	 */
	int refreshInterval = 5000;
	/**
	 * Holds the most recent add request; addSymbol cancels it before starting another.
	 */
	AddQuoteTask addTask = null;
	/**
	 * Quote Overrides
	 */
	@Override
	protected void showQuotesPanel() {
		// While quotes are shown, the toggle carries the news label. onButtonClick compares
		// against this text to decide whether refresh applies to quotes.
		newsToggleButton.setText(getResources().getString(R.string.bottom_bar_news));
		findView(R.id.list_container_name).setVisibility(View.VISIBLE);
		findView(R.id.list_container).setVisibility(View.VISIBLE);
		findView(R.id.list_container_news).setVisibility(View.GONE);
		autoRefreshButton.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.VISIBLE);
		mainActivity.setHeaderText("WORLD INDEXES");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 0 and 1 are the "Remove Quote" and "Update Quote" entries added in
		// onCreateContextMenu. Id 0 goes to onQuoteSelected, which deletes the quote, and id 1
		// refreshes only that quote.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Quote quote = quotes.get(info.position);
		switch (item.getItemId()) {
		case 0:
			onQuoteSelected(quote);
			break;
		case 1:
			try {
				refreshQuote(quote);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}
	/**
	 * Runs RefreshQuoteTask for one quote, and its callback redraws the list once the refresh is
	 * done.
	 */
	public void refreshQuote(Quote quote) {
		UiHelper.executeTask(new RefreshQuoteTask(mainActivity, quote, new RefreshCallback() {
			@Override
			public void onRefresh(Object object) {
				adapter.notifyDataSetChanged();
			};
		}), new String[0]);
	}
	@Override
	protected void showNewsPanel() {
		// Hides the add-symbol row as well, since adding has no meaning on the news panel.
		addContainer.setVisibility(View.GONE);
		newsToggleButton.setText(getResources().getString(R.string.bottom_bar_Stocks));
		findView(R.id.list_container_name).setVisibility(View.GONE);
		findView(R.id.list_container).setVisibility(View.GONE);
		findView(R.id.list_container_news).setVisibility(View.VISIBLE);
		autoRefreshButton.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		mainActivity.setHeaderText("WORLD INDEXES (News)");
	}

	@Override
	protected List<NewsItem> getNewsItems() {
		return newsItems;
	}

	@Override
	protected boolean shouldRefreshNews() {
		// News is fetched only while newsItems is empty, so a loaded list is reused until fetchNews
		// or clear empties it.
		return newsItems.isEmpty();
	}

	/**
	 * News
	 */
	@Override
	public void fetchNews() {
		newsItems.clear();
		// The old list is emptied before being replaced, so a list handed out earlier by
		// getNewsItems ends up empty rather than stale.
		newsItems = NewsFetcher.getIndexNews(quotes, mainActivity);
	}

	/**
	 * Refreshes every quote off the UI thread. Exceptions are swallowed, so onPostExecute still
	 * hides the progress indicator and redraws the list.
	 */
	class RefreshQuotesTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				QuoteFetcher.refreshQuotesWithToast(mainActivity, quotes, getActivity());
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
			adapter.notifyDataSetChanged();
		}
	}

	private RefreshQuotesTask refreshTask = null;

	/**
	 * Cancels any running full refresh before starting a new one, so repeated taps never leave two
	 * in flight from this method.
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
	 * Returns null on success or an error message to show. On success the quote is also saved to
	 * the watch list in the database.
	 */
	class AddQuoteTask extends AsyncTask<Quote, Integer, String> {

		@Override
		protected String doInBackground(Quote... params) {
			Quote quote = params[0];
			// A null result means success. This default message remains only when an exception
			// other than JsonParseException is thrown.
			String error = "Please try Again - Network Glitch";
			try {
				// A false result means the symbol could not be fetched, and the quote is not
				// stored.
				if (QuoteFetcher.addFetchedQuote(quotes, quote, mainActivity)) {
					mainActivity.getDatabaseHelper().addQuoteToWatchList(watchList, quote);
					error = null;
				}
				else
					error = "Symbol not availble -  " + quote.getSymbol();
			} catch (com.google.gson.JsonParseException e) {
				error = "Symbol not availble -  " + quote.getSymbol();
			}catch (Exception e2) {
			}
			return error;
		}

		@Override
		protected void onPreExecute() {
			mainActivity.showProgress();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			mainActivity.hideProgress();
			adapter.notifyDataSetChanged();
			// A null result means the add succeeded, so the add row is hidden; otherwise the
			// message is shown as a toast.
			if (result != null)
				Toast.makeText(mainActivity, result, Toast.LENGTH_SHORT).show();
			else
				addContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Called in initViews right after the quotes are loaded.
	 */
	public void updateColors() {
		for (Quote quote : quotes) {
			quote.updateColors();
		}
	}

	/**
	 * Lifecycle override
	 */
	@Override
	public void onStart() {
		// The add row stays visible only while the list is empty. registerForContextMenu needs the
		// listView that initViews created.
		if (quotes.size() != 0)
			addContainer.setVisibility(View.GONE);
		updateAutoRefreshButton();
		registerForContextMenu(listView);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (quotes.size() != 0)
			addContainer.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// Saves under the world index start screen before the scheduler stops.
		mainActivity.saveData(StartScreen.WORLDINDEX);
		try {
			// scheduler stays null until initViews runs, and the catch lets onDestroyView still
			// reach super in that case. shutdownNow also interrupts a refresh that is already
			// running.
			scheduler.shutdownNow();
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	/**
	 * No action is taken when the quote dialog is shown.
	 */
	@Override
	public void onQuoteDialog(Quote quote, Dialog dialog) {
	}

	@Override
	public void removeAllStocks() {
		// Each quote is deleted from the database and from the WatchList; the displayed list is
		// cleared only after the loop.
		for (Quote quote : quotes) {
			mainActivity.getDatabaseHelper().deleteQuote(quote);
			watchList.getQuotes().remove(quote);
		}
		quotes.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onQuoteSelected(Quote quote) {
		// When the last quote is removed, the add row reappears so a symbol can be entered again.
		quotes.remove(quote);
		if (quotes.isEmpty()) {
			addContainer.setVisibility(View.VISIBLE);
		}
		mainActivity.getDatabaseHelper().deleteQuote(quote);
		watchList.getQuotes().remove(quote);
		adapter.notifyDataSetChanged();
	}

	private void showQuoteDetails(Quote quote) {
		QuoteDetailDialog detailDialog = new QuoteDetailDialog(quote, getActivity(), fragment, false);
		detailDialog.show();
	}

	@Override
	public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set first because both RefreshRunnable and the detail dialog receive this reference.
		fragment = this;
		rootView = inflater.inflate(R.layout.fragment_watchlist, container, false);
		screenName = "WorldIndex";
		watchList = mainActivity.getWorldIndexList();
		// quotes must be taken from watchList before the adapter below is built around it.
		quotes = watchList.getQuotesAsList();
		updateColors();
		listView = (ListView) findView(R.id.watch_list);
		listView.setEmptyView(findView(R.id.empty));
		adapter = new QuoteListAdapter(quotes, (Start) getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A cache colour hint of 0 (transparent) stops the list drawing a solid background while
		// it scrolls.
		listView.setCacheColorHint(0);
		findClickableView(R.id.watch_add_symbols_button);
		symbolInput = (AutoCompleteTextView) findView(R.id.autocomplete_country);
		// Suggestions come from IndexLoader.indexNames, and picking one fills the text that
		// addSymbol parses.
		ArrayAdapter<String> symbolAdapter = new ArrayAdapter<String>(mainActivity, R.layout.list_item, IndexLoader.indexNames);
		symbolInput.setAdapter(symbolAdapter);
		// periodic refresh, run 2 seconds more often than refreshInterval
		scheduler = Executors.newScheduledThreadPool(2);
		// With refreshInterval 5000 the first run comes after 3000 ms and then every 3000 ms, on a
		// pool of two threads.
		scheduler.scheduleAtFixedRate(new RefreshRunnable(fragment), refreshInterval - 2000, refreshInterval - 2000, TimeUnit.MILLISECONDS);
		// autoRefreshEnabled is mirrored in mainActivity.worldIndexAutoRefresh, so the toggle state carries
		// over when the views are built again.
		autoRefreshEnabled = mainActivity.worldIndexAutoRefresh;
		super.initViews(inflater, container, savedInstanceState);
		showQuotesPanel();
		selectTab(false, false, true);
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			// The toggle shows the news label only while the quote panel is visible, so refresh
			// reloads quotes there; on the news panel it goes to the superclass.
			if (newsToggleButton.getText().equals(getResources().getString(R.string.bottom_bar_news))) {
				startRefreshTask();
				Tracker t = app.getTracker();
				HitBuilders.EventBuilder b = new HitBuilders.EventBuilder();
				b.setCategory("INDEX BUTTONS");
				b.setAction("BUTTON PRESSED");
				b.setLabel("INDEX REFRESH ALL");
				t.send(b.build());
				mainActivity.showInterstitialAd();
			} else
				super.onButtonClick(v);
			break;
		// Hides the keyboard, checks the network, then adds. An exception from addSymbol is
		// caught, and the analytics event is sent whatever the outcome.
		case R.id.watch_add_symbols_button: {
			InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(symbolInput.getWindowToken(), 0);
			if (!QuoteFetcher.isNetworkAvailable(mainActivity)) {
				Toast.makeText(mainActivity, "Internet is not availabe", Toast.LENGTH_SHORT).show();
			} else
				try {
					addSymbol();
				} catch (Exception e) {
					if (e.getMessage() != null)
						e.getMessage();
				}
			Tracker t = app.getTracker();
			HitBuilders.EventBuilder b = new HitBuilders.EventBuilder();
			b.setCategory("INDEX BUTTONS");
			b.setAction("BUTTON PRESSED");
			b.setLabel("INDEX ADD STOCK");
			t.send(b.build());
			break;
		}
		// Opens the suggestion dropdown together with the add row.
		case R.id.add_button:
			symbolInput.showDropDown();
			addContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.change:
			// Pressing the same column again switches to the descending sorter; any other state
			// selects the ascending one. The sorter is a static DataLoader field, so the choice is
			// not limited to this fragment.
			if (DataLoader.quoteDefaultSorter == DataLoader.quoteChangeSorter)
				DataLoader.quoteDefaultSorter = DataLoader.quoteChangeSorterDesc;
			else
				DataLoader.quoteDefaultSorter = DataLoader.quoteChangeSorter;
			adapter.notifyDataSetChanged();
			break;
		case R.id.percentage:
			if (DataLoader.quoteDefaultSorter == DataLoader.quotePertSorter)
				DataLoader.quoteDefaultSorter = DataLoader.quotePertSorterDesc;
			else
				DataLoader.quoteDefaultSorter = DataLoader.quotePertSorter;
			adapter.notifyDataSetChanged();
			break;
		case R.id.symbol:
			if (DataLoader.quoteDefaultSorter == DataLoader.quoteNameSorter)
				DataLoader.quoteDefaultSorter = DataLoader.quoteNameSorterDesc;
			else
				DataLoader.quoteDefaultSorter = DataLoader.quoteNameSorter;
			adapter.notifyDataSetChanged();
			break;
		case R.id.current:
			if (DataLoader.quoteDefaultSorter == DataLoader.quoteCurrentSorter)
				DataLoader.quoteDefaultSorter = DataLoader.quoteCurrentSorterDesc;
			else
				DataLoader.quoteDefaultSorter = DataLoader.quoteCurrentSorter;
			adapter.notifyDataSetChanged();
			break;
		case R.id.auto_refresh:
			// The state is mirrored into mainActivity.worldIndexAutoRefresh, and the button is
			// redrawn in both branches.
			if (!autoRefreshEnabled) {
				autoRefreshEnabled = true;
				mainActivity.worldIndexAutoRefresh = true;
				Toast.makeText(mainActivity, "Started Auto Refresh", Toast.LENGTH_SHORT).show();
				updateAutoRefreshButton();
				Tracker t = app.getTracker();
				HitBuilders.EventBuilder b = new HitBuilders.EventBuilder();
				b.setCategory("INDEX BUTTONS");
				b.setAction("BUTTON PRESSED");
				b.setLabel("INDEX AUTO REFRESH START");
				t.send(b.build());
			} else {
				autoRefreshEnabled = false;
				mainActivity.worldIndexAutoRefresh = false;
				Toast.makeText(mainActivity, "Stopped Auto Refresh", Toast.LENGTH_SHORT).show();
				updateAutoRefreshButton();
				Tracker t = app.getTracker();
				HitBuilders.EventBuilder b = new HitBuilders.EventBuilder();
				b.setCategory("INDEX BUTTONS");
				b.setAction("BUTTON PRESSED");
				b.setLabel("INDEX AUTO REFRESH STOP");
				t.send(b.build());
			}
			break;
		default:
			super.onButtonClick(v);
			break;
		}
	}

	/**
	 * Builds a quote from the typed text. "Some Index: xyz" has a colon past index 0, so the
	 * symbol is "xyz", trimmed but not uppercased. "abc" becomes "ABC". ":abc" has its colon at 0
	 * and becomes ":ABC". Blank input gives an empty symbol and the invalid-name dialog.
	 */
	private void addSymbol() {
		String symbolName = symbolInput.getText().toString().trim();
		Quote quote = new Quote();
		quote.setTitle(symbolName);
		quote.setIndex(SymbolLoader.indexPrefix);
		int colonIndex = symbolName.lastIndexOf(":");
		String symbol = null;
		if (colonIndex > 0) {
			symbol = symbolName.substring(colonIndex + 1, symbolName.length()).trim();
		} else
			symbol = symbolName.toUpperCase(Locale.US);
		quote.setSymbol(symbol);
		if (!symbol.isEmpty()) {
			// The duplicate check uses quotes.contains, so it depends on Quote equality.
			if (quotes.contains(quote)) {
				Toast.makeText(mainActivity, symbolName + " is already added in Index List", Toast.LENGTH_SHORT).show();
				symbolInput.setText(null);
			} else {
				// Only the latest add runs; an earlier one still pending is cancelled.
				if (addTask != null) {
					addTask.cancel(true);
					addTask = null;
				}
				addTask = new AddQuoteTask();
				addTask.execute(quote);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setMessage(symbolName + " Not a Valid NAME/Symbol ");
			builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(mainActivity, "Please try Again", Toast.LENGTH_SHORT).show();
				}
			});
			symbolInput.setText(null);
			builder.show();
		}
		// The input is cleared on every path, including after an add starts.
		symbolInput.setText(null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu title and the later action both index quotes by the clicked position.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		Quote quote = quotes.get(info.position);
		menu.setHeaderTitle(quote.getTitle());
		menu.add(0, 0, 0, "Remove Quote");
		menu.add(0, 1, 0, "Update Quote");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain tap takes the quote from the adapter and opens its detail dialog without
		// removing it.
		Quote quote = (Quote) adapter.getItem(position);
		showQuoteDetails(quote);
	}
}
