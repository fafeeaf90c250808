/*
 * Orders PortFolioEntity objects by day P&L ascending, returning 1, -1 or 0 from plain > and <
 * checks. So 5 sorts after 3, and equal values tie. It is Serializable so that sorted collections
 * using it can be serialized.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioDayPnLComp implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {
		if (portfolioOne.getDayPnL() > portfolioTwo.getDayPnL()) {
			return 1;
		} else if (portfolioOne.getDayPnL() < portfolioTwo.getDayPnL()) {
			return -1;
		} else {
			return 0;
		}
	}

}
