/*
 * Parses an RSS 2.0 feed into NewsItem objects, keeping the item's title as headline, its link as
 * source and its pubDate as the published time, and expects input that is not XML to throw.
 */
package app.rss;

import static org.junit.Assert.assertEquals;

import app.stock.model.NewsItem;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class RssParserTest {

	@Test
	public void itemsKeepHtmlTitlesAsTextWithLinkAndDate() throws Exception {
		String feed = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>f</title>"
				+ "<item><title>&lt;b&gt;Infosys&lt;/b&gt; &amp; TCS</title><link>http://n.example/1</link>"
				+ "<pubDate>Mon, 02 Jun 2025 14:40:00 GMT</pubDate></item>"
				+ "<item><title><![CDATA[<i>SBI</i> up]]></title><link>http://n.example/2</link>"
				+ "<pubDate>Sun, 01 Jun 2025 08:00:00 +0530</pubDate></item></channel></rss>";
		List<NewsItem> items = new RssParser().parse(feed.getBytes(StandardCharsets.UTF_8));
		assertEquals(2, items.size());
		// The title was entity-escaped in the feed, so the headline holds the decoded tags as
		// plain text.
		assertEquals("<b>Infosys</b> & TCS", items.get(0).getHeadline());
		assertEquals("http://n.example/1", items.get(0).getSource());
		assertEquals(1748875200000L, items.get(0).getPublishedDate().getTime());
		assertEquals("<i>SBI</i> up", items.get(1).getHeadline());
		// The +0530 offset is applied: the expected instant is the wall time moved back five and a
		// half hours to UTC.
		assertEquals(1748745000000L, items.get(1).getPublishedDate().getTime());
	}

	@Test(expected = Exception.class)
	public void feedThatIsNotXmlThrows() throws Exception {
		new RssParser().parse("<html><body>Service unavailable".getBytes(StandardCharsets.UTF_8));
	}
}
