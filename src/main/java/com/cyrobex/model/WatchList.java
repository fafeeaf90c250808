/*
 * Named watch list stored as an ORMLite table. Its quotes come from the Quote table through
 * Quote's watchlist_id foreign key and are loaded eagerly whenever the list is read. Names are
 * required and unique in the table, and equals and hashCode compare the name alone, so two
 * instances with the same name are equal even with different ids or quotes.
 */
package com.cyrobex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class WatchList implements Serializable {
	/**
	 * Holds the Java name of the name field, which ORMLite also uses as its column name by
	 * default.
	 */
	public static String FIELD_NAME = "name";

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(canBeNull = false, unique = true)
	private String name;
	/**
	 * With eager set, ORMLite fetches all linked quotes along with the list; the ArrayList here is
	 * only the starting value for a list built in code.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<Quote> quotes = new ArrayList<Quote>();
	private static final long serialVersionUID = -2390904909156196867L;

	public WatchList(String name) {
		this.name = name;
	}

	/**
	 * No-argument constructor that ORMLite uses when loading rows.
	 */
	public WatchList() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (WatchList.class != obj.getClass())
			return false;
		WatchList other = (WatchList) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Collection<Quote> getQuotes() {
		return quotes;
	}

	/**
	 * Returns a new ArrayList copy, so sorting or editing the result leaves the stored collection
	 * unchanged, though the Quote objects inside are shared.
	 */
	public List<Quote> getQuotesAsList() {
		return new ArrayList<Quote>(quotes);
		
	}

	/**
	 * Hashes only the name, matching equals; a null name gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuotes(Collection<Quote> quotes) {
		this.quotes = quotes;
	}

}
