/*
 * Orders PortFolioEntity objects by quantity ascending, returning 1, -1 or 0 from plain > and <
 * checks. So 10 sorts after 4, and equal quantities tie. It is Serializable so that sorted
 * collections using it can be serialized.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioQuantityComp implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {
		if (portfolioOne.getQuantity() > portfolioTwo.getQuantity()) {
			return 1;
		} else if (portfolioOne.getQuantity() < portfolioTwo.getQuantity()) {
			return -1;
		} else {
			return 0;
		}
	}
}
