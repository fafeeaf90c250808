package com.alvevo.activity;

import android.app.Application;

import app.quotes.QuoteFetcher;
import app.quotes.QuoteSource;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the quote source every screen refreshes through and the analytics
 * tracker the screens report to.
 */
public class StockApplication extends Application {

	/**
	 * Suffix of the exchange in the other quote source; SymbolLoader sets it from the resources.
	 */
	public static String sourceName;

	private static final QuoteSource dataSource = new QuoteFetcher();

	private Tracker tracker;

	public static QuoteSource getDataSource() {
		return dataSource;
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
