package app.spreadsheet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One named worksheet of a spreadsheet document. Its rows are at getFeedUrl(); each row is keyed
 * by column, the column being a header without whitespace and in lower case.
 */
public class WorksheetRow {
    private final SessionStore client;
    private final String url;
    private final String name;

    WorksheetRow(SessionStore client, String documentId, String id, String name) {
        this.client = client;
        this.url = documentId + "/" + id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFeedUrl() {
        return SessionStore.FEEDS + "list/" + url;
    }

    /** Appends one row of column → value. */
    public void addRow(SessionStore client, Map<String, String> values) {
        client.request("POST", getFeedUrl(), false, values);
    }

    /** The rows, each with its cells in column order. */
    public List<RowCells> getRowCells() {
        List<RowCells> result = new ArrayList<RowCells>();
        JSONArray rows = client.request("GET", getFeedUrl(), false, null).optJSONArray("rows");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            RowCells rowCells = new RowCells();
            for (int j = 0; j < row.length(); j++) {
                Cell cell = new Cell();
                cell.setName(row.optJSONObject(j).optString("name"));
                cell.setValue(row.optJSONObject(j).optString("value"));
                rowCells.getCells().add(cell);
            }
            result.add(rowCells);
        }
        return result;
    }

    public void delete() {
        client.request("DELETE", SessionStore.FEEDS + "worksheets/" + url, false, null);
    }
}
