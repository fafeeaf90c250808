/*
 * Orders Quote objects by percentage ascending, returning 1, -1 or 0 from > and < checks. So -2
 * sorts before 3, and equal percentages tie.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuotePertComp implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		if (quoteOne.getPercentage() > quoteTwo.getPercentage()) {
			return 1;
		} else if (quoteOne.getPercentage() < quoteTwo.getPercentage()) {
			return -1;
		} else {
			return 0;
		}
	}
}
