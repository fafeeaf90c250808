/*
 * Orders Quote objects by percentage descending, with the checks swapped from the ascending
 * version. So 3 sorts before -2, and equal percentages return 0.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.Quote;

import java.io.Serializable;
import java.util.Comparator;

public class QuotePertCompO implements Comparator<Quote>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Quote quoteOne, Quote quoteTwo) {
		if (quoteOne.getPercentage() < quoteTwo.getPercentage()) {
			return 1;
		} else if (quoteOne.getPercentage() > quoteTwo.getPercentage()) {
			return -1;
		} else {
			return 0;
		}
	}
}
