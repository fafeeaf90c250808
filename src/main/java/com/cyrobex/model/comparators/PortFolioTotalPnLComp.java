/*
 * Orders PortFolioEntity objects ascending by the value from getUnReliazedPL, returning 1, -1 or 0
 * from plain > and < checks. So -2 sorts before 7, and equal values tie. It is Serializable for
 * serialized sorted collections.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioTotalPnLComp implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {
		if (portfolioOne.getUnReliazedPL() > portfolioTwo.getUnReliazedPL()) {
			return 1;
		} else if (portfolioOne.getUnReliazedPL() < portfolioTwo.getUnReliazedPL()) {
			return -1;
		} else {
			return 0;
		}
	}
}
