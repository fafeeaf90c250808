/*
 * Records one buy or sell lot of a portfolio entry as an ORMLite row, linked to its
 * PortFolioEntity through a foreign key. A lot can be made with the full constructor, filled from
 * spreadsheet cells by loadfromFeed using the t-prefixed names declared here, or built from a
 * TimedValue by buildTransaction. Numeric cell text is parsed leniently: commas are removed and
 * failures become zero.
 */
package com.cyrobex.model;

import app.stock.model.TimedValue;
import app.spreadsheet.Cell;
import app.spreadsheet.RowCells;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable
public class Transaction implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Cell names that loadfromFeed matches, ignoring case.
	 */
	public final static String PRICE = "tprice";
	public final static String QUANTITY = "tquantity";
	public final static String PURCHASEDATE = "tpurchasedate";
	public final static String TSELL = "tsell";
	public final static String TISFIXED = "tisFixedCommision";
	public final static String TBROKEAGE = "tbrokerage";
	public final static String TFIXED_BROKERAGE = "tbrokerage_fixed";

	/**
	 * One parser shared by every instance. Its pattern expects day, abbreviated month, four-digit
	 * year, 24-hour time and a zone name, read in the default locale.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz");

	/**
	 * Foreign key column portfolioentity_id; foreignAutoRefresh makes ORMLite load the owning
	 * entity whenever a transaction is read.
	 */
	@DatabaseField(columnName = "portfolioentity_id", foreign = true, foreignAutoRefresh = true)
	private PortFolioEntity portfolioEntity;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private double price;

	@DatabaseField
	private int quantity;

	@DatabaseField
	private Date purchaseDate;

	@DatabaseField
	private float brokerage;

	@DatabaseField
	private float brokerage_fixed;

	@DatabaseField
	private boolean isFixedCommision;

	@DatabaseField
	private boolean sell;

	/**
	 * ORMLite builds rows through a no-argument constructor; all fields start at zero, false or
	 * null.
	 */
	public Transaction()
	{

	}

	public Transaction(double price, int quantity, Date purchaseDate, boolean sell, PortFolioEntity portfolioEntity,
			float brokerage, float brokerage_fixed, boolean isFixedCommision)
	{
		this.brokerage = brokerage;
		this.price = price;
		this.quantity = quantity;
		this.purchaseDate = purchaseDate;
		this.sell = sell;
		this.portfolioEntity = portfolioEntity;
		this.brokerage = brokerage;
		this.brokerage_fixed = brokerage_fixed;
		this.isFixedCommision = isFixedCommision;
	}

	/**
	 * getDouble, getFloat and getInt share one rule: remove commas, trim, parse, and return zero
	 * on any failure. getInt("1,000") gives 1000, while getInt("2.5") fails to parse and gives 0.
	 */
	private Double getDouble(String text)
	{
		Double value = 0.0;
		try
		{
			value = Double.parseDouble(text.replaceAll("\\,", "").trim());
		}
		catch (Exception e)
		{
		}
		return value;
	}

	private Float getFloat(String text)
	{
		Float value = 0.0f;
		try
		{
			value = Float.parseFloat(text.replaceAll("\\,", "").trim());
		}
		catch (Exception e)
		{
		}
		return value;
	}

	private Integer getInt(String text)
	{
		Integer value = 0;
		try
		{
			value = Integer.parseInt(text.replaceAll("\\,", "").trim());
		}
		catch (Exception e)
		{
		}
		return value;
	}

	public float getBrokerage()
	{
		return brokerage;
	}

	public float getBrokerage_fixed()
	{
		return brokerage_fixed;
	}

	public int getId()
	{
		return id;
	}

	public PortFolioEntity getPortfolioEntity()
	{
		return portfolioEntity;
	}

	public double getPrice()
	{
		return price;
	}

	public Date getPurchaseDate()
	{
		return purchaseDate;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public boolean isFixedCommision()
	{
		return isFixedCommision;
	}

	public boolean isSell()
	{
		return sell;
	}

	/**
	 * Walks the cells in order and assigns each one whose name matches a constant above; later
	 * duplicates win and unmatched cells are ignored. No catch surrounds a cell, so a null name or
	 * value stops the method, and fields already assigned keep their values.
	 */
	public void loadfromFeed(RowCells feed)
	{
		for (Cell c : feed.getCells())
		{
			if (c.getName().equalsIgnoreCase(PRICE))
			{
				price = getDouble(c.getValue().trim());
			}
			else if (c.getName().equalsIgnoreCase(QUANTITY))
			{
				quantity = getInt(c.getValue().trim());

			}
			else if (c.getName().equalsIgnoreCase(PURCHASEDATE))
			{
				try
				{
					// On a parse failure the date falls back to the current time instead of null,
					// so purchaseDate is set whenever a date cell is present.
					purchaseDate = formatter.parse(c.getValue().trim());
				}
				catch (ParseException e)
				{
					purchaseDate = new Date();
					e.printStackTrace();
				}
			}
			else if (c.getName().equalsIgnoreCase(TSELL))
			{
				// Boolean.parseBoolean yields true only for "true" in any case; "yes", "1" or a
				// blank all give false.
				sell = Boolean.parseBoolean(c.getValue().trim());
			}
			else if (c.getName().equalsIgnoreCase(TISFIXED))
			{
				isFixedCommision = Boolean.parseBoolean(c.getValue().trim());
			}
			else if (c.getName().equalsIgnoreCase(TBROKEAGE))
			{
				brokerage = getFloat(c.getValue().trim());
			}
			else if (c.getName().equalsIgnoreCase(TFIXED_BROKERAGE))
			{
				brokerage_fixed = getFloat(c.getValue().trim());
			}

		}

	}

	public void setBrokerage(float brokerage)
	{
		this.brokerage = brokerage;
	}

	public void setBrokerage_fixed(float brokerage_fixed)
	{
		this.brokerage_fixed = brokerage_fixed;
	}

	public void setFixedCommision(boolean isFixedCommision)
	{
		this.isFixedCommision = isFixedCommision;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setPortfolioEntity(PortFolioEntity portfolioEntity)
	{
		this.portfolioEntity = portfolioEntity;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public void setPurchaseDate(Date purchaseDate)
	{
		this.purchaseDate = purchaseDate;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public void setSell(boolean sell)
	{
		this.sell = sell;
	}

	/**
	 * Copies the lot's value, timestamp, rank and enabled flag into price, purchaseDate, quantity
	 * and sell. Brokerage fields stay 0, isFixedCommision stays false, and the portfolio entity
	 * and id stay unset.
	 */
	public static Transaction buildTransaction(TimedValue lot){
		Transaction transaction= new Transaction();
		transaction.setPrice(lot.getValue());
		transaction.setPurchaseDate(lot.getTimestamp());
		transaction.setQuantity(lot.getRank());
		transaction.setSell(lot.isEnabled());
		return transaction;
	}

}
