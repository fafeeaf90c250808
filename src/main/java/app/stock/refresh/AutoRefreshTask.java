package app.stock.refresh;

import android.app.Activity;

import com.alvevo.fragments.PortfolioFragment;

/**
 * One tick of the portfolio's auto refresh: while it is on, refresh-all runs on the UI thread.
 */
public class AutoRefreshTask implements Runnable {

	private final PortfolioFragment fragment;

	public AutoRefreshTask(PortfolioFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		if (activity != null && fragment.isAutoRefreshEnabled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.refreshAllQuotes();
				}
			});
		}
	}
}
