package app.quote.task;

import android.app.Activity;
import android.os.AsyncTask;

import app.stock.callback.RefreshCallback;
import app.stock.loader.QuoteStore;

import com.cyrobex.model.Quote;

/**
 * Refreshes one watch-list quote off the UI thread and hands it (or null on failure) to the
 * callback on the UI thread.
 */
public class WatchlistQuoteTask extends AsyncTask<String, Integer, Quote> {

	private final Activity activity;
	private final Quote quote;
	private final RefreshCallback callback;

	public WatchlistQuoteTask(Activity activity, Quote quote, RefreshCallback callback) {
		this.activity = activity;
		this.quote = quote;
		this.callback = callback;
	}

	@Override
	protected Quote doInBackground(String... params) {
		try {
			return QuoteStore.getQuote(quote, activity);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Quote result) {
		callback.onRefresh(result);
	}
}
