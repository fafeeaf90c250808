package app.api.client;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ApiClient;
import app.util.UiHelper;

import com.brisarex.model.ContentListResponse;
import com.cyrobex.model.App;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Client of the content service: the App configuration, a channel's contents a page at a time,
 * search over contents, and likes. Plain GETs to the quote API's host.
 */
public class AnalyticsClient {

	private static final String BASE_URL = "http://ap.brisarex.com/1/";

	private static AnalyticsClient instance;

	public static synchronized AnalyticsClient getInstance() {
		if (instance == null) {
			instance = new AnalyticsClient();
		}
		return instance;
	}

	public App fetchApp(String appId, String appKey, Context context) throws IOException {
		String url = String.format(BASE_URL + "app?app=%s&key=%s",
				URLEncoder.encode(appId), URLEncoder.encode(appKey));
		String json = ApiClient.getInstance(context).getJson(url);
		return new Gson().fromJson(json, App.class);
	}

	/**
	 * One page (page numbers start at 1) of the channel's contents, newest first. The params, when
	 * given, are added to the query as they are.
	 */
	public ContentListResponse fetchChannelContents(String appId, String channelId, String appKey,
			int page, int perPage, Map<String, String> params, Context context) throws IOException {
		String url = String.format(BASE_URL + "contents?app=%s&ch=%s&key=%s&pn=%d&rpp=%d",
				URLEncoder.encode(appId), URLEncoder.encode(channelId), URLEncoder.encode(appKey),
				page, perPage);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				url = url + "&" + URLEncoder.encode(param.getKey()) + "="
						+ URLEncoder.encode(param.getValue());
			}
		}
		String json = ApiClient.getInstance(context).getJson(url);
		return new Gson().fromJson(json, ContentListResponse.class);
	}

	/**
	 * Contents whose title (and, with inDescription, description) holds the keyword, in one
	 * channel or, with a null channelId, in all of them. sort 1 gives newest first, any other
	 * value the service's own order.
	 */
	public ContentListResponse searchContents(String appId, String channelId, String keyword,
			boolean inDescription, int sort, String appKey, int page, int perPage, Context context)
			throws IOException {
		String url = String.format(BASE_URL + "search?app=%s&q=%s&desc=%b&sort=%d&key=%s&pn=%d&rpp=%d",
				URLEncoder.encode(appId), URLEncoder.encode(keyword), inDescription, sort,
				URLEncoder.encode(appKey), page, perPage);
		if (channelId != null) {
			url = url + "&ch=" + URLEncoder.encode(channelId);
		}
		String json = ApiClient.getInstance(context).getJson(url);
		return new Gson().fromJson(json, ContentListResponse.class);
	}

	/**
	 * Sends the like in the background; a failed request is dropped.
	 */
	public void likeContent(String appId, String contentId, String userId, String appKey) {
		final String url = String.format(BASE_URL + "like?app=%s&content=%s&user=%s&key=%s",
				URLEncoder.encode(appId), URLEncoder.encode(contentId), URLEncoder.encode(userId),
				URLEncoder.encode(appKey));
		UiHelper.executeTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					ApiClient.getInstance(null).getJson(url);
				} catch (IOException e) {
				}
				return null;
			}
		}, new Void[0]);
	}
}
