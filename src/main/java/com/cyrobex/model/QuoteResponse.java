/*
 * Read-only carrier of one quote's values: each field is private with a getter and no setter, so
 * only reflection or code in this class can fill it. Prices are boxed Double and may be null,
 * while index, symbol, title, trade and volume are text.
 */
package com.cyrobex.model;

public class QuoteResponse {

	private String index;
	private String symbol;
	private String title;
	private Double open;
	private Double prevClose;
	private Double change;
	private String trade;
	private Double current;
	private String volume;
	private Double low;
	private Double high;
	private Double low52;
	private Double high52;
	private Double percentage;

	public Double getChange() {
		return change;
	}

	public Double getCurrent() {
		return current;
	}

	public Double getHigh() {
		return high;
	}

	public Double getHigh52() {
		return high52;
	}

	public String getIndex() {
		return index;
	}

	public Double getLow() {
		return low;
	}

	public Double getLow52() {
		return low52;
	}

	public Double getOpen() {
		return open;
	}

	public Double getPercentage() {
		return percentage;
	}

	public Double getPrevClose() {
		return prevClose;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getTitle() {
		return title;
	}

	public String getTrade() {
		return trade;
	}

	public String getVolume() {
		return volume;
	}
}
