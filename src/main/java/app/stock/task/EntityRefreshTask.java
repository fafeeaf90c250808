/*
 * Runs the PortfolioLoader fetch for its holding on the RefreshTask background thread.
 */
package app.stock.task;

import android.app.Activity;

import app.stock.callback.RefreshCallback;
import app.stock.loader.PortfolioLoader;

import com.cyrobex.model.PortFolioEntity;

/**
 * Refreshes one holding.
 */
public class EntityRefreshTask extends RefreshTask<PortFolioEntity> {

	private final PortFolioEntity entity;

	public EntityRefreshTask(Activity activity, PortFolioEntity entity, RefreshCallback callback) {
		super(activity, callback);
		this.entity = entity;
	}

	@Override
	protected PortFolioEntity refresh() throws Exception {
		// Runs off the UI thread; the loader's result goes to the callback, and any exception
		// thrown here reaches it as null.
		return PortfolioLoader.fetchPortfolioEntry(entity, activity);
	}
}
