package com.alvevo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.client.AnalyticsClient;
import app.loader.DataLoader;
import app.prefs.AppPrefs;
import app.prefs.StartScreen;
import app.stock.db.StockDatabaseHelper;
import app.stock.db.SymbolDatabaseHelper;
import app.stock.symbols.SymbolLoader;
import app.ui.dialog.LoadingDialogs;
import app.util.UiHelper;

import com.alvevo.fragments.BackupRestoreFragment;
import com.alvevo.fragments.MenuFragment;
import com.alvevo.fragments.NewsListFragment;
import com.alvevo.fragments.PortfolioFragment;
import com.alvevo.fragments.QuoteNewsFragment;
import com.alvevo.fragments.SettingsFragment;
import com.alvevo.fragments.WatchListFragment;
import com.alvevo.fragments.WorldIndexFragment;
import com.alvevo.stock.R;
import com.cyrobex.model.App;
import com.cyrobex.model.Channel;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Status;
import com.cyrobex.model.WatchList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main screen: a header with the menu toggle, title and progress, and a drawer layout holding the
 * content frame, where one screen at a time is shown, and the menu pane. It holds the watch lists
 * and portfolios, the current one of each, and the App configuration.
 */
public class Start extends FragmentActivity {

	/**
	 * The App configuration from the content service; null until it has arrived.
	 */
	public App app;

	/**
	 * The news channel NewsListFragment shows.
	 */
	public Channel channel;

	/**
	 * Exchange prefix a symbol is tried under when its own exchange does not know it.
	 */
	public String indexName;

	/**
	 * Auto-refresh states of the watch list, portfolio and world index screens, kept here so a
	 * screen built again starts in the state it was left in.
	 */
	public boolean watchListAutoRefresh;
	public boolean portfolioAutoRefresh;
	public boolean worldIndexAutoRefresh;

	private StockDatabaseHelper databaseHelper;
	private List<WatchList> watchLists = new ArrayList<WatchList>();
	private List<Portfolio> portfolios = new ArrayList<Portfolio>();
	private WatchList watchList;
	private Portfolio portfolio;
	private WatchList worldIndexList;

	private MenuFragment menuFragment;
	private TextView headerText;
	private ProgressBar progressBar;
	private AdView bannerView;
	private InterstitialAd interstitialAd;
	private InterstitialAdListener adListener;

	private class InterstitialAdListener extends AdListener {
		/**
		 * Shows the interstitial once it has loaded.
		 */
		@Override
		public void onAdLoaded() {
			interstitialAd.show();
			super.onAdLoaded();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Screens are not restored: they need the data, which is loaded again below.
		super.onCreate(null);
		setContentView(R.layout.start);
		headerText = findViewById(R.id.header_title);
		progressBar = findViewById(R.id.header_progress);
		bannerView = findViewById(R.id.banner);
		indexName = getString(R.string.index_name_back);
		adListener = new InterstitialAdListener();
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		interstitialAd.setAdListener(adListener);
		UiHelper.executeTask(new LoadDataTask(), new Void[0]);
	}

	/**
	 * Loads the stored data and the symbols behind the loading dialog, then sets up the menu and
	 * shows the start screen chosen in the settings.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Void> {
		private Dialog loadingDialog;

		@Override
		protected void onPreExecute() {
			loadingDialog = LoadingDialogs.createLoadingDialog(Start.this, 10);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			DataLoader.loadData(Start.this, getDatabaseHelper());
			// DataLoader loads only once per process, so a later Start reads the stored data itself.
			if (watchList == null) {
				loadWatchLists();
			}
			if (portfolio == null) {
				loadPortfolios();
			}
			SymbolLoader.loadSymbols(Start.this, "symbols.txt");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingDialog.dismiss();
			menuFragment = new MenuFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_pane, menuFragment).commitNow();
			menuFragment.setupDrawer(R.id.menu_pane, findViewById(R.id.drawer_layout),
					findViewById(R.id.menu_toggle));
			StartScreen startScreen = AppPrefs.getStartScreen(Start.this);
			if (startScreen == StartScreen.PORTFOLIO) {
				showPortfolioFragment();
			} else if (startScreen == StartScreen.WORLDINDEX) {
				showWorldIndexFragment();
			} else {
				showWatchListFragment();
			}
			UiHelper.executeTask(new LoadAppTask(), new Void[0]);
		}
	}

	/**
	 * Fetches the App configuration; once it is here its symbols join the symbol list and the
	 * menu lists its news channels. A failed fetch leaves app null.
	 */
	class LoadAppTask extends AsyncTask<Void, Void, App> {
		@Override
		protected App doInBackground(Void... params) {
			try {
				App result = AnalyticsClient.getInstance().fetchApp(getString(R.string.app_id),
						getString(R.string.app_key), Start.this);
				SymbolDatabaseHelper.getInstance(Start.this).importSymbols(result.getSymbols());
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(App result) {
			if (result != null) {
				app = result;
				refreshMenu();
			}
		}
	}

	public synchronized StockDatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = new StockDatabaseHelper(this);
		}
		return databaseHelper;
	}

	public List<WatchList> getWatchLists() {
		return watchLists;
	}

	public WatchList getWatchList() {
		return watchList;
	}

	public void setWatchList(WatchList watchList) {
		this.watchList = watchList;
	}

	public List<Portfolio> getPortfolios() {
		return portfolios;
	}

	public Portfolio getPortfolio() {
		return portfolio;
	}

	public void setPortfolio(Portfolio portfolio) {
		this.portfolio = portfolio;
	}

