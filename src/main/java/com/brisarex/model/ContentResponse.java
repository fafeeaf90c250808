/*
 * Wraps a Content list together with a Boolean status and passes its Error to Response.
 */
package com.brisarex.model;

import com.cyrobex.model.Content;

import java.util.ArrayList;
import java.util.List;

public class ContentResponse extends Response
{
	/**
	 * Starts empty, so getResult is non-null until setResult stores null.
	 */
	private List<Content> result = new ArrayList<Content>();
	private Boolean status;
	
	public List<Content> getResult() {
		return result;
	}
	public Boolean getStatus() {
		return status;
	}
	public void ok()
	{
		this.status = true;
	}
	public void setResult(List<Content> result) 
	{
		this.result = result;
	}
	public void setStatus(Boolean status) 
	{
		this.status = status;
	}

	/**
	 * Status follows the constructor used: given value here, null for error-only, false for the
	 * no-arg one.
	 */
	public ContentResponse(Boolean p_status, Error p_error) 
	{
		super(p_error);
		this.status = p_status;
	}
	
	public ContentResponse(Error p_error) 
	{
		super(p_error);
	}
	
	public ContentResponse()
	{
		super(null);
		this.status = false;
	}
}
