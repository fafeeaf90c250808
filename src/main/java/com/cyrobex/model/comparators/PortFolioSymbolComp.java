/*
 * Orders PortFolioEntity objects by symbol with String.compareTo, which is case-sensitive. So "B"
 * sorts before "a", because uppercase letters have lower character codes. A null symbol throws.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioSymbolComp implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {

		return portfolioOne.getSymbol().compareTo(portfolioTwo.getSymbol());

	}
}
