/*
 * A named, ordered group of channels; the channel list starts empty and is returned live for
 * callers to fill.
 */
package com.cyrobex.model;

import java.util.ArrayList;
import java.util.List;

public class Group implements Comparable<Group> {

	private List<Channel> channels = new ArrayList<Channel>();

	private String name;

	private int order;
	
	public Group(String name,int order) {
		this.name=name;
		this.order=order;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public void setChannels(final List<Channel> channels) {
		this.channels = channels;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setOrder(final int order) {
		this.order = order;
	}

	@Override
	public int compareTo(final Group g) {
		if (order > g.getOrder()) {
			return 1;
		} else if (order < g.getOrder()) {
			return -1;
		} else {
			return 0;
		}
	}

}
