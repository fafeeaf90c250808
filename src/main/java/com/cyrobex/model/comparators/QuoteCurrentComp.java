/*
 * Orders Quote objects by current value ascending, returning 1, -1 or 0 from > and < checks. So 12
 * sorts before 40, and equal values tie.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuoteCurrentComp implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		if (quoteOne.getCurrent() > quoteTwo.getCurrent()) {
			return 1;
		} else if (quoteOne.getCurrent() < quoteTwo.getCurrent()) {
			return -1;
		} else {
			return 0;
		}
	}
}
