package app.stock.task;

import android.app.Activity;
import android.os.AsyncTask;

import app.stock.callback.RefreshCallback;
import app.stock.loader.QuoteFetcher;

import com.cyrobex.model.Quote;

/**
 * Refreshes one index quote off the UI thread, the way the index list fetches it, and hands the
 * quote (or null on failure) to the callback on the UI thread.
 */
public class RefreshQuoteTask extends AsyncTask<String, Integer, Quote> {

	private final Activity activity;
	private final Quote quote;
	private final RefreshCallback callback;

	public RefreshQuoteTask(Activity activity, Quote quote, RefreshCallback callback) {
		this.activity = activity;
		this.quote = quote;
		this.callback = callback;
	}

	@Override
	protected Quote doInBackground(String... params) {
		try {
			QuoteFetcher.fetchQuoteChecked(quote, activity);
			return quote;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Quote result) {
		callback.onRefresh(result);
	}
}
