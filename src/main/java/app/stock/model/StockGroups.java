/*
 * Wraps a map from group name to its list of stock details; the map starts empty and getGroups
 * returns it live for callers to fill.
 */
package app.stock.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockGroups implements Serializable {
	private Map<String, List<StockDetail>> groups;

	public StockGroups() {
		new HashMap<>();
		new HashMap<>();
		this.groups = new HashMap<String, List<StockDetail>>();
	}

	public Map<String, List<StockDetail>> getGroups() {
		return groups;
	}
}
