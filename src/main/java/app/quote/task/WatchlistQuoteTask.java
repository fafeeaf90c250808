/*
 * Runs the QuoteStore lookup for its quote on the RefreshTask background thread.
 */
package app.quote.task;

import android.app.Activity;

import app.stock.callback.RefreshCallback;
import app.stock.loader.QuoteStore;
import app.stock.task.RefreshTask;

import com.cyrobex.model.Quote;

/**
 * Refreshes one watch-list quote.
 */
public class WatchlistQuoteTask extends RefreshTask<Quote> {

	private final Quote quote;

	public WatchlistQuoteTask(Activity activity, Quote quote, RefreshCallback callback) {
		super(activity, callback);
		this.quote = quote;
	}

	@Override
	protected Quote refresh() throws Exception {
		// Runs off the UI thread; any exception thrown here reaches the callback as null.
		return QuoteStore.getQuote(quote, activity);
	}
}
