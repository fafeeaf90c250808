/*
 * Holds one stock quote as an ORMLite table row that can also travel by Java serialization. It is
 * filled from three sources: buildQuote copies a StockDetail, loadFromCell reads named spreadsheet
 * cells, and callers can use plain setters. Price figures read from cells are parsed to Double,
 * while day and 52-week ranges, volume and update time stay as text. Colour fields start with
 * defaults and are recomputed from the sign of change by updateColors; loadFromCell also passes
 * the quote to UiHelper.colorQuote. Equality, hashing and ordering all rest on the symbol alone.
 */
package com.cyrobex.model;

import android.graphics.Color;

import app.format.Formats;
import app.stock.model.StockDetail;
import app.spreadsheet.Cell;
import app.spreadsheet.RowCells;
import app.util.UiHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Quote implements Serializable, Formats, Comparable<Quote>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a fresh Quote and fills its data and colour fields from getters of the given
	 * StockDetail. The id stays 0 until the database assigns one, watchList stays null and the
	 * transient index flag stays false. A null sampleText in detail throws NullPointerException at
	 * toString.
	 */
	public static Quote buildQuote(StockDetail detail){
		Quote quote = new Quote();
		
		quote.setChange(detail.getLow52week());
		quote.setOpen(detail.getCurrent());
		quote.setCurrent(detail.getOpen());
		quote.setPercentage(detail.getOpen());
		quote.setPrevClose(detail.getHigh52week());
		quote.setTitle(detail.getSampleText().toString());
		quote.setIndex(detail.getTitle());
		quote.setSymbol(detail.getSymbol());
		quote.setStatus(detail.getOkLabel());
		quote.setHigh52week(detail.getExchange());
		quote.setLow52week(detail.getLastUpdatedTime());
		quote.setHigh(detail.getChange());
		quote.setLow(detail.getPercentage());
		quote.setVolume(detail.getVolume());
		quote.setLastUpdatedTime(detail.getName());
		quote.setChangeColor(detail.getPositiveColor());
		quote.setPertColor(detail.getTextColor());
		quote.setCurrentColor(detail.getPositiveColor());
		quote.setChangeColorT(detail.getPositiveColor());
		quote.setPertColorT(detail.getNegativeColor());
		quote.setCurrentColorT(detail.getBackgroundColor());
		
		return quote;
		
	}

	/**
	 * Foreign key stored in column watchlist_id; with foreignAutoRefresh, ORMLite loads the whole
	 * WatchList row whenever the quote is read.
	 */
	@DatabaseField(columnName = "watchlist_id", foreign = true, foreignAutoRefresh = true)
	private WatchList watchList;

	@DatabaseField
	private String index;

	/**
	 * Assigned by the database on insert; 0 means the quote is not yet stored.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String symbol;

	@DatabaseField
	private Double open;

	@DatabaseField
	private Double prevClose;
	@DatabaseField
	private Double percentage;

	@DatabaseField
	private Double change;

	@DatabaseField
	private Double current;

	@DatabaseField
	private String title;

	@DatabaseField
	private String low;

	@DatabaseField
	private String high;

	@DatabaseField
	private String low52week;

	@DatabaseField
	private String high52week;

	@DatabaseField
	private String volume;

	@DatabaseField
	private String lastUpdatedTime;

	/**
	 * Starts at the same value updateColors assigns for a zero or positive change, so a new quote
	 * begins with the non-negative colour.
	 */
	@DatabaseField
	private int changeColor = -13395712;

	@DatabaseField
	private int pertColor = Color.WHITE;

	@DatabaseField
	private int currentColor = Color.WHITE;
	/**
	 * Defaults to "OK" for quotes made with the no-argument constructor; buildQuote overwrites it.
	 */
	@DatabaseField
	private String status="OK";

 	@DatabaseField
	private int changeColorT = Color.BLACK;

	@DatabaseField
	private int pertColorT = Color.BLACK;

	@DatabaseField
	private int currentColorT = Color.BLACK;

	/**
	 * Not annotated, so ORMLite does not store it, and transient, so Java serialization drops it;
	 * a reloaded or deserialized quote reads false. It is set through the boolean overload of
	 * setIndex.
	 */
	private transient boolean isIndex=false;

	public int getId() {
		return id;
	}

	/**
	 * Removes every comma and surrounding blank before parsing, so "1,234.50" yields 1234.5. Any
	 * failure, including null text or "N/A", is swallowed and yields 0.0, so a zero can mean
	 * either a real zero or unreadable input.
	 */
	private Double getDouble(String text){
		Double value=0.0;
		try {
			value = Double.parseDouble(text.replaceAll("\\,", "").trim());
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Applies each cell whose name matches a known column, compared ignoring case, so "DayLow" and
	 * "DayLow52" stay distinct. Unknown names are skipped, a later cell with the same name
	 * overwrites an earlier one, and fields with no matching cell keep their previous values.
	 */
	public void loadFromCell(RowCells feed) {

		for (Cell c : feed.getCells()) {

			// Caught per cell, so a null name or value in one cell skips only that cell and the
			// loop goes on.
			try {
				if (c.getName().equalsIgnoreCase("Symbol"))
					this.symbol = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("Title"))
					this.title = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("Index"))
					this.index = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("Open"))
					this.open = getDouble(c.getValue().trim());
				else if (c.getName().equalsIgnoreCase("Current"))
					this.current = getDouble(c.getValue().trim());
				else if (c.getName().equalsIgnoreCase("Change"))
					this.change = getDouble(c.getValue().trim());
				else if (c.getName().equalsIgnoreCase("Percentage"))
					this.percentage = getDouble(c.getValue().trim());
				else if (c.getName().equalsIgnoreCase("Volume"))
					this.volume = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("DayLow"))
					this.low = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("Dayhigh"))
					this.high = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("DayLow52"))
					this.low52week = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("Dayhigh52"))
					this.high52week = c.getValue().trim();
				else if (c.getName().equalsIgnoreCase("LastUpdated"))
					this.lastUpdatedTime = c.getValue().trim();
                else if (c.getName().equalsIgnoreCase("prevClose"))
                    this.prevClose = getDouble(c.getValue().trim());

			} catch (Exception e) {

			}

			// Runs once for every cell, matched or not, so it sees the quote partly filled each
			// time; only the last call sees all cells applied.
			UiHelper.colorQuote(this,0.0);

		}
	}

	/**
	 * Two quotes are equal when their symbols are equal or both null, whatever their prices or
	 * watch list; the exact class check keeps subclasses unequal. This matches hashCode, so
	 * symbol-keyed hash collections hold one entry per symbol.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (Quote.class != obj.getClass())
			return false;
		Quote other = (Quote) obj;
		if (symbol == null) {
			if (other.symbol != null)
				return false;
		} else if (!symbol.equals(other.symbol))
			return false;
		return true;
	}

	public Double getChange() {
		return this.change;
	}

	public int getChangeColor() {
		return changeColor;
	}

	public int getChangeColorT() {
		return changeColorT;
	}

	public Double getCurrent() {
		return current;
	}

	public int getCurrentColor() {
		return currentColor;
	}

	public int getCurrentColorT() {
		return currentColorT;
	}

	public String getHigh() {
		return high;
	}

	public String getHigh52week() {
		return high52week;
	}

	public String getIndex() {
		return index;
	}

	public String getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public String getLow() {
		return low;
	}

	public String getLow52week() {
		return low52week;
	}

	public Double getOpen() {
		return open;
	}

	public Double getPercentage() {
		return percentage;
	}

	public int getPertColor() {
		return pertColor;
	}

	public int getPertColorT() {
		return pertColorT;
	}

	public Double getPrevClose() {
		return prevClose;
	}

	public String getStatus() {
		return status;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getTitle() {
		return title;
	}

	public String getVolume() {
		return volume;
	}

	public WatchList getWatchList() {
		return watchList;
	}

	/**
	 * Hashes only the symbol, as equals compares it; a null symbol gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((symbol == null) ? 0 : symbol.hashCode());
		return result;
	}

	public boolean isIndex() {
		return isIndex;
	}

	public void setChange(Double change) {
		this.change = change;
	}

	public void setChangeColor(int change) {
		this.changeColor = change;
	}

	public void setChangeColorT(int changeColorT) {
		this.changeColorT = changeColorT;
	}

	public void setCurrent(Double current) {
		this.current = current;
	}

	public void setCurrentColor(int currentColor) {
		this.currentColor = currentColor;
	}

	public void setCurrentColorT(int currentColorT) {
		this.currentColorT = currentColorT;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public void setHigh52week(String high52week) {
		this.high52week = high52week;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * The boolean overload sets the transient flag, while setIndex(String) sets the stored index
	 * column; the argument's static type picks which one runs.
	 */
	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}

	public void setLastUpdatedTime(String lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public void setLow52week(String low52week) {
		this.low52week = low52week;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public void setPertColor(int pertColor) {
		this.pertColor = pertColor;
	}

	public void setPertColorT(int pertColorT) {
		this.pertColorT = pertColorT;
	}

	public void setPrevClose(Double prevClose) {
		this.prevClose = prevClose;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setWatchList(WatchList watchList) {
		this.watchList = watchList;
	}

	/**
	 * Does nothing while change is null. A negative change sets changeColor, pertColorT and
	 * currentColor to one value; zero or positive sets all three to the default changeColor value,
	 * so 0.0 counts as non-negative. The other three colour fields are left unchanged.
	 */
	public void updateColors(){

	    if(change!=null) {
            if (change < 0) {
                setChangeColor(-65485);
                setPertColorT(-65485);
                setCurrentColor(-65485);
            } else {
                setChangeColor(-13395712);
                setPertColorT(-13395712);
                setCurrentColor(-13395712);

            }
        }
	}

	/**
	 * Orders quotes by symbol in case-sensitive String order; both symbols must be non-null, or a
	 * NullPointerException is thrown.
	 */
	@Override
	public int compareTo(Quote aQuote) {

		return symbol.compareTo(aQuote.getSymbol());

	}

}
