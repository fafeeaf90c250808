/*
 * Holds one stock's displayed details plus fixed colour, sample-text and label values, and is
 * Serializable so it can be passed whole. Identity rests on symbol alone: equals, hashCode and
 * compareTo look at nothing else. Two details for the same symbol with different prices are
 * therefore equal and sort side by side. No setters are defined, so only the colour, sample-text
 * and label fields start with values.
 */
package app.stock.model;

import java.io.Serializable;

import app.format.Formats;

public class StockDetail implements Serializable, Formats,
		Comparable<StockDetail> {
	private int positiveColor = 0xFF339900;
	private int textColor = 0xFFFFFFFF;
	private int negativeColor = 0xFF000000;
	private int backgroundColor = 0xFF000000;
	private CharSequence sampleText = "Sample";
	private String okLabel = "OK";

	private String name;
	private String symbol;
	private String exchange;
	private String change;
	private String volume;
	private Double current;
	private Double open;
	private String title;
	private String percentage;
	private Double low52week;
	private Double high52week;
	private String lastUpdatedTime;

	@Override
	public int compareTo(StockDetail another) {
		// Orders by String.compareTo on symbols, which is case-sensitive, so uppercase letters
		// sort before lowercase ones; this object's symbol must be non-null.
		return symbol.compareTo(another.getSymbol());
	}

	public int getPositiveColor() {
		return positiveColor;
	}

	public Double getOpen() {
		return open;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StockDetail other = (StockDetail) obj;
		if (symbol == null) {
			if (other.symbol != null)
				return false;
		} else if (!symbol.equals(other.symbol))
			return false;
		return true;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public String getChange() {
		return change;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null symbol the result is 31 * 1 + 0 = 31, in line with equals treating two null
		// symbols as equal.
		result = prime * result + ((symbol == null) ? 0 : symbol.hashCode());
		return result;
	}

	public String getExchange() {
		return exchange;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getPercentage() {
		return percentage;
	}

	public String getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public Double getCurrent() {
		return current;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getNegativeColor() {
		return negativeColor;
	}

	public Double getHigh52week() {
		return high52week;
	}

	public String getOkLabel() {
		return okLabel;
	}

	public String getSymbol() {
		return symbol;
	}

	public CharSequence getSampleText() {
		return sampleText;
	}

	public String getVolume() {
		return volume;
	}

	public Double getLow52week() {
		return low52week;
	}

}
