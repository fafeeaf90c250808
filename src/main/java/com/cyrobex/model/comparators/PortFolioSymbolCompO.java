/*
 * Orders PortFolioEntity objects by symbol in reverse, by calling compareTo on the second symbol.
 * So "b" sorts before "a". The ordering is case-sensitive, and a null symbol throws.
 */
package com.cyrobex.model.comparators;

import com.cyrobex.model.PortFolioEntity;

import java.io.Serializable;
import java.util.Comparator;

public class PortFolioSymbolCompO implements Comparator<PortFolioEntity>,
		Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(PortFolioEntity portfolioOne,
			PortFolioEntity portfolioTwo) {

		return portfolioTwo.getSymbol().compareTo(portfolioOne.getSymbol());

	}
}
