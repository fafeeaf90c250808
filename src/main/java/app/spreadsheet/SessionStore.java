/*
 * Works against the spreadsheet service with tokens held in static fields, so every SessionStore,
 * and each Worksheet and WorksheetRow built from one, uses the pair most recently set.
 * Document-level calls go through request with the documents flag set, and the documents array of
 * each answer becomes Worksheet objects that hold this store. request is package-visible so
 * Worksheet and WorksheetRow send their own calls through the same path.
 */
package app.spreadsheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The spreadsheet service as seen with one Google account: its spreadsheet documents (Worksheet),
 * found by title. Plain HTTP with JSON bodies; the documents token ("writely") goes with document
 * requests and the spreadsheet token ("wise") with worksheet and row requests. A failed request
 * throws a RuntimeException.
 */
public class SessionStore {
    static final String FEEDS = "http://spreadsheets.google.com/feeds/";

    /**
     * These are static, so setting them again changes the tokens for every store already open.
     */
    private static String spreadsheetToken, documentsToken;

    public static void setTokens(String spreadsheetToken, String documentsToken) {
        SessionStore.spreadsheetToken = spreadsheetToken;
        SessionStore.documentsToken = documentsToken;
    }

    /**
     * The tokens are stored before the store is returned, so any later open replaces them for this
     * store too.
     */
    public static SessionStore open(String spreadsheetToken, String documentsToken) {
        setTokens(spreadsheetToken, documentsToken);
        return new SessionStore();
    }

    public List<Worksheet> getWorksheets() {
        return toWorksheets(request("GET", FEEDS + "spreadsheets", true, null));
    }

    /**
     * exact is appended as the text true or false; the checked IOException comes from the UTF-8
     * encoding call and is rethrown unchecked.
     */
    public List<Worksheet> findWorksheets(String title, boolean exact) {
        try {
            return toWorksheets(request("GET", FEEDS + "spreadsheets?title="
                    + URLEncoder.encode(title, "UTF-8") + "&exact=" + exact, true, null));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void addWorksheet(String title) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("title", title);
        // The service's answer to the add is not read.
        request("POST", FEEDS + "spreadsheets", true, body);
    }

    public void deleteWorksheet(String id) {
        request("DELETE", FEEDS + "spreadsheets/" + id, true, null);
    }

    private List<Worksheet> toWorksheets(JSONObject answer) {
        List<Worksheet> result = new ArrayList<Worksheet>();
        JSONArray documents = answer.optJSONArray("documents");
        // An answer without a documents array gives an empty list; a missing id or title becomes
        // an empty string through optString.
        for (int i = 0; documents != null && i < documents.length(); i++) {
            JSONObject document = documents.optJSONObject(i);
            result.add(new Worksheet(this, document.optString("id"), document.optString("title")));
        }
        return result;
    }

    /** Sends one request with the documents or the spreadsheet token; the answer's JSON object. */
    JSONObject request(String method, String url, boolean documents, Map<String, ?> body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                // With no token for the chosen kind, the request goes out without an Authorization
                // header.
                String token = documents ? documentsToken : spreadsheetToken;
                if (token != null) {
                    connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
                }
                if (body != null) {
                    // Output must be enabled before getOutputStream is called; the map is sent as
                    // one JSON object.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(new JSONObject(body).toString().getBytes("UTF-8"));
                    out.close();
                }
                // Any status from 300 up throws, redirects included: a 302, for example, is not
                // followed and fails the call.
                int status = connection.getResponseCode();
                if (status >= 300) {
                    throw new IOException(method + " " + url + ": HTTP " + status);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    text.write(buffer, 0, n);
                }
                in.close();
                // An empty body, such as a bodiless answer to a DELETE, becomes an empty
                // JSONObject, because parsing an empty string would throw.
                return text.size() == 0 ? new JSONObject() : new JSONObject(text.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Network and JSON failures alike reach callers as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
