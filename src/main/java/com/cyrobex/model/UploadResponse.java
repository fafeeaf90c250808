/*
 * Plain holder for a parsed response: a Boolean, two Integers, two Strings and a list of J
 * entries, read through getters, with setJ as the only setter. The list starts empty, so getJ and
 * wgetJ return the same list object, which is never null unless setJ is given null.
 */
package com.cyrobex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadResponse
{
	private Boolean o;
	private Integer t;

	private Integer s;
	private List<J> j = new ArrayList<UploadResponse.J>();
	private String u;
	private String d;

	public String getD()
	{
		return d;
	}

	public List<J> getJ()
	{
		return j;
	}

	public Boolean getO()
	{
		return o;
	}

	public Integer getS()
	{
		return s;
	}

	public Integer getT()
	{
		return t;
	}

	public String getU()
	{
		return u;
	}

	/**
	 * Non-static inner class, so each J instance needs an enclosing UploadResponse. Its three maps
	 * start empty; rg, r, t, u, h and headers have getters, and map is reachable only as a public
	 * field.
	 */
	public class J
	{
		public String rg;

		public String getRg()
		{
			return rg;
		}

		public String getR()
		{
			return r;
		}

		public String getT()
		{
			return t;
		}

		public String getU()
		{
			return u;
		}

		private String pb;

		public HashMap<String, String> map = new HashMap<String, String>();
		public Map<String, String> h = new HashMap<String, String>();
		public Map<String, String> headers = new HashMap<String, String>();

		public String r;
		public String t;
		public String u;
		private boolean p;

		public Map<String, String> getH()
		{
			return h;
		}

		public Map<String, String> getHeaders()
		{
			return headers;
		}

		public String getPb()
		{
			return pb;
		}

		public boolean isP()
		{
			return p;
		}

	}

	public void setJ(List<J> j)
	{
		this.j = j;
	}

	public List<J> wgetJ()
	{
		return j;
	}
}
