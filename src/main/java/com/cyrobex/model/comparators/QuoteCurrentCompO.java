/*
 * Orders Quote objects by current value descending, with the checks swapped from the ascending
 * version. So 40 sorts before 12, and equal values return 0.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuoteCurrentCompO implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		if (quoteOne.getCurrent() < quoteTwo.getCurrent()) {
			return 1;
		} else if (quoteOne.getCurrent() > quoteTwo.getCurrent()) {
			return -1;
		} else {
			return 0;
		}
	}
}
