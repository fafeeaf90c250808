package app.stock.task;

import android.app.Activity;

import app.stock.callback.RefreshCallback;
import app.stock.loader.QuoteFetcher;

import com.cyrobex.model.Quote;

/**
 * Refreshes one index quote, the way the index list fetches it.
 */
public class RefreshQuoteTask extends RefreshTask<Quote> {

	private final Quote quote;

	public RefreshQuoteTask(Activity activity, Quote quote, RefreshCallback callback) {
		super(activity, callback);
		this.quote = quote;
	}

	@Override
	protected Quote refresh() throws Exception {
		QuoteFetcher.fetchQuoteChecked(quote, activity);
		return quote;
	}
}
