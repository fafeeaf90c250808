/*
 * Orders PortFolioEntity objects descending by the value from getUnReliazedPL, with the checks
 * swapped from the ascending version. So 7 sorts before -2, and equal values return 0. It is
 * Serializable for serialized sorted collections.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioTotalPnLCompO implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {
		if (portfolioOne.getUnReliazedPL() < portfolioTwo.getUnReliazedPL()) {
			return 1;
		} else if (portfolioOne.getUnReliazedPL() > portfolioTwo.getUnReliazedPL()) {
			return -1;
		} else {
			return 0;
		}
	}
}
