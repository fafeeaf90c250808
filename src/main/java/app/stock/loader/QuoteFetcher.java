/*
 * Pulls quote data as JSON from a quotes endpoint through ApiClient, parses it with Gson into a
 * QueryResponse and copies each matching QuoteResponse onto Quote objects in place. Symbols are
 * first turned into qualified names through IndexLoader.indexNameMap. The batch path sends all of
 * them in one query and matches replies by index and symbol. The single path applies only the
 * first reply. The batch path swallows request and per-reply errors, while the single path lets
 * request errors propagate and reports success as a boolean.
 */
package app.stock.loader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.cyrobex.model.QueryResponse;
import com.cyrobex.model.Quote;
import com.cyrobex.model.QuoteResponse;
import com.google.gson.Gson;

import app.format.Formats;
import app.net.ApiClient;
import app.stock.symbols.IndexLoader;
import app.util.UiHelper;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteFetcher implements Formats {
	private static void fetchQuotes(List<Quote> quotes, Context ctx) {
		// An empty list makes no request. Each qualified name is appended with a trailing comma:
		// symbols A and B mapped to X:A and Y:B give the query X:A,Y:B, with map keys X:A and Y:B.
		if (quotes.size() > 0) {
			Map<String, Quote> quoteMap = new HashMap<String, Quote>();
			String query = "";
			for (Quote quote : quotes) {
				String qualifiedSymbol = IndexLoader.indexNameMap.get(quote
						.getSymbol());
				quoteMap.put(qualifiedSymbol, quote);
				query += qualifiedSymbol + ",";
			}
			String url = String.format("http://quotes.example/1/q/1?q=%s", query);
			
			// Any exception from the request leaves json null; Gson returns null for null input,
			// so the check below then skips all updates.
			String json = null;
			try {
				json = ApiClient.getInstance(ctx).getJson(url);
			} catch (Exception e) {
			}
		
			Gson gson = new Gson();
			QueryResponse response = gson.fromJson(json, QueryResponse.class);
			if ((response != null) && (response.getD() != null)) {
				for (QuoteResponse quoteResponse : response.getD()) {
					try {
						// A reply updates a quote only when its index, a colon and its symbol
						// rebuild a key stored above; replies with no match are ignored, and a
						// failure on one reply is swallowed so later replies are still applied.
						final Quote quote = quoteMap.get(quoteResponse.getIndex() + ":"
								+ quoteResponse.getSymbol());
						if (quote != null) {
							applyResponse(quote, quoteResponse);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * True means only that a network was present; whether any quote was matched and updated is not
	 * reported, and no toast is shown when offline.
	 */
	public static boolean refreshQuotes(final Activity activity,
			final List<Quote> quotes, Context ctx) {
		boolean refreshed = false;
		if (isNetworkAvailable(activity)) {
			fetchQuotes(quotes, ctx);
			refreshed = true;
		} else {
			refreshed = false;
		}

		return refreshed;
	}

	/**
	 * Public entry to fetchQuote that discards its boolean result, so callers learn of failure
	 * only through a thrown exception.
	 */
	public static void fetchQuoteChecked(Quote quote,
			Activity activity) throws IOException, KeyStoreException,
			NoSuchAlgorithmException, NoSuchProviderException {
		fetchQuote(quote, activity);
	}

	/**
	 * Copies fields one by one. If a null 52-week value makes doubleValue throw, the fields set
	 * before it stay changed, and both callers catch that exception.
	 */
	private static void applyResponse(final Quote quote,
			final QuoteResponse quoteResponse) {
		quote.setCurrent(quoteResponse.getCurrent());
		quote.setOpen(quoteResponse.getOpen());
		UiHelper.colorQuote(quote, quoteResponse.getChange());
		quote.setChange(quoteResponse.getChange());
		quote.setPercentage(quoteResponse.getPercentage());
		quote.setTitle(quoteResponse.getTitle());
		quote.setHigh52week(UiHelper
				.formatPrice(quoteResponse.getHigh52().doubleValue()));
		quote.setLow52week(UiHelper
				.formatPrice(quoteResponse.getLow52().doubleValue()));
		quote.setVolume(UiHelper.orNA(quoteResponse.getVolume()));
		quote.setHigh(String.valueOf(quoteResponse.getHigh()));
		quote.setLow(String.valueOf(quoteResponse.getLow()));
		quote.setLastUpdatedTime(quoteResponse.getTrade());
	}

	/**
	 * The URL holds one qualified name, and only the first entry of the reply is applied. Request
	 * errors propagate to the caller. A null or empty reply list, or a failure while applying it,
	 * gives false.
	 */
	protected static boolean fetchQuote(Quote quote, Activity activity)
			throws IOException, KeyStoreException, NoSuchAlgorithmException,
			NoSuchProviderException {
		boolean retVal = false;
		final String url = String.format("http://quotes.example/1/q/1?q=%s",
				IndexLoader.indexNameMap.get(quote.getSymbol()));
		
		final String json = ApiClient.getInstance(activity).getJson(
				url);
		
		Gson gson = new Gson();
		QueryResponse response = gson.fromJson(json, QueryResponse.class);
		if ((response != null) && (response.getD() != null) && (!response.getD().isEmpty())) {
			try {
				QuoteResponse quoteResponse = response.getD().get(0);
				applyResponse(quote, quoteResponse);
				retVal = true;
			} catch (Exception e) {

			}
		}
		return retVal;
	}

	/**
	 * Appends the quote only after a successful fetch; the list is not checked for an existing
	 * entry, so calling twice adds it twice.
	 */
	public static boolean addFetchedQuote(final List<Quote> quoteList,
			Quote quote, final Activity activity) throws IOException,
			KeyStoreException, NoSuchAlgorithmException,
			NoSuchProviderException {
		boolean quoteAdded = false;
		if (fetchQuote(quote, activity)) {
			quoteList.add(quote);
			quoteAdded = true;
		}
		return quoteAdded;

	}

	/**
	 * Same as refreshQuotes except that an offline device also gets a toast.
	 */
	public static boolean refreshQuotesWithToast(final Activity activity,
			final List<Quote> quotes, Context ctx) {
		boolean refreshed = false;
		if (isNetworkAvailable(activity)) {
			fetchQuotes(quotes, ctx);
			refreshed = true;
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not available", Toast.LENGTH_SHORT).show();
		}

		return refreshed;
	}

	/**
	 * A network that is still connecting counts as available.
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
