/*
 * Holds one page of Content items with four long counters, all set and read through plain
 * accessors. It does not extend Response, so it carries no Error.
 */
package com.brisarex.model;

import com.cyrobex.model.Content;

import java.util.ArrayList;
import java.util.List;

public class ContentListResponse 
{
	/**
	 * Starts as an empty list; setContents swaps the reference, so it may then hold null.
	 */
	private List<Content> 	contents = new ArrayList<Content>();
	/**
	 * Count and the other counters default to 0, and nothing here enforces any relation between
	 * them.
	 */
	private long 			count;
	private long 			pn;
	private long 			rpp;
	private long 			total;
	
	public ContentListResponse()
	{}

	public List<Content> getContents() {
		return contents;
	}

	public long getCount() {
		return count;
	}

	public long getPn() {
		return pn;
	}

	public long getRpp() {
		return rpp;
	}

	public long getTotal() {
		return total;
	}

	public void setContents(List<Content> contents) {
		this.contents = contents;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setPn(long pn) {
		this.pn = pn;
	}

	public void setRpp(long rpp) {
		this.rpp = rpp;
	}

	public void setTotal(long total) {
		this.total = total;
	}
	
	
}
