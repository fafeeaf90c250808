package app.stock.task;

import android.app.Activity;
import android.os.AsyncTask;

import app.stock.callback.RefreshCallback;

/**
 * Refreshes one object off the UI thread and hands it (or null on failure) to the callback on
 * the UI thread.
 */
public abstract class RefreshTask<T> extends AsyncTask<String, Integer, T> {

	protected final Activity activity;
	private final RefreshCallback callback;

	protected RefreshTask(Activity activity, RefreshCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Fetches the fresh object; runs off the UI thread.
	 */
	protected abstract T refresh() throws Exception;

	@Override
	protected T doInBackground(String... params) {
		try {
			return refresh();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		callback.onRefresh(result);
	}
}
