/*
 * Orders Quote objects by symbol with case-sensitive String.compareTo, so "B" sorts before "a". A
 * null symbol throws.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuoteNameComp implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		return quoteOne.getSymbol().compareTo(quoteTwo.getSymbol());
	}
}
