/*
 * Fetches a URL with a plain HTTP GET and returns the whole response body as UTF-8 text, through
 * one shared instance.
 */
package app.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a URL as written; the body comes back as a String.
 */
public class ApiClient {

	private static ApiClient instance;

	/**
	 * The context is not read; every caller gets the same instance, created on first call under
	 * the class lock.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public String getJson(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// For an HTTP error status this call throws IOException, which reaches the caller.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The bytes are decoded only once, at the end, so a multibyte character split across
			// two reads stays whole.
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
