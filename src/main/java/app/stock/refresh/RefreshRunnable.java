package app.stock.refresh;

import android.app.Activity;

import com.alvevo.fragments.QuoteNewsFragment;
import com.alvevo.fragments.WatchListFragment;
import com.alvevo.fragments.WorldIndexFragment;

/**
 * One tick of the watch list's or world indexes' auto refresh: while it is on, the screen's
 * refresh-all runs on the UI thread.
 */
public class RefreshRunnable implements Runnable {

	private final QuoteNewsFragment fragment;

	public RefreshRunnable(QuoteNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		if (activity != null && fragment.isAutoRefreshEnabled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshAll();
				}
			});
		}
	}

	/**
	 * The screen's refresh-all; runs on the UI thread.
	 */
	protected void refreshAll() {
		if (fragment instanceof WatchListFragment) {
			((WatchListFragment) fragment).startRefreshTask();
		} else {
			((WorldIndexFragment) fragment).startRefreshTask();
		}
	}
}
