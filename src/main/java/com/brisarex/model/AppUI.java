/*
 * Holds the state of the UI as four string-to-string maps plus an int state. Each map has a getter
 * and setter that return or replace the stored reference itself, so changes made through a
 * returned map show up on this object. It also nests a source subtype enum and two Response
 * subclasses: one carries a string payload and the other a Boolean status with a result string.
 */
package com.brisarex.model;

import java.util.HashMap;
import java.util.Map;

public class AppUI
{
	public static enum SourceSubType 
	{
	    YOUTUBE, FACEBOOK, VIMEO, VINE, DAILYMOTION,  YOUTUBE_PLAYLIST, YOUTUBE_SEARCH
	};
	
	/**
	 * The maps start empty, so getters return non-null until a setter stores null; after a setter
	 * runs, maps obtained earlier no longer belong to this object.
	 */
	private Map<String,String> menu = new HashMap<String,String>();
	private Map<String,String> channel = new HashMap<String,String>();
	private Map<String,String> listing = new HashMap<String,String>();
	private Map<String,String> detail = new HashMap<String,String>();

	/**
	 * Defaults to 0 until setState is called; no meaning for its values is defined here.
	 */
	private int state;
	
	public AppUI()
	{}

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

	public void setChannel(Map<String, String> channel) {
		this.channel = channel;
	}

	public void setDetail(Map<String, String> detail) {
		this.detail = detail;
	}

	public void setListing(Map<String, String> listing) {
		this.listing = listing;
	}

	public void setMenu(Map<String, String> menu) {
		this.menu = menu;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The no-arg constructor passes a null error to Response; data stays null until setData is
	 * called.
	 */
	public static class StringResponse extends Response
	{
		private String data;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public StringResponse(Error p_error) {
			super(p_error);
		}
		
		public StringResponse()
		{
			super(null);
		}
	}
	
	/**
	 * The starting status depends on the constructor: the no-arg one sets false, the error-only
	 * one leaves it null, and the two-arg one stores the given value. Code that unboxes getStatus
	 * must allow for null.
	 */
	public static class BooleanResponse extends Response
	{
		private String result;
		private Boolean status;
		
		public String getResult() {
			return result;
		}
		public Boolean getStatus() {
			return status;
		}
		public void ok()
		{
			this.status = true;
		}
		public void setResult(String p_result) 
		{
			this.result = p_result;
		}
		public void setStatus(Boolean p_status) 
		{
			this.status = p_status;
		}

		public BooleanResponse(Boolean p_status, Error p_error) 
		{
			super(p_error);
			this.status = p_status;
		}
		
		public BooleanResponse(Error p_error) 
		{
			super(p_error);
		}
		
		public BooleanResponse()
		{
			super(null);
			this.status = false;
		}
	}
}
