/*
 * Orders Quote objects by change descending, with the checks swapped from the ascending version.
 * So 0.3 sorts before -1.5, and equal changes return 0.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuoteChangeCompO implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		if (quoteOne.getChange() < quoteTwo.getChange()) {
			return 1;
		} else if (quoteOne.getChange() > quoteTwo.getChange()) {
			return -1;
		} else {
			return 0;
		}
	}
}
