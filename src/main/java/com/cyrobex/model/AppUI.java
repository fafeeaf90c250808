/*
 * Mutable holder for four string-to-string maps named channel, detail, listing and menu, plus an
 * int state; App and Channel each hold one. Every map starts as an empty HashMap, and getters
 * return the live map, so callers add entries directly. A setter replaces the map and may leave it
 * null.
 */
package com.cyrobex.model;

import java.util.HashMap;
import java.util.Map;

public class AppUI {

	private Map<String, String> channel = new HashMap<String,String>();

	private Map<String, String> detail = new HashMap<String,String>();

	private Map<String, String> listing = new HashMap<String,String>();

	private Map<String, String> menu = new HashMap<String,String>();

	private int state;

	public Map<String, String> getChannel() {
		return channel;
	}

	public Map<String, String> getDetail() {
		return detail;
	}

	public Map<String, String> getListing() {
		return listing;
	}

	public Map<String, String> getMenu() {
		return menu;
	}

	public int getState() {
		return state;
	}

	public void setChannel(final Map<String, String> channel) {
		this.channel = channel;
	}

	public void setDetail(final Map<String, String> detail) {
		this.detail = detail;
	}

	public void setListing(final Map<String, String> listing) {
		this.listing = listing;
	}

	public void setMenu(final Map<String, String> menu) {
		this.menu = menu;
	}

	public void setState(final int state) {
		this.state = state;
	}

}