	/**
	 * The list named IX holds the world indexes; it is kept apart from the user's watch lists.
	 */
	public WatchList getWorldIndexList() {
		if (worldIndexList == null) {
			worldIndexList = getDatabaseHelper().getOrCreateWatchList("IX");
		}
		return worldIndexList;
	}

	/**
	 * Names differing only in case count as the same name.
	 */
	public boolean isWatchListNameUnique(String name) {
		for (WatchList w : watchLists) {
			if (w.getName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		return true;
	}

	public boolean isPortfolioNameUnique(String name) {
		for (Portfolio p : portfolios) {
			if (p.getName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces every stored watch list (the world indexes stay) with the given ones, then reads
	 * them back.
	 */
	public void saveWatchLists(List<WatchList> newWatchLists) {
		getDatabaseHelper().syncWatchLists(newWatchLists, getDatabaseHelper().getAllWatchLists());
		loadWatchLists();
	}

	/**
	 * Reads the stored watch lists. A list named DEFAULT is added when there is none, and the
	 * first list becomes current.
	 */
	public void loadWatchLists() {
		watchLists.clear();
		watchLists.addAll(getDatabaseHelper().getAllWatchLists());
		if (isWatchListNameUnique("DEFAULT")) {
			WatchList defaultList = new WatchList("DEFAULT");
			getDatabaseHelper().addWatchList(defaultList);
			watchLists.add(defaultList);
		}
		watchList = watchLists.get(0);
	}

	public void savePortfolios(List<Portfolio> newPortfolios) {
		getDatabaseHelper().syncPortfolios(newPortfolios, getDatabaseHelper().getAllPortfolios());
		loadPortfolios();
	}

	public void loadPortfolios() {
		portfolios.clear();
		portfolios.addAll(getDatabaseHelper().getAllPortfolios());
		if (isPortfolioNameUnique("DEFAULT")) {
			Portfolio defaultPortfolio = new Portfolio("DEFAULT");
			getDatabaseHelper().addPortfolio(defaultPortfolio);
			portfolios.add(defaultPortfolio);
		}
		portfolio = portfolios.get(0);
	}

	/**
	 * Stores the quotes or holdings of the screen whose fragment is closing, for every list of
	 * that kind, since the screen may have shown one that is no longer current.
	 */
	public void saveData(StartScreen screen) {
		if (screen == StartScreen.PORTFOLIO) {
			for (Portfolio p : portfolios) {
				getDatabaseHelper().updatePortFolioEntities(p.getPortFolioEntitiesAsList());
				getDatabaseHelper().updatePortfolio(p);
			}
		} else if (screen == StartScreen.WORLDINDEX) {
			getDatabaseHelper().updateQuotes(getWorldIndexList().getQuotesAsList());
		} else {
			for (WatchList w : watchLists) {
				getDatabaseHelper().updateQuotes(w.getQuotesAsList());
			}
		}
	}

	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		menuFragment.closeDrawer();
	}

	public void showWatchListFragment() {
		showFragment(new WatchListFragment());
	}

	public void showPortfolioFragment() {
		showFragment(new PortfolioFragment());
	}

	public void showWorldIndexFragment() {
		showFragment(new WorldIndexFragment());
	}

	/**
	 * The menu's Settings item.
	 */
	public void showSettingsFragment() {
		showFragment(new SettingsFragment());
	}

	/**
	 * The menu's Backup item.
	 */
	public void showBackupRestoreFragment() {
		showFragment(new BackupRestoreFragment());
	}

	public void showChannel(Channel channel) {
		this.channel = channel;
		showFragment(new NewsListFragment());
	}

	public void refreshMenu() {
		menuFragment.refreshLists();
	}

	public void setHeaderText(String text) {
		headerText.setText(text);
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void refreshBanner() {
		bannerView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads an interstitial every few refreshes, as the App's ad configuration says; the same
	 * rules as NewsDetail, counted under AD_QUOTES. Without an ACTIVE configuration ads stay off.
	 */
	public void showInterstitialAd() {
		if (app == null || app.getAdConfig() == null || app.getAdConfig().getStatus() != Status.ACTIVE) {
			return;
		}
		Map<String, String> values = app.getAdConfig().getValues();
		String adMobInterstitialId = values.get("admob_interstitial_id");
		if (!"true".equals(values.get("admob_interstitial"))) {
			return;
		}
		int freq = 2;
		try {
			freq = Integer.parseInt(values.get("admob_frequency"));
		} catch (Exception e) {
		}
		SharedPreferences prefs = getSharedPreferences("pref-user", Context.MODE_PRIVATE);
		int count = prefs.getInt("AD_QUOTES", 0);
		if (count > freq) {
			prefs.edit().putInt("AD_QUOTES", 0).commit();
			if (!interstitialAd.getAdUnitId().equals(adMobInterstitialId)) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(adMobInterstitialId);
				interstitialAd.setAdListener(adListener);
			}
			interstitialAd.loadAd(new AdRequest.Builder().build());
		} else {
			prefs.edit().putInt("AD_QUOTES", count + 1).commit();
		}
	}

	/**
	 * One item: on the quote screens it asks to remove all their stocks.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menu_remove_all, Menu.NONE, "Remove All Stocks");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_remove_all).setVisible(currentScreen() instanceof QuoteNewsFragment);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_remove_all && currentScreen() instanceof QuoteNewsFragment) {
			((QuoteNewsFragment) currentScreen()).showConfirmRemoveDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private Fragment currentScreen() {
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
