/*
 * Holds a value with its timestamp, a rank and an enabled flag, all read-only here. compareTo
 * reverses timestamp order, so sorting puts the newest first and needs non-null timestamps.
 */
package app.stock.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimedValue implements Serializable, Comparable<TimedValue> {

	private static SimpleDateFormat df = new SimpleDateFormat(
			"dd MMM yyyy HH:mm:ss zzz");

	private double value;
	private Date timestamp;
	private int rank;

	public double getValue() {
		return value;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public int getRank() {
		return rank;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private boolean enabled;

	@Override
	public int compareTo(TimedValue o) {
		return o.getTimestamp().compareTo(timestamp);
	}
}
