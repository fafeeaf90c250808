/*
 * Plain mutable holder for ad settings: a map of string values, an int state and a Status, each
 * reached through its getter and setter.
 */
package com.cyrobex.model;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {

	private Map<String, String> values = new HashMap<String, String>();
	
	private int state;

	private Status status;
	
	public int getState() {
		return state;
	}

	public Status getStatus() {
		return status;
	}
	/**
	 * Returns the map itself, so edits by callers change this config.
	 */
	public Map<String, String> getValues() {
		return values;
	}
	
	
	public void setState(int state) {
		this.state = state;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public void setValues(Map<String, String> values) {
		this.values = values;
	}
	
}
