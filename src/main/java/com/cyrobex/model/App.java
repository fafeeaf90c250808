/*
 * Mutable bean for one app: its id, name and version, an int app state, a gcm_sender string, ad
 * settings, UI maps, a list of Group and a set of symbols. The list and set start empty, and
 * getters hand back the live collections, so callers fill them in place.
 */
package com.cyrobex.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class App {

	private AdConfig adConfig;

	private int appState;

	private String gcm_sender;

	private List<Group> groups = new ArrayList<Group>();

	private String id;

	private String name;

	/**
	 * Has a getter but no setter, so it is filled only through the set that getSymbols returns.
	 */
	private Set<String> symbols = new HashSet<String>();

	private AppUI ui;

	private String version;

	/**
	 * Leaves id, name and version null.
	 */
	public App() {
	}

	public App(String id, String name, String version) {
		this.id = id;
		this.name = name;
		this.version = version;
	}

	public AdConfig getAdConfig() {
		return adConfig;
	}

	public int getAppState() {
		return appState;
	}

	public String getGcm_sender() {
		return gcm_sender;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Set<String> getSymbols() {
		return symbols;
	}

	public AppUI getUi() {
		return ui;
	}

	public String getVersion() {
		return version;
	}

	public void setAdConfig(final AdConfig adConfig) {
		this.adConfig = adConfig;
	}

	public void setAppState(final int appState) {
		this.appState = appState;
	}

	public void setGcm_sender(final String gcmSender) {
		gcm_sender = gcmSender;
	}

	public void setGroups(final List<Group> groups) {
		this.groups = groups;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setUi(final AppUI ui) {
		this.ui = ui;
	}

}
