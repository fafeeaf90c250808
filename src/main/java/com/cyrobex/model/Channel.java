/*
 * Mutable bean for a channel: an action string, a ChannelType, a name, a thumb, a sort order, a
 * list of source strings and its own AppUI. Identity rests on id alone, so two channels with the
 * same id match in hash sets and list lookups even when their other fields differ.
 */
package com.cyrobex.model;

import java.util.ArrayList;
import java.util.List;

public class Channel {

	private String action;

	private ChannelType channelType;

	private String id;

	private String name;

	private int order;

	private List<String> sources = new ArrayList<String>();

	private String thumb;

	private AppUI ui;

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses an exact class check rather than instanceof, so a subclass instance never equals a
		// Channel.
		if (Channel.class != obj.getClass()) {
			return false;
		}
		final Channel other = (Channel) obj;
		// Two channels that both have a null id count as equal.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	public String getAction() {
		return action;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public List<String> getSources() {
		return sources;
	}

	public String getThumb() {
		return thumb;
	}

	public AppUI getUi() {
		return ui;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starting from 1, this yields 31 plus the id's hash, or 31 when id is null, which agrees
		// with equals.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public void setChannelType(final ChannelType channelType) {
		this.channelType = channelType;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setOrder(final int order) {
		this.order = order;
	}

	public void setSources(final List<String> sources) {
		this.sources = sources;
	}

	public void setThumb(final String thumb) {
		this.thumb = thumb;
	}

	public void setUi(final AppUI ui) {
		this.ui = ui;
	}

}
