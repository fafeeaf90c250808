/*
 * Serializable bundle of a user's market state: quotes keyed by string for the watch list and for
 * indexes, named lists of quotes, the selected list name and two Quote comparators. Getters hand
 * out the live maps, so changes made through them change this object. Serializing it writes the
 * comparators too, so a comparator stored here must itself be Serializable, or writeObject fails
 * with NotSerializableException.
 */
package com.cyrobex.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserData implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private Map<String, Quote> watchListStocks = new HashMap<String, Quote>();
	/**
	 * Both comparators start null, so callers must handle the case where no sort has been set.
	 */
	private Comparator<Quote> watchListSort;
	private Comparator<Quote> marketsSort;
	private Map<String, Quote> indexes = new HashMap<String, Quote>();
	private Map<String, List<Quote>> watchLists = new HashMap<String, List<Quote>>();
	/**
	 * Starts as "DEFAULT", so a fresh instance always has a selected name.
	 */
	private String currentSelectedWatchlist = "DEFAULT";

	public String getCurrentSelectedWatchlist()
	{
		return currentSelectedWatchlist;
	}

	public Map<String, Quote> getIndexes()
	{
		return indexes;
	}

	public Comparator<Quote> getMarketsSort()
	{
		return marketsSort;
	}

	public Comparator<Quote> getWatchListSort()
	{
		return watchListSort;
	}

	public Map<String, Quote> getWatchListStocks()
	{
		return watchListStocks;
	}

	public Map<String, List<Quote>> getWatchLists()
	{
		return watchLists;
	}

	public void setCurrentSelectedWatchlist(String currentSelectedWatchlist)
	{
		this.currentSelectedWatchlist = currentSelectedWatchlist;
	}

	public void setIndexes(Map<String, Quote> indexes)
	{
		this.indexes = indexes;
	}

	public void setMarketsSort(Comparator<Quote> marketsSort)
	{
		this.marketsSort = marketsSort;
	}

	public void setWatchListSort(Comparator<Quote> watchListSort)
	{
		this.watchListSort = watchListSort;
	}

	public void setWatchListStocks(Map<String, Quote> watchListStocks)
	{
		this.watchListStocks = watchListStocks;
	}

	public void setWatchLists(Map<String, List<Quote>> watchLists)
	{
		this.watchLists = watchLists;
	}

	/**
	 * Static accessor for the serialization version constant, 1.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
