/*
 * Holds one news entry with source, url, headline and publish date. Equality and hash rest on
 * source alone, so two items from the same source count as equal in sets and maps.
 */
package app.stock.model;

import java.util.Date;

public class NewsItem implements Comparable<NewsItem> {
	private String source;
	private String url;
	private String headline;
	private Date publishedDate;

	public String getHeadline() {
		return headline;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSummary(String summary) {

	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object obj) {
		NewsItem other = (NewsItem) obj;
		if (this.source.equals(other.getSource())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Follows equals: items with equal sources hash alike.
		return source == null ? 0 : source.hashCode();
	}

	public Date getPublishedDate() {
		return publishedDate;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	@Override
	public int compareTo(NewsItem another) {
		// Compares the other item's date to this one, reversing natural order: with items dated
		// day 1 and day 2, sorting yields day 2 then day 1. A null date on either item throws.
		return another.getPublishedDate().compareTo(this.publishedDate);
	}

}
