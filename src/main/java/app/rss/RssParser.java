package app.rss;

import app.stock.model.NewsItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class RssParser {

	/**
	 * One NewsItem per item: the title as the headline (any HTML in it stays as text), the link
	 * as the source and the pubDate as the published date. A feed that is not XML, or an item
	 * without a readable pubDate, throws.
	 */
	public List<NewsItem> parse(byte[] feed) throws Exception {
		List<NewsItem> newsItems = new ArrayList<NewsItem>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(feed));
		NodeList items = document.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			NewsItem newsItem = new NewsItem();
			newsItem.setHeadline(childText(item, "title"));
			newsItem.setSource(childText(item, "link"));
			newsItem.setPublishedDate(dateFormat.parse(childText(item, "pubDate")));
			newsItems.add(newsItem);
		}
		return newsItems;
	}

	private String childText(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		return nodes.item(0).getTextContent().trim();
	}
}
