/*
 * Orders PortFolioEntity objects by quantity descending: the checks are swapped from the ascending
 * version. So 10 sorts before 4, and equal quantities return 0. It is Serializable so that sorted
 * collections using it can be serialized.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioQuantityCompO implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {
		if (portfolioOne.getQuantity() < portfolioTwo.getQuantity()) {
			return 1;
		} else if (portfolioOne.getQuantity() > portfolioTwo.getQuantity()) {
			return -1;
		} else {
			return 0;
		}
	}
}
