package app.storage3;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PortfolioMap implements Serializable {

	/**
	 * DataLoader builds one Portfolio from each value here, named by its key.
	 */
	private Map<String, HoldingMap> holdingMaps;

	public PortfolioMap() {
		holdingMaps = new HashMap<String, HoldingMap>();
	}

	public Map<String, HoldingMap> getHoldingMaps() {
		return holdingMaps;
	}

}
