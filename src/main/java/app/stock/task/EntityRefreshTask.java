package app.stock.task;

import android.app.Activity;
import android.os.AsyncTask;

import app.stock.callback.RefreshCallback;
import app.stock.loader.PortfolioLoader;

import com.cyrobex.model.PortFolioEntity;

/**
 * Refreshes one holding off the UI thread and hands it (or null on failure) to the callback on
 * the UI thread.
 */
public class EntityRefreshTask extends AsyncTask<String, Integer, PortFolioEntity> {

	private final Activity activity;
	private final PortFolioEntity entity;
	private final RefreshCallback callback;

	public EntityRefreshTask(Activity activity, PortFolioEntity entity, RefreshCallback callback) {
		this.activity = activity;
		this.entity = entity;
		this.callback = callback;
	}

	@Override
	protected PortFolioEntity doInBackground(String... params) {
		try {
			return PortfolioLoader.fetchPortfolioEntry(entity, activity);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(PortFolioEntity result) {
		callback.onRefresh(result);
	}
}
