/*
 * Orders PortFolioEntity objects by day P&L descending: the checks are swapped from the ascending
 * version. So 5 sorts before 3, and equal values return 0. It is Serializable so that sorted
 * collections using it can be serialized.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioDayPnLCompO implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {
		if (portfolioOne.getDayPnL() < portfolioTwo.getDayPnL()) {
			return 1;
		} else if (portfolioOne.getDayPnL() > portfolioTwo.getDayPnL()) {
			return -1;
		} else {
			return 0;
		}
	}
}
