/*
 * Stand-in for the spreadsheet service that app.spreadsheet.SessionStore talks to: spreadsheet
 * documents by title, each made with one worksheet "Sheet1"; worksheets with header columns and
 * rows, all kept in memory. Every request must carry "Authorization: GoogleLogin auth=<token>"
 * with a non-empty token, or it is refused with 401. Paths:
 *   /feeds/spreadsheets[?title=T&exact=true|false]  GET documents, POST {"title"} adds one
 *   /feeds/spreadsheets/DOC                         DELETE
 *   /feeds/worksheets/DOC                           GET worksheets, POST {"title","cols"} adds one
 *   /feeds/worksheets/DOC/WS                        DELETE
 *   /feeds/list/DOC/WS                              GET rows, POST {column: value} adds a row,
 *                                                   PUT {"headers":[…]} sets the header row
 * A column is its header without whitespace, in lower case; a row's keys must be such column keys,
 * a row naming another column is refused with 400, a null value is an empty cell.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SheetService {
    static final class Sheet {
        final String id, title;
        final List<String> columns = new ArrayList<>();
        final List<Map<String, String>> rows = new ArrayList<>();

        Sheet(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    static final class Document {
        final String id, title;
        final Map<String, Sheet> sheets = new LinkedHashMap<>();

        Document(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Documents live only in this map for as long as this JVM runs, and clear() wipes them.
     * Documents in the real spreadsheet service remain after the client has gone.
     */
    private static final Map<String, Document> documents = new LinkedHashMap<>();
    private static int nextId = 1;

    static void register(HttpServer server) {
        server.createContext("/feeds/spreadsheets", SheetService::documents);
        server.createContext("/feeds/worksheets", SheetService::worksheets);
        server.createContext("/feeds/list", SheetService::rows);
    }

    /** Drops every document (tests start from an empty service). */
    static synchronized void clear() {
        documents.clear();
    }

    private static boolean refused(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String prefix = "GoogleLogin auth=";
        // Any non-empty text after the prefix passes as a token. The real spreadsheet service also
        // checks that the token belongs to a valid login, which this stub never does.
        if (auth == null || !auth.startsWith(prefix) || auth.length() == prefix.length()) {
            StubServer.send(ex, 401, "text/plain", "token required");
            return true;
        }
        return false;
    }

    /** Path parts after the context's two fixed ones ("", "feeds", name). */
    private static String[] parts(HttpExchange ex) {
        String[] all = ex.getRequestURI().getPath().split("/");
        String[] rest = new String[Math.max(0, all.length - 3)];
        System.arraycopy(all, 3, rest, 0, rest.length);
        return rest;
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        return JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
    }

    private static void ok(HttpExchange ex, Object answer) throws IOException {
        StubServer.send(ex, 200, "application/json", new Gson().toJson(answer));
    }

    private static Map<String, Object> entry(String id, String title) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("title", title);
        return map;
    }

    private static synchronized void documents(HttpExchange ex) throws IOException {
        if (refused(ex)) return;
        String[] parts = parts(ex);
        String method = ex.getRequestMethod();
        if (parts.length == 0 && method.equals("GET")) {
            Map<String, String> q = StubServer.query(ex);
            String title = q.get("title");
            boolean exact = Boolean.parseBoolean(q.get("exact"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Document d : documents.values()) {
                if (title == null || (exact ? d.title.equals(title)
                        : d.title.toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT)))) {
                    list.add(entry(d.id, d.title));
                }
            }
            ok(ex, Map.of("documents", list));
        } else if (parts.length == 0 && method.equals("POST")) {
            Document d = new Document("d" + nextId++, json(ex).get("title").getAsString());
            Sheet first = new Sheet("w" + nextId++, "Sheet1");
            d.sheets.put(first.id, first);
            documents.put(d.id, d);
            ok(ex, entry(d.id, d.title));
        } else if (parts.length == 1 && method.equals("DELETE") && documents.remove(parts[0]) != null) {
            ok(ex, Map.of());
        } else {
            StubServer.send(ex, 404, "text/plain", "no such document");
        }
    }

    private static synchronized void worksheets(HttpExchange ex) throws IOException {
        if (refused(ex)) return;
        String[] parts = parts(ex);
        String method = ex.getRequestMethod();
        Document d = parts.length > 0 ? documents.get(parts[0]) : null;
        if (d == null) {
            StubServer.send(ex, 404, "text/plain", "no such document");
        } else if (parts.length == 1 && method.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Sheet s : d.sheets.values()) list.add(entry(s.id, s.title));
            ok(ex, Map.of("worksheets", list));
        } else if (parts.length == 1 && method.equals("POST")) {
            Sheet s = new Sheet("w" + nextId++, json(ex).get("title").getAsString());
            d.sheets.put(s.id, s);
            ok(ex, entry(s.id, s.title));
        } else if (parts.length == 2 && method.equals("DELETE") && d.sheets.remove(parts[1]) != null) {
            ok(ex, Map.of());
        } else {
            StubServer.send(ex, 404, "text/plain", "no such worksheet");
        }
    }

    private static String column(String header) {
        return header.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    private static synchronized void rows(HttpExchange ex) throws IOException {
        if (refused(ex)) return;
        String[] parts = parts(ex);
        String method = ex.getRequestMethod();
        Document d = parts.length == 2 ? documents.get(parts[0]) : null;
        Sheet s = d != null ? d.sheets.get(parts[1]) : null;
        if (s == null) {
            StubServer.send(ex, 404, "text/plain", "no such worksheet");
        } else if (method.equals("GET")) {
            List<List<Map<String, Object>>> rows = new ArrayList<>();
            for (Map<String, String> row : s.rows) {
                List<Map<String, Object>> cells = new ArrayList<>();
                for (String c : s.columns) {
                    Map<String, Object> cell = new LinkedHashMap<>();
                    cell.put("name", c);
                    cell.put("value", row.getOrDefault(c, ""));
                    cells.add(cell);
                }
                rows.add(cells);
            }
            ok(ex, Map.of("headers", s.columns, "rows", rows));
        } else if (method.equals("PUT")) {
            s.columns.clear();
            for (JsonElement h : json(ex).getAsJsonArray("headers")) s.columns.add(column(h.getAsString()));
            ok(ex, Map.of("headers", s.columns));
        } else if (method.equals("POST")) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json(ex).entrySet()) {
                String c = e.getKey();
                if (!s.columns.contains(c)) {
                    StubServer.send(ex, 400, "text/plain", "no column " + e.getKey());
                    return;
                }
                row.put(c, e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
            s.rows.add(row);
            ok(ex, row);
        } else {
            StubServer.send(ex, 405, "text/plain", "method not allowed");
        }
    }
}
