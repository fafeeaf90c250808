/*
 * Serializable container that maps each StockDetail to its Holding in a ConcurrentHashMap. It
 * starts empty, and getHoldings returns the live map.
 */
package app.storage3;

import app.stock.model.StockDetail;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class HoldingMap implements Serializable {

	private ConcurrentHashMap<StockDetail, Holding> holdings;

	public HoldingMap() {
		holdings = new ConcurrentHashMap<StockDetail, Holding>();
	}

	public ConcurrentHashMap<StockDetail, Holding> getHoldings() {
		return holdings;
	}

}
