/*
 * Part of the service stand-in (see StubServer). Stands for the content service that
 * app.api.client.AnalyticsClient calls on the quote API's host: /1/app (the App configuration),
 * /1/contents (a channel's contents, newest first, a page at a time: pn, rpp, total), /1/search
 * (titles, and descriptions with desc=true, holding q) and /1/like (counts likes per content).
 * The App and the contents come from stubs/data/content.json; likes are kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentService {
    private static final Map<String, Integer> likes = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        server.createContext("/1/app", ex -> {
            JsonObject app = app(ex);
            if (app != null) StubServer.send(ex, 200, "application/json", app.toString());
        });
        server.createContext("/1/contents", ContentService::contents);
        server.createContext("/1/search", ContentService::search);
        server.createContext("/1/like", ContentService::like);
    }

    /** Likes the stand-in has counted for a content id. */
    public static int likes(String contentId) {
        return likes.getOrDefault(contentId, 0);
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(StubServer.readData("content.json")).getAsJsonObject();
    }

    /** The App named by the app parameter, or null after answering 404. */
    private static JsonObject app(HttpExchange ex) throws IOException {
        JsonObject app = data().getAsJsonObject("app");
        if (!app.get("id").getAsString().equals(StubServer.query(ex).get("app"))) {
            StubServer.send(ex, 404, "text/plain", "no such app");
            return null;
        }
        return app;
    }

    private static void contents(HttpExchange ex) throws IOException {
        Map<String, String> query = StubServer.query(ex);
        JsonObject app = app(ex);
        if (app == null) return;
        String channel = query.get("ch");
        boolean known = false;
        for (JsonElement group : app.getAsJsonArray("groups")) {
            for (JsonElement ch : group.getAsJsonObject().getAsJsonArray("channels")) {
                known |= ch.getAsJsonObject().get("id").getAsString().equals(channel);
            }
        }
        if (!known) {
            StubServer.send(ex, 404, "text/plain", "no such channel");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : data().getAsJsonArray("contents")) {
            if (item.getAsJsonObject().get("channelId").getAsString().equals(channel)) found.add(item.getAsJsonObject());
        }
        found.sort(NEWEST_FIRST);
        page(ex, query, found);
    }

    private static void search(HttpExchange ex) throws IOException {
        Map<String, String> query = StubServer.query(ex);
        if (app(ex) == null) return;
        String keyword = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        boolean inDescription = Boolean.parseBoolean(query.get("desc"));
        String channel = query.get("ch");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data().getAsJsonArray("contents")) {
            JsonObject item = element.getAsJsonObject();
            if (channel != null && !item.get("channelId").getAsString().equals(channel)) continue;
            if (item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    || inDescription && item.get("description").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(item);
            }
        }
        if ("1".equals(query.get("sort"))) found.sort(NEWEST_FIRST);
        page(ex, query, found);
    }

    private static void like(HttpExchange ex) throws IOException {
        if (app(ex) == null) return;
        String contentId = StubServer.query(ex).get("content");
        for (JsonElement item : data().getAsJsonArray("contents")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(contentId)) {
                int count = likes.merge(contentId, 1, Integer::sum);
                StubServer.send(ex, 200, "application/json", "{\"likes\":" + count + "}");
                return;
            }
        }
        StubServer.send(ex, 404, "text/plain", "no such content");
    }

    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator.comparing(
            (JsonObject item) -> Instant.parse(item.get("publishdate").getAsString())).reversed();

    /** Page pn (from 1) of rpp items, as a ContentListResponse. */
    private static void page(HttpExchange ex, Map<String, String> query, List<JsonObject> items) throws IOException {
        int pn = Integer.parseInt(query.getOrDefault("pn", "1"));
        int rpp = Integer.parseInt(query.getOrDefault("rpp", "20"));
        int from = Math.min((pn - 1) * rpp, items.size());
        JsonArray contents = new JsonArray();
        for (JsonObject item : items.subList(from, Math.min(from + rpp, items.size()))) contents.add(item);
        JsonObject response = new JsonObject();
        response.add("contents", contents);
        response.addProperty("count", contents.size());
        response.addProperty("pn", pn);
        response.addProperty("rpp", rpp);
        response.addProperty("total", items.size());
        StubServer.send(ex, 200, "application/json", response.toString());
    }
}
