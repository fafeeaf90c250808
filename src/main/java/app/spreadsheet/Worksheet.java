package app.spreadsheet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One spreadsheet document of the service: its title and its named worksheets (WorksheetRow).
 * getEntry() is the document's entry in the document list, which holds the id.
 */
public class Worksheet {
    private final SessionStore client;
    private final String id;
    private final String title;
    private List<WorksheetRow> rows;

    Worksheet(SessionStore client, String id, String title) {
        this.client = client;
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Worksheet getEntry() {
        return this;
    }

    public String getId() {
        return id;
    }

    public SessionStore getClient() {
        return client;
    }

    /** Adds a worksheet named name with one column per header. */
    public void addSheet(String name, String[] headers) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("title", name);
        body.put("cols", headers.length);
        client.request("POST", SessionStore.FEEDS + "worksheets/" + id, false, body);
    }

    /** The worksheets, fetched again when reload is true or none were fetched yet. */
    public List<WorksheetRow> loadRows(boolean reload) {
        if (rows == null || reload) {
            rows = new ArrayList<WorksheetRow>();
            JSONArray sheets = client.request("GET", SessionStore.FEEDS + "worksheets/" + id, false, null)
                    .optJSONArray("worksheets");
            for (int i = 0; sheets != null && i < sheets.length(); i++) {
                JSONObject sheet = sheets.optJSONObject(i);
                rows.add(new WorksheetRow(client, id, sheet.optString("id"), sheet.optString("title")));
            }
        }
        return rows;
    }

    public List<WorksheetRow> getRows() {
        return loadRows(false);
    }

    /** Writes the header row of the worksheet whose rows are at feedUrl. */
    public void setHeaders(String[] headers, String feedUrl) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("headers", new JSONArray(Arrays.asList(headers)));
        client.request("PUT", feedUrl, false, body);
    }
}
