/*
 * ORMLite DAO for Quote rows keyed by a String id. The constructor only binds the Quote class to
 * the given connection source and may throw SQLException.
 */
package com.cyrobex.model.dao;

import com.cyrobex.model.Quote;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class QuoteDao extends BaseDaoImpl<Quote, String> {

	public QuoteDao(final ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Quote.class);
	}
}
