/*
 * An OrmLite table row for one content item; enums are stored by name, while app, channel and
 * categories live only in memory. Equality and hashing use link alone, whereas the unique column
 * is id, so two rows with different ids but the same link are equal objects. compareTo orders
 * items by publish date, newest first. copyContent takes the stored fields from another item and
 * rebuilds friendlyDuration from its duration.
 */
package com.cyrobex.model;

import app.util.UiHelper;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class Content implements Comparable<Content> {

	@DatabaseField
	private String content;

	/**
	 * ENUM_STRING stores the constant's name rather than its ordinal, so reordering the enum
	 * leaves stored rows readable.
	 */
	@DatabaseField(dataType = DataType.ENUM_STRING)
	private ContentType contentType;

	@DatabaseField
	private String description;

	@DatabaseField
	private int duration;

	@DatabaseField
	private String friendlyDuration;

	@DatabaseField
	private String guid;

	@DatabaseField(unique = true)
	private String id;

	@DatabaseField
	private String link;

	@DatabaseField
	private Date publishdate;

	@DatabaseField
	private String remoteId;

	@DatabaseField
	private String source;

	@DatabaseField
	private String sourceName;

	@DatabaseField(dataType = DataType.ENUM_STRING)
	private SourceSubType sourceType;

	@DatabaseField
	private String thumbnail;

	@DatabaseField
	private String title;

	/**
	 * These three fields have no annotation, so OrmLite neither saves nor loads app, channel or
	 * categories.
	 */
	private App app;

	private Channel channel;
	
	private List<String> categories;

	public Content() {

	}

	public Content(ContentType type) {
		this.contentType = type;
	}

	/**
	 * A category count of zero leaves categories null, which addCategory and getCategories both
	 * handle. Any other count presizes the list, and a negative byte makes the ArrayList
	 * constructor throw.
	 */
	public Content(byte numberOfCategories, byte numberOfImages) {
		this.categories = numberOfCategories == 0 ? null : new ArrayList<String>(numberOfCategories);
	}
	
	public void addCategory(String cat) {
		if(categories == null) {
			// Creates the list lazily with room for three categories; it grows past that as
			// needed.
			categories = new ArrayList<String>(3);
		}
		categories.add(cat);
	}
	
	/**
	 * Copies the persisted fields and categories from cp, but leaves app and channel as they were.
	 */
	public void copyContent(Content cp) {
		this.id = cp.id;
		this.title = cp.title;
		this.link = cp.link;
		this.guid = cp.guid;
		// Formats from cp.duration, so the text matches the duration copied on the next line even
		// if cp's own friendlyDuration differs.
		this.friendlyDuration = UiHelper.formatDuration(cp.duration);
		this.duration = cp.duration;
		this.description = cp.description;
		// Shares cp's list rather than copying it, so when the list is non-null, a later
		// addCategory on either item shows in both.
		this.categories = cp.categories;
		this.remoteId = cp.remoteId;
		this.sourceType = cp.sourceType;
		this.publishdate = cp.publishdate;
		this.thumbnail = cp.thumbnail;
		this.source = cp.source;
		this.contentType = cp.contentType;
		this.sourceType = cp.sourceType;
		this.content = cp.content;
		this.sourceName = cp.sourceName;
	}
	
	@Override
	public boolean equals(Object obj) {

		if(this == obj) {
			return true;
		}else if (obj instanceof Content ) {
			Content other = (Content) obj;
			// A null link equals only another null link, which matches the 0 that hashCode
			// returns.
			if(link==null) {
				return other.link==null;
			}
			return link.equals(other.link);
		}
		return false;
	}

	public App getApp() {
		return app;
	}

	public List<String> getCategories() {
		
		// Never returns null, and the list it returns is read-only, so changes must go through
		// addCategory or setCategories.
		return categories == null ? Collections.<String>emptyList() : Collections.unmodifiableList(categories)  ;
	}

	public Channel getChannel() {
		return channel;
	}

	public String getContent() {
		return content;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public String getDescription() {
		return description;
	}

	public int getDuration() {
		return duration;
	}

	public String getFriendlyDuration() {
		return friendlyDuration;
	}

	public String getGuid() {
		return guid;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public Date getPublishdate() {
		return publishdate;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getSource() {
		return source;
	}

	public String getSourceName() {
		return sourceName;
	}

	public SourceSubType getSourceType() {
		return sourceType;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		return link == null ? 0 : link.hashCode();
	}

	public void setApp(App app) {
		this.app = app;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFriendlyDuration(String friendlyDuration) {
		this.friendlyDuration = friendlyDuration;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPublishdate(Date publishdate) {
		this.publishdate = publishdate;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceType(SourceSubType sourceType) {
		this.sourceType = sourceType;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int compareTo(Content another) {
		// The operands are reversed: if this item is older, another's date compares greater and
		// the result is positive, so the newer item sorts first. A null publish date on either
		// item makes this throw NullPointerException.
		return another.getPublishdate().compareTo(publishdate);
	}
}
