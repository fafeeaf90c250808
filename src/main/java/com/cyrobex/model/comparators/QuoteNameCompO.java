/*
 * Orders Quote objects by symbol in reverse, by comparing the second symbol to the first. So "b"
 * sorts before "a".
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuoteNameCompO implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		return quoteTwo.getSymbol().compareTo(quoteOne.getSymbol());
	}
}
