/*
 * Refreshes quotes through the application's data source rather than by direct requests. Each
 * public method first checks connectivity and shows a toast when offline. Single quotes go through
 * refreshQuote, retried once under another index when the back_enable resource allows it; lists go
 * through refreshQuotes on a copy.
 */
package app.stock.loader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.cyrobex.model.Quote;
import com.alvevo.activity.StockApplication;
import com.alvevo.stock.R;

import app.format.Formats;

import java.util.ArrayList;
import java.util.List;

public class QuoteStore implements Formats {
	/**
	 * Passes a shallow copy, so list changes made later by the caller don't reach the refresh call.
	 * The entries are still shared.
	 */
	private static void syncQuotes(List<Quote> quotes, Context ctx) {
		List<Quote> copy = new ArrayList<Quote>();
		copy.addAll(quotes);
		StockApplication.getDataSource().refreshQuotes(copy, ctx);
	}

	/**
	 * The retry runs only when the first lookup failed, indexModifier is non-null and back_enable
	 * is true; && skips reading the resource when the modifier is null. The quote keeps the new
	 * index even if the retry fails, and the result of the last attempt is returned.
	 */
	private static boolean loadQuoteWithFallback(Quote quote, Activity activity, String indexModifier) {
		boolean retVal = false;
		if (isNetworkAvailable(activity)) {
			retVal = StockApplication.getDataSource().refreshQuote(quote,
					activity);
			if (!retVal) {
				boolean backtrackEnabled = (indexModifier!=null) && activity.getResources().getBoolean(
						R.bool.back_enable);
				if (backtrackEnabled) {
					quote.setIndex(indexModifier);
					retVal = StockApplication.getDataSource().refreshQuote(quote, activity);
				}
			}
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not availabe", Toast.LENGTH_SHORT).show();
		}
		return retVal;
	}
	private static boolean loadQuote(Quote quote, Activity activity) {
		boolean retVal = false;
		if (isNetworkAvailable(activity)) {
			retVal = StockApplication.getDataSource().refreshQuote(quote,
					activity);
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not availabe", Toast.LENGTH_SHORT).show();
		}
		return retVal;
	}

	/**
	 * Ignores whether refreshQuote succeeded and returns the same object it was given, updated or
	 * not.
	 */
	public static Quote getQuote(Quote quote, Activity activity) {
		loadQuote(quote, activity);
		return quote;
	}
	
	/**
	 * Public route to the fallback lookup; with a null modifier it behaves like loadQuote.
	 */
	public static boolean loadQuoteWithIndex(Quote quote, Activity activity, String indexModifier) {
		return loadQuoteWithFallback(quote, activity, indexModifier);
	}

	/**
	 * True means a network was available when the refresh was started.
	 */
	public static boolean refreshQuotes(Activity activity, List<Quote> quotes) {
		boolean refreshed = false;
		if (isNetworkAvailable(activity)) {
			syncQuotes(quotes, activity);
			refreshed = true;
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not availabe", Toast.LENGTH_SHORT).show();
		}

		return refreshed;
	}
	
	/**
	 * A network that is still connecting counts as available, the same test QuoteFetcher uses.
	 */
	public static boolean isNetworkAvailable(final Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}
}
