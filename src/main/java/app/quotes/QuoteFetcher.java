/*
 * Implements QuoteSource over an HTTP JSON service. It builds query URLs from an index prefix plus
 * the URL-encoded symbol, fetches text through ApiClient and decodes it with Gson into
 * ChartResponse or QueryResponse. Refresh methods copy the decoded fields onto the Quote or
 * PortFolioEntity objects they were given, colouring them through UiHelper from the change value;
 * entities are then told to update. Batch refreshes join all symbols into one comma-separated
 * query and match responses back by symbol through a map. Fetch exceptions are caught, so a failed
 * request leaves the objects unchanged.
 */
package app.quotes;

import android.content.Context;

import app.format.Formats;
import app.net.ApiClient;
import app.stock.symbols.IndexLoader;
import app.util.UiHelper;

import com.cyrobex.model.ChartResponse;
import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.QueryResponse;
import com.cyrobex.model.Quote;
import com.cyrobex.model.QuoteResponse;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteFetcher implements QuoteSource,Formats {

	/**
	 * Returns a fresh empty ChartResponse when quote is null or when fetching or decoding throws.
	 */
	@Override
	public ChartResponse getChart(Quote quote, int chartType, Context context) {
		ChartResponse chartResponse = new ChartResponse();
		if (quote != null) {

			// Example: chartType 3 gives "1M"; 1, and any value outside 2 to 5, gives "1D".
			String cType = "1D";
			if (chartType == 2) {
				cType = "5D";
			} else if (chartType == 3) {
				cType = "1M";
			} else if (chartType == 4) {
				cType = "6M";
			} else if (chartType == 5) {
				cType = "1Y";
			} else {
				cType = "1D";
			}

			// An index asks for its name in IndexLoader.indexNameMap, as its quote refreshes do.
			String mapped = IndexLoader.indexNameMap.get(quote.getSymbol());
			// The ternary covers only the first argument: a mapped index name is sent as is,
			// otherwise the index prefix joined to the encoded symbol.
			String url = String.format(
					"http://ap.brisarex.com/1/c/1?q=%s&ct=%s", mapped != null ? mapped : quote.getIndex()
							+ URLEncoder.encode(quote.getSymbol()), cType);
			try {

				String json = ApiClient.getInstance(context).getJson(url);

				Gson gson = new Gson();
				chartResponse = gson.fromJson(json, ChartResponse.class);

			} catch (Exception e) {

			}

		}
		return chartResponse;
	}

	/**
	 * An empty list returns without making a request.
	 */
	@Override
	public void refreshQuotes(List<Quote> quotes, Context context) {
		if (quotes.size() > 0) {
			Map<String, Quote> quoteMap = new HashMap<String, Quote>();
			String query = "";
			for (Quote quote : quotes) {
				// Keyed by symbol, so with duplicate symbols only the last Quote is updated,
				// though the query still lists the symbol twice.
				quoteMap.put(quote.getSymbol(), quote);
				// Example: index value i with symbols A and B&C gives "iA,iB%26C,", ending in a
				// comma; the index part itself is not encoded.
				query = query
						+ (quote.getIndex() + URLEncoder.encode(quote.getSymbol()))
						+ ",";
			}

			String url = String.format("http://ap.brisarex.com/1/q/1?q=%s", query);
			String json = null;
			try {

				json = ApiClient.getInstance(context).getJson(url);

			} catch (Exception e) {
			}

			Gson gson = new Gson();

			// Gson returns null for a null string, so a failed fetch is stopped by the check
			// below.
			QueryResponse response = gson.fromJson(json, QueryResponse.class);

			if (response != null && response.getD() != null) {

				for (QuoteResponse quoteResponse : response.getD()) {
					// Each response is applied in its own try, so one bad entry does not stop the
					// others.
					try {
						// Responses are matched by the symbol they carry; one whose symbol is not
						// a key in the map updates nothing.
						Quote quote = quoteMap.get(quoteResponse.getSymbol());
						if (quote != null) {
							applyQuoteResponse(quote, quoteResponse);
						}
					} catch (Exception e) {

					}
				}
			}

		}
	}

	/**
	 * Same batching as refreshQuotes, except that each matched entity is also told to update.
	 */
	@Override
	public void refreshEntities(List<PortFolioEntity> entities, Context context) {
		if (entities.size() > 0) {
			Map<String, PortFolioEntity> entityMap = new HashMap<String, PortFolioEntity>();
			String query = "";
			for (PortFolioEntity entity : entities) {
				entityMap.put(entity.getSymbol(), entity);
				query = query
						+ (entity.getIndex() + URLEncoder
								.encode(entity.getSymbol())) + ",";
			}

			String url = String.format("http://ap.brisarex.com/1/q/1?q=%s", query);
			String json = null;
			try {

				json = ApiClient.getInstance(context).getJson(url);

			} catch (Exception e) {
			}

			Gson gson = new Gson();

			QueryResponse response = gson.fromJson(json, QueryResponse.class);

			if (response != null && response.getD() != null) {

				for (QuoteResponse quoteResponse : response.getD()) {
					try {
						PortFolioEntity entity = entityMap.get(quoteResponse.getSymbol());
						if (entity != null) {
							applyEntityResponse(entity, quoteResponse);
							// Called after the fields are copied so it sees the new values.
							entity.update();
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}

		}
	}

	/**
	 * Returns true only when at least one response was decoded; the first entry is applied without
	 * checking its symbol.
	 */
	@Override
	public boolean refreshQuote(Quote quote, Context context) {
		boolean success = false;

		String url = String.format("http://ap.brisarex.com/1/q/1?q=%s", quote
				.getIndex() + URLEncoder.encode(quote.getSymbol()));
		String json = null;
		try {

			json = ApiClient.getInstance(context).getJson(url);

		} catch (Exception e) {

		}
		// Unlike the batch methods, this one checks the body for null before calling Gson.
		if (json != null) {
			Gson gson = new Gson();

			QueryResponse response = gson.fromJson(json, QueryResponse.class);
			if (response != null && response.getD() != null) {
				if (response.getD().size() > 0) {
					applyQuoteResponse(quote, response.getD().get(0));
					success = true;
				}
			}
		}

		return success;
	}

	/**
	 * Same contract as refreshQuote but for an entity; applyResponseToEntity also calls update().
	 */
	@Override
	public boolean refreshEntity(PortFolioEntity entity, Context context) {
		boolean success = false;

		String url = String.format("http://ap.brisarex.com/1/q/1?q=%s", entity
				.getIndex() + URLEncoder.encode(entity.getSymbol()));

		String json = null;

		try {

			json = ApiClient.getInstance(context).getJson(url);

		} catch (Exception e) {

		}

		Gson gson = new Gson();

		QueryResponse response = gson.fromJson(json, QueryResponse.class);

		if (response != null && response.getD() != null) {

			if (response.getD().size() > 0) {
				// only the first response is applied
				for (QuoteResponse qResp : response.getD()) {
					applyResponseToEntity(qResp, entity);
					success = true;
					break;
				}
			}
		}

		return success;
	}

	/**
	 * The colour is chosen from the new change before it is stored. High52 and Low52 are unboxed,
	 * so a null value throws NullPointerException after the earlier fields are already set.
	 */
	private void applyQuoteResponse(Quote quote, QuoteResponse qResp) {

		quote.setCurrent(qResp.getCurrent());

		quote.setOpen(qResp.getOpen());

		UiHelper.colorQuote(quote, qResp.getChange());

		quote.setChange(qResp.getChange());

		quote.setPercentage(qResp.getPercentage());

		quote.setTitle(qResp.getTitle());

		quote.setHigh52week(UiHelper.formatPrice(qResp.getHigh52().doubleValue()));

		quote.setLow52week(UiHelper.formatPrice(qResp.getLow52().doubleValue()));

		quote.setVolume(UiHelper.orNA(qResp.getVolume()));

		quote.setHigh(String.valueOf(qResp.getHigh()));

		quote.setLow(String.valueOf(qResp.getLow()));

		quote.setLastUpdatedTime(qResp.getTrade());

	}

	/**
	 * Same field copy as applyQuoteResponse without update(); refreshEntities calls update()
	 * itself.
	 */
	private void applyEntityResponse(PortFolioEntity entity, QuoteResponse qResp) {
		entity.setCurrent(qResp.getCurrent());

		entity.setOpen(qResp.getOpen());

		UiHelper.colorPortfolioEntity(entity, qResp.getChange());

		entity.setChange(qResp.getChange());

		entity.setPercentage(qResp.getPercentage());

		entity.setTitle(qResp.getTitle());

		entity.setHigh52week(UiHelper.formatPrice(qResp.getHigh52().doubleValue()));

		entity.setLow52week(UiHelper.formatPrice(qResp.getLow52().doubleValue()));

		entity.setVolume(UiHelper.orNA(qResp.getVolume()));

		entity.setHigh(String.valueOf(qResp.getHigh()));

		entity.setLow(String.valueOf(qResp.getLow()));

		entity.setLastUpdatedTime(qResp.getTrade());
	}

	/**
	 * Same field copy as applyEntityResponse, with update() added at the end.
	 */
	private void applyResponseToEntity(QuoteResponse qResp,
			PortFolioEntity entity) {
		entity.setCurrent(qResp.getCurrent());

		entity.setOpen(qResp.getOpen());

		Double change = qResp.getChange();

		UiHelper.colorPortfolioEntity(entity, change);

		entity.setChange(change);

		entity.setPercentage(qResp
				.getPercentage());

		entity.setTitle(qResp.getTitle());

		entity.setHigh52week(UiHelper.formatPrice(qResp.getHigh52().doubleValue()));

		entity.setLow52week(UiHelper.formatPrice(qResp.getLow52().doubleValue()));

		entity.setVolume(UiHelper.orNA(qResp.getVolume()));

		entity.setHigh(String.valueOf(qResp.getHigh()));

		entity.setLow(String.valueOf(qResp.getLow()));

		entity.setLastUpdatedTime(qResp.getTrade());

		entity.update();
	}

}
