package app.stock.callback;

/**
 * Told on the UI thread when a background refresh ends: the refreshed object, or null when the
 * refresh failed.
 */
public interface RefreshCallback {

	public void onRefresh(Object object);
}
