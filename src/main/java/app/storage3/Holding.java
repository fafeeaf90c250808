/*
 * One serializable holding: a StockDetail key with its list of TimedValue lots, ordered by
 * comparing keys, so a null key throws.
 */
package app.storage3;

import app.format.Formats;
import app.stock.model.StockDetail;
import app.stock.model.TimedValue;

import java.io.Serializable;
import java.util.List;

public class Holding implements Comparable<Holding>, Formats,Serializable {

	private StockDetail key;

	private List<TimedValue> lots;

	public StockDetail getKey() {
		return key;
	}

	public List<TimedValue> getLots() {
		return lots;
	}

	@Override
	public int compareTo(Holding o) {
		return this.key.compareTo(o.getKey());
	}

}
