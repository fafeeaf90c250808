/*
 * Part of the service stand-in (see StubServer). Stands for the news feed
 * finance.google.com/finance/company_news?q=…&output=rss&num=…: answers with RSS 2.0 built from
 * stubs/data/news.tsv, the stories about the symbol or index named in q, newest first, at most num.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NewsService {
    private static final DateTimeFormatter PUB_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).withZone(ZoneOffset.UTC);

    static void register(HttpServer server) {
        server.createContext("/finance/company_news", NewsService::feed);
    }

    private static void feed(HttpExchange ex) throws IOException {
        Map<String, String> query = StubServer.query(ex);
        String about = query.getOrDefault("q", "");
        int num = query.containsKey("num") ? Integer.parseInt(query.get("num")) : 10;

        // news.tsv columns: published, symbols, link, title
        List<String[]> stories = new ArrayList<>();
        for (String line : StubServer.readData("news.tsv").split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] story = line.split("\t");
            for (String symbol : story[1].split(",")) {
                if (symbol.trim().equalsIgnoreCase(about)) {
                    stories.add(story);
                    break;
                }
            }
        }
        stories.sort((a, b) -> Instant.parse(b[0]).compareTo(Instant.parse(a[0])));

        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        rss.append("<title>").append(xml(about)).append(" - News</title><link>http://finance.google.com/finance</link>")
                .append("<description>Company news for ").append(xml(about)).append("</description>\n");
        for (String[] story : stories.subList(0, Math.min(num, stories.size()))) {
            rss.append("<item><title>").append(xml(story[3])).append("</title>")
                    .append("<link>").append(xml(story[2])).append("</link>")
                    .append("<guid>").append(xml(story[2])).append("</guid>")
                    .append("<pubDate>").append(PUB_DATE.format(Instant.parse(story[0]))).append("</pubDate>")
                    .append("<description>").append(xml(story[3])).append("</description></item>\n");
        }
        rss.append("</channel></rss>\n");
        StubServer.send(ex, 200, "application/rss+xml; charset=UTF-8", rss.toString());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
