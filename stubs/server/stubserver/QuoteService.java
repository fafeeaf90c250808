/*
 * Part of the service stand-in (see StubServer): stands in for the quote API the app's two
 * QuoteFetchers call. /1/q/1?q=INDEX:SYMBOL,... answers {"d":[quote...]} and
 * /1/c/1?q=INDEX:SYMBOL&ct=1D|5D|1M|6M|1Y answers {"dv":[prices],"dt":[labels]}, both computed
 * from stubs/data/quotes.csv (title, volume) and stubs/data/prices.csv (price history).
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class QuoteService {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** One price of the history. */
    private static final class Tick {
        final LocalDateTime time;
        final double price;

        Tick(LocalDateTime time, double price) {
            this.time = time;
            this.price = price;
        }
    }

    static void register(HttpServer server) {
        server.createContext("/1/q/1", ex -> handle(ex, false));
        server.createContext("/1/c/1", ex -> handle(ex, true));
    }

    private static void handle(HttpExchange ex, boolean chart) throws IOException {
        try {
            Map<String, String> query = StubServer.query(ex);
            String q = query.getOrDefault("q", "");
            Object answer = chart ? chart(q, query.getOrDefault("ct", "1D")) : quotes(q);
            StubServer.send(ex, 200, "application/json", new Gson().toJson(answer));
        } catch (RuntimeException e) {
            StubServer.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Map<String, Object> quotes(String q) throws IOException {
        Map<String, String[]> meta = meta();
        List<Map<String, Object>> d = new ArrayList<>();
        for (String item : q.split(",")) {
            String key = find(meta, item.trim());
            if (key == null) {
                continue;
            }
            // The quote is worked out only from the rows of prices.csv for this symbol: current
            // price and trade time come from its last row, and the day's open, high and low from
            // that row's date. So the same request gets the same answer however much time passes,
            // unlike a live quote API, whose prices move while the market trades.
            List<Tick> ticks = history(key);
            Tick last = ticks.get(ticks.size() - 1);
            List<Tick> day = since(ticks, last.time.toLocalDate().atStartOfDay());
            double prevClose = ticks.get(ticks.size() - day.size() - 1).price;
            double open = day.get(0).price;
            double high = open, low = open;
            for (Tick t : day) {
                high = Math.max(high, t.price);
                low = Math.min(low, t.price);
            }
            double high52 = last.price, low52 = last.price;
            for (Tick t : since(ticks, last.time.minusYears(1))) {
                high52 = Math.max(high52, t.price);
                low52 = Math.min(low52, t.price);
            }
            double change = round(last.price - prevClose);
            Map<String, Object> quote = new LinkedHashMap<>();
            quote.put("index", key.substring(0, key.indexOf(':')));
            quote.put("symbol", key.substring(key.indexOf(':') + 1));
            quote.put("title", meta.get(key)[0]);
            quote.put("open", open);
            quote.put("prevClose", prevClose);
            quote.put("current", last.price);
            quote.put("change", change);
            quote.put("percentage", round(change * 100 / prevClose));
            quote.put("high", high);
            quote.put("low", low);
            quote.put("high52", high52);
            quote.put("low52", low52);
            quote.put("volume", meta.get(key)[1]);
            quote.put("trade", last.time.format(TIME));
            d.add(quote);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("d", d);
        return answer;
    }

    /** 1D and 5D: every tick of the last one or five days; longer ranges: each day's close. */
    private static Map<String, Object> chart(String q, String ct) throws IOException {
        List<Float> dv = new ArrayList<>();
        List<String> dt = new ArrayList<>();
        String key = find(meta(), q.trim());
        if (key != null) {
            List<Tick> ticks = history(key);
            LocalDateTime last = ticks.get(ticks.size() - 1).time;
            boolean intraday = ct.equals("1D") || ct.equals("5D");
            LocalDateTime from;
            switch (ct) {
                case "5D": from = fifthLastDay(ticks); break;
                case "1M": from = last.minusMonths(1); break;
                case "6M": from = last.minusMonths(6); break;
                case "1Y": from = last.minusYears(1); break;
                default: from = last.toLocalDate().atStartOfDay(); break;
            }
            List<Tick> range = since(ticks, from);
            for (int i = 0; i < range.size(); i++) {
                Tick t = range.get(i);
                boolean dayClose = i + 1 == range.size()
                        || !range.get(i + 1).time.toLocalDate().equals(t.time.toLocalDate());
                if (intraday || dayClose) {
                    dv.add((float) t.price);
                    dt.add(t.time.format(DateTimeFormatter.ofPattern(
                            ct.equals("1D") ? "HH:mm" : intraday ? "dd MMM HH:mm" : "dd MMM yyyy", Locale.US)));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("dv", dv);
        answer.put("dt", dt);
        return answer;
    }

    private static LocalDateTime fifthLastDay(List<Tick> ticks) {
        List<LocalDate> days = new ArrayList<>();
        for (Tick t : ticks) {
            if (!days.contains(t.time.toLocalDate())) {
                days.add(t.time.toLocalDate());
            }
        }
        return days.get(Math.max(0, days.size() - 5)).atStartOfDay();
    }

    private static List<Tick> since(List<Tick> ticks, LocalDateTime from) {
        List<Tick> out = new ArrayList<>();
        for (Tick t : ticks) {
            if (!t.time.isBefore(from)) {
                out.add(t);
            }
        }
        return out;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The data's own INDEX:SYMBOL for a requested one, matched ignoring case; null if unknown. */
    private static String find(Map<String, String[]> meta, String item) {
        for (String key : meta.keySet()) {
            if (key.equalsIgnoreCase(item)) {
                return key;
            }
        }
        return null;
    }

    /** INDEX:SYMBOL → {title, volume}. */
    private static Map<String, String[]> meta() throws IOException {
        Map<String, String[]> meta = new LinkedHashMap<>();
        for (String line : StubServer.readData("quotes.csv").split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] cols = line.split(",");
                meta.put(cols[0], new String[] {cols[1], cols[2]});
            }
        }
        return meta;
    }

    private static List<Tick> history(String key) throws IOException {
        List<Tick> ticks = new ArrayList<>();
        for (String line : StubServer.readData("prices.csv").split("\n")) {
            String[] cols = line.split(",");
            if (cols[0].equals(key)) {
                ticks.add(new Tick(LocalDateTime.parse(cols[1], TIME), Double.parseDouble(cols[2])));
            }
        }
        return ticks;
    }
}
