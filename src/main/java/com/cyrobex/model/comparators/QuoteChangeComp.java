/*
 * Orders Quote objects by change ascending, returning 1, -1 or 0 from > and < checks. So -1.5
 * sorts before 0.3, and equal changes tie.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuoteChangeComp implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		if (quoteOne.getChange() > quoteTwo.getChange()) {
			return 1;
		} else if (quoteOne.getChange() < quoteTwo.getChange()) {
			return -1;
		} else {
			return 0;
		}
	}
}
