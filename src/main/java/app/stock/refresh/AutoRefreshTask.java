package app.stock.refresh;

import com.alvevo.fragments.PortfolioFragment;

/**
 * One tick of the portfolio's auto refresh: while it is on, refresh-all runs on the UI thread.
 */
public class AutoRefreshTask extends RefreshRunnable {

	private final PortfolioFragment fragment;

	public AutoRefreshTask(PortfolioFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	@Override
	protected void refreshAll() {
		fragment.refreshAllQuotes();
	}
}
