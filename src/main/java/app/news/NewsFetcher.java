/*
 * Fetches RSS news for quotes and portfolio entities and merges the per-symbol results into one
 * sorted list. Each fetch builds a feed query from either an index name or the index prefix plus
 * the URL-encoded symbol, downloads the text through ApiClient and parses it with RssParser; an
 * exception leaves an empty list. The merge step treats items that are equal as one, writes the
 * comma-separated symbols that returned it into the item's url field, and re-sorts the whole list
 * after each symbol. The only state passed between methods is the list being built.
 */
package app.news;

import android.content.Context;

import app.net.ApiClient;
import app.rss.RssParser;
import app.stock.model.NewsItem;
import app.stock.symbols.IndexLoader;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Quote;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class NewsFetcher {

	/**
	 * Single-quote news takes the symbol query path, not the index-name lookup.
	 */
	public static List<NewsItem> getNews(Quote quote, Context context) {

		return fetchQuoteNews(quote, false, context);

	}

	/**
	 * Each quote's symbol is looked up in IndexLoader.indexNameMap to form the query.
	 */
	public static List<NewsItem> getIndexNews(List<Quote> quotes,
			Context context) {

		List<NewsItem> newsItems = new ArrayList<NewsItem>();

		for (Quote quote : quotes) {
			mergeNews(fetchQuoteNews(quote, true, context), quote, newsItems);
		}

		return newsItems;

	}

	/**
	 * Passes index=false, so entity news always takes the symbol query path.
	 */
	public static List<NewsItem> getNewsForEntities(
			List<PortFolioEntity> entities, Context context) {

		List<NewsItem> newsItems = new ArrayList<NewsItem>();

		for (PortFolioEntity entity : entities) {
			mergeEntityNews(fetchEntityNews(entity, false, context), entity, newsItems);
		}

		return newsItems;

	}

	public static List<NewsItem> fetchQuoteNews(Quote quote, boolean index,
			Context context) {

		List<NewsItem> newsItems = new ArrayList<NewsItem>();

		String feedUrl = "";
		if (index) {
			feedUrl = String
					.format("http://finance.google.com/finance/company_news?q=%s&output=rss&num=5",
							IndexLoader.indexNameMap.get(quote.getSymbol()));
		} else {
			feedUrl = String
					.format("http://finance.google.com/finance/company_news?q=%s&output=rss&num=5",
							quote.getIndex() + URLEncoder.encode(quote.getSymbol()));
		}

		try {

			// getJson only fetches the raw body here; the text is parsed as RSS, not JSON.
			String feed = ApiClient.getInstance(context).getJson(feedUrl);

			// On any exception the empty list created above is returned.
			newsItems = new RssParser().parse(feed.getBytes());

		} catch (ClientProtocolException e) {
		} catch (Exception e) {
		}

		return newsItems;
	}

	public static List<NewsItem> fetchEntityNews(PortFolioEntity entity,
			boolean index, Context context) {

		List<NewsItem> newsItems = new ArrayList<NewsItem>();

		String feedUrl = "";
		if (index) {
			// With index set, the entity's index value alone forms the query, without the symbol.
			feedUrl = String
					.format("http://finance.google.com/finance/company_news?q=%s&output=rss&num=5",
							entity.getIndex());
		} else {
			// As in fetchQuoteNews, the index prefix is joined onto the URL-encoded symbol.
			feedUrl = String
					.format("http://finance.google.com/finance/company_news?q=%s&output=rss&num=5",
							entity.getIndex() + URLEncoder.encode(entity.getSymbol()));
		}

		try {

			String feed = ApiClient.getInstance(context).getJson(feedUrl);

			newsItems = new RssParser().parse(feed.getBytes());

		} catch (ClientProtocolException e) {
		} catch (Exception e) {
		}

		return newsItems;
	}

	public static List<NewsItem> getNewsForQuotes(List<Quote> quotes,
			Context context) {

		List<NewsItem> newsItems = new ArrayList<NewsItem>();

		for (Quote quote : quotes) {
			mergeNews(getNews(quote, context), quote, newsItems);
		}

		return newsItems;

	}

	/**
	 * Example: if quotes X and then Y both return an item equal to N, N is added with url "X" and
	 * then becomes "X, Y". Duplicates are decided by NewsItem.equals.
	 */
	private static List<NewsItem> mergeNews(List<NewsItem> newsList,
			Quote quote, List<NewsItem> newsItems) {
		for (NewsItem newsItem : newsList) {
			boolean found = false;
			for (NewsItem merged : newsItems) {
				if (newsItem.equals(merged)) {
					found = true;
					merged.setUrl(merged.getUrl() + ", " + quote.getSymbol());
					break;
				}
			}
			if (!found) {

				// A new item's url is replaced by the symbol, so the field ends up holding the
				// list of symbols.
				newsItem.setUrl(quote.getSymbol());

				newsItems.add(newsItem);
			}
		}
		// Sorts the whole accumulated list by NewsItem's natural order on every call, so n symbols
		// mean n sorts.
		Collections.sort(newsItems);
		return newsItems;
	}

	/**
	 * Same merge as mergeNews, keyed by the entity's symbol.
	 */
	private static List<NewsItem> mergeEntityNews(List<NewsItem> newsList,
			PortFolioEntity entity, List<NewsItem> newsItems) {
		for (NewsItem newsItem : newsList) {
			boolean found = false;
			for (NewsItem merged : newsItems) {
				if (newsItem.equals(merged)) {
					found = true;
					merged.setUrl(merged.getUrl() + ", " + entity.getSymbol());
					break;
				}
			}
			if (!found) {
				newsItem.setUrl(entity.getSymbol());
				newsItems.add(newsItem);
			}
		}
		Collections.sort(newsItems);
		return newsItems;
	}
}
