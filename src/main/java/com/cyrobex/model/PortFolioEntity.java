/*
 * Tracks one stock position: quote fields describe the stock, and a collection of buy and sell
 * transactions drives the cost and profit totals. The totals come from replaying the transactions
 * in collection order through calculate, which keeps a running quantity, average cost, brokerage
 * and realized profit. sync clears them with clean before the replay, and then update turns
 * quantity and the current quote into market value, unrealized profit and day profit. Quote fields
 * are filled from a Quote, a StockDetail or spreadsheet cells via loadFromCell. The class is
 * stored as an ORMLite table and linked to its Portfolio by a foreign key.
 */
package com.cyrobex.model;

import android.graphics.Color;

import app.spreadsheet.Cell;
import app.spreadsheet.RowCells;
import app.format.Formats;
import app.stock.model.StockDetail;
import app.stock.model.TimedValue;
import app.storage3.Holding;
import app.util.UiHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class PortFolioEntity implements Comparable<PortFolioEntity>, Serializable, Formats {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Eager, so ORMLite loads the transactions together with the entity row, and sync and find can
     * work on it right away.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Transaction> transactionList = new ArrayList<>();

    /**
     * Not a database column, so it starts false on every instance built from a stored row.
     */
    private boolean loaded;

    @DatabaseField
    private double valueAtCost;

    @DatabaseField
    private double valueAtMarketPrice;

    /**
     * Sum of the profit of every sell replayed so far; clean resets it, and only the sell branch
     * of calculate adds to it.
     */
    @DatabaseField
    private double reliazedPL;

    @DatabaseField
    private double unReliazedPL;

    @DatabaseField
    private double unReliazedPLPert;

    @DatabaseField
    private double dayPnL;

    /**
     * Stored as the portfolio_id column; foreignAutoRefresh makes ORMLite load the whole Portfolio
     * when this row is read, not just its id.
     */
    @DatabaseField(columnName = "portfolio_id", foreign = true, foreignAutoRefresh = true)
    private Portfolio portfolio;

    @DatabaseField
    private double brokerage;

    /**
     * Includes buy commissions; only buys change it, so sells realize profit against the average
     * built up by earlier buys.
     */
    @DatabaseField
    private double avgCostPrice;

    @DatabaseField
    private int quantity;

    @DatabaseField
    private double marketPrice;

    @DatabaseField
    private double changePer;

    /**
     * Defaults to "OK" until one of the quote constructors overwrites it.
     */
    @DatabaseField
    private String status = "OK";

    @DatabaseField
    private Double open;

    @DatabaseField
    private Double current;

    @DatabaseField
    private Double change;

    @DatabaseField
    private Double percentage;

    @DatabaseField
    private Double prevClose;

    @DatabaseField
    private String title;

    @DatabaseField
    private String index;

    @DatabaseField
    private String symbol;

    @DatabaseField
    private String high52week;

    @DatabaseField
    private String low52week;

    @DatabaseField
    private String high;

    @DatabaseField
    private String low;

    @DatabaseField
    private String volume;

    @DatabaseField
    private String lastUpdatedTime;

    @DatabaseField
    private int changeColor = -13395712;

    @DatabaseField
    private int pertColor = Color.BLACK;

    @DatabaseField
    private int currentColor = Color.BLACK;


    @DatabaseField
    private int changeColorT = Color.BLACK;

    @DatabaseField
    private int pertColorT = Color.BLACK;

    @DatabaseField
    private int currentColorT = Color.BLACK;

    /**
     * Converts every lot of the holding into a Transaction owned by the new entity and adds it;
     * the final sync leaves the totals computed from all lots together.
     */
    public static PortFolioEntity buildPortfolioEntity(StockDetail stockDetail, Holding holding) {
        final PortFolioEntity portFolioEntity = new PortFolioEntity(stockDetail);
        for (final TimedValue timedValue : holding.getLots()) {
            Transaction transaction = Transaction.buildTransaction(timedValue);
            transaction.setPortfolioEntity(portFolioEntity);
            portFolioEntity.addTransaction(transaction);
        }
        portFolioEntity.sync();
        return portFolioEntity;
    }

    /**
     * Applies one transaction to the running totals, so the result depends on order: a sell is
     * priced against whatever average cost the earlier buys produced. For example, buying 10 at
     * 100 with a 1% commission gives commission 10, valueAtCost 1010 and average 101; then selling
     * 4 at 120 with a fixed commission of 5 gives realized profit 480 - 5 - 404 = 71, quantity 6
     * and valueAtCost 606.
     */
    private void calculate(Transaction transaction) {
        if (transaction.isSell()) {
            int quantity = transaction.getQuantity();
            double sellPrice = transaction.getPrice();
            double commission = calculateCommission(transaction);
            brokerage += commission;
            // The sell commission lowers the realized profit instead of being added to cost.
            reliazedPL = reliazedPL + ((double) quantity * sellPrice - commission) - (double) quantity * avgCostPrice;
            this.quantity -= quantity;
            // Selling leaves the average cost unchanged, so the remaining cost is just the
            // remaining shares at that average.
            valueAtCost = this.quantity * avgCostPrice;
        } else {
            int quantity = transaction.getQuantity();
            double buyPrice = transaction.getPrice();
            this.quantity += quantity;
            brokerage += calculateCommission(transaction);
            // The buy commission is folded into cost, so the new average includes it.
            valueAtCost = valueAtCost + (double) quantity * buyPrice + calculateCommission(transaction);
            avgCostPrice = valueAtCost / this.quantity;
        }
    }

    /**
     * Uses the fixed amount when the transaction is flagged for it; otherwise it treats
     * getBrokerage as a percentage of quantity times price, e.g. 10 × 100 at 1 gives 10.
     */
    private double calculateCommission(Transaction transaction) {
        int quantity = transaction.getQuantity();
        double buyPrice = transaction.getPrice();
        double actualPrice = (double) quantity * buyPrice;
        if (transaction.isFixedCommision()) {
            return transaction.getBrokerage_fixed();
        } else {
            return (actualPrice * transaction.getBrokerage()) / 100;
        }
    }

    /**
     * Resets only the derived totals; quote fields, colors and the transaction list stay
     * untouched, so sync can replay from zero.
     */
    private void clean() {
        quantity = 0;
        avgCostPrice = 0;
        marketPrice = 0;
        changePer = 0;
        valueAtCost = 0;
        valueAtMarketPrice = 0;
        reliazedPL = 0;
        unReliazedPL = 0;
        unReliazedPLPert = 0;
        brokerage = 0;
    }

    /**
     * Strips thousands separators before parsing, so "1,234.50" becomes 1234.5. A null or
     * unparsable value raises inside the try and yields 0.0 rather than an error.
     */
    private Double getDouble(String value) {
        Double val = 0.0;
        try {
            val = Double.parseDouble(value.replaceAll("\\,", "").trim());
        } catch (Exception e) {
            // unparsable values count as 0.0
        }
        return (val);
    }

    /**
     * Links the transaction to this entity and appends it. The closing sync clears the totals and
     * replays every transaction, so the figures after this call reflect the whole collection in
     * its iteration order.
     */
    public void addTransaction(Transaction transaction) {
        calculate(transaction);
        transactionList.size();
        transactionList.add(transaction);
        transaction.setPortfolioEntity(this);
        sync();
    }

    /**
     * Linear scan by transaction id; returns null when no transaction matches.
     */
    public Transaction find(int id) {
        for (Transaction t : transactionList) {
            if (t.getId() == id) {
                return t;
            }
        }
        return null;
    }

    public double getAvgCostPrice() {
        return avgCostPrice;
    }

    public double getBrokerage() {
        return brokerage;
    }

    public Double getChange() {
        return change;
    }

    public int getChangeColor() {
        return changeColor;
    }

    public int getChangeColorT() {
        return changeColorT;
    }

    public double getChangePer() {
        return changePer;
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

    public double getDayPnL() {
        return dayPnL;
    }

    public String getHigh() {
        return high;
    }

    public String getHigh52week() {
        return high52week;
    }

    public int getId() {
        return id;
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

    public double getMarketPrice() {
        return marketPrice;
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

    public Portfolio getPortfolio() {
        return portfolio;
    }

    public Double getPrevClose() {
        return prevClose;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getReliazedPL() {
        return reliazedPL;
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

    /**
     * Returns the live collection, so changes made through it affect this entity but do not
     * recompute totals until sync runs.
     */
    public Collection<Transaction> getTransactionList() {
        return transactionList;
    }

    /**
     * A copy, so callers can sort or change it without touching the stored collection.
     */
    public List<Transaction> getTransactionListasList() {
        return new ArrayList<>(transactionList);
    }

    public double getUnReliazedPL() {
        return unReliazedPL;
    }

    public double getUnReliazedPLPert() {
        return unReliazedPLPert;
    }

    public double getValueAtCost() {
        return valueAtCost;
    }

    public double getValueAtMarketPrice() {
        return valueAtMarketPrice;
    }

    public String getVolume() {
        return volume;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Matches cell names case-insensitively and ignores cells with any other name. Numeric quote
     * fields go through getDouble, so bad numbers become 0.0, while text fields are kept as
     * trimmed strings. An exception on one cell, such as a null value on a text field, skips only
     * that cell.
     */
    public void loadFromCell(RowCells cells) {

        for (Cell cell : cells.getCells()) {
            try {
                if (cell.getName().equalsIgnoreCase("Symbol")) {
                    symbol = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("Index")) {
                    index = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("Title")) {
                    title = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("Open")) {
                    open = getDouble(cell.getValue().trim());
                } else if (cell.getName().equalsIgnoreCase("Current")) {
                    current = getDouble(cell.getValue().trim());
                } else if (cell.getName().equalsIgnoreCase("Change")) {
                    change = getDouble(cell.getValue().trim());
                } else if (cell.getName().equalsIgnoreCase("Percentage")) {
                    percentage = getDouble(cell.getValue().trim());
                } else if (cell.getName().equalsIgnoreCase("Volume")) {
                    volume = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("DayLow")) {
                    low = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("Dayhigh")) {
                    high = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("DayLow52")) {
                    low52week = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("Dayhigh52")) {
                    high52week = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("LastUpdated")) {
                    lastUpdatedTime = cell.getValue().trim();
                } else if (cell.getName().equalsIgnoreCase("prevClose")) {
                    prevClose = getDouble(cell.getValue().trim());
                }
            } catch (Exception e) {
                // a malformed cell is skipped
            }

        }

        // Runs after every cell is read, so the helper sees the final quote values.
        UiHelper.colorPortfolioEntity(this, 0d);
    }

    public void setAvgCostPrice(double avgCostPrice) {
        this.avgCostPrice = avgCostPrice;
    }

    public void setBrokerage(double brokerage) {
        this.brokerage = brokerage;
    }

    public void setChange(Double change) {
        this.change = change;
    }

    public void setChangeColor(int changeColor) {
        this.changeColor = changeColor;
    }

    public void setChangeColorT(int changeColorT) {
        this.changeColorT = changeColorT;
    }

    public void setChangePer(double changePer) {
        this.changePer = changePer;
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

    public void setDayPnL(double dayPnL) {
        this.dayPnL = dayPnL;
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

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setLow52week(String low52week) {
        this.low52week = low52week;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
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

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    public void setPrevClose(Double prevClose) {
        this.prevClose = prevClose;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReliazedPL(double reliazedPL) {
        this.reliazedPL = reliazedPL;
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

    /**
     * Replaces the collection without recomputing anything; call sync afterwards so the totals
     * match the new transactions.
     */
    public void setTransactionList(List<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    public void setUnReliazedPL(double unReliazedPL) {
        this.unReliazedPL = unReliazedPL;
    }

    public void setUnReliazedPLPert(double unReliazedPLPert) {
        this.unReliazedPLPert = unReliazedPLPert;
    }

    public void setValueAtCost(double valueAtCost) {
        this.valueAtCost = valueAtCost;
    }

    public void setValueAtMarketPrice(double valueAtMarketPrice) {
        this.valueAtMarketPrice = valueAtMarketPrice;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }


    /**
     * Rebuilds every derived figure from the transactions, then updates the market-based figures;
     * call it after any change to the transactions or to the current price.
     */
    public void sync() {
        clean();
        for (Transaction transaction : transactionList) {
            calculate(transaction);
        }
        update();
    }

    /**
     * Needs quantity and valueAtCost already computed, so it runs after calculate or sync. For
     * example, 6 shares at current 110 against cost 606 give market value 660 and unrealized
     * profit 54, and a change of 2 gives day profit 12.
     */
    public void update() {
        valueAtMarketPrice = quantity * current;
        unReliazedPL = valueAtMarketPrice - valueAtCost;
        dayPnL = change * quantity;

    }

    /**
     * Orders entities by symbol using String.compareTo, which compares character codes, so
     * uppercase letters sort before lowercase.
     */
    @Override
    public int compareTo(PortFolioEntity portFolioEntity) {
        return symbol.compareTo(portFolioEntity.symbol);
    }

    /**
     * A second overload for any Collection; a caller holding a List binds to the List version
     * instead, with the same effect.
     */
    public void setTransactionList(Collection<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    /**
     * Copies the quote fields only; the totals stay zero until transactions are added.
     */
    public PortFolioEntity(Quote quote) {
        super();
        this.open = quote.getOpen();
        this.current = quote.getCurrent();
        this.change = quote.getChange();
        this.percentage = quote.getPercentage();
        this.prevClose = quote.getPrevClose();
        this.title = quote.getTitle();
        this.index = quote.getIndex();
        this.symbol = quote.getSymbol();
        this.status = quote.getStatus();
        this.high52week = quote.getHigh52week();
        this.low52week = quote.getLow52week();
        this.high = quote.getHigh();
        this.low = quote.getLow();
        this.volume = quote.getVolume();
        this.lastUpdatedTime = quote.getLastUpdatedTime();
    }

    /**
     * Fills the quote fields from the StockDetail; the totals stay zero until transactions are
     * added, as buildPortfolioEntity does.
     */
    public PortFolioEntity(StockDetail stockDetail) {
        super();
        this.open = stockDetail.getCurrent();
        this.current = stockDetail.getOpen();
        this.change = stockDetail.getLow52week();
        this.percentage = stockDetail.getLow52week();
        this.prevClose = stockDetail.getHigh52week();
        this.title = stockDetail.getSampleText().toString();
        this.index = stockDetail.getTitle();
        this.symbol = stockDetail.getSymbol();
        this.status = stockDetail.getOkLabel();
        this.high52week = stockDetail.getExchange();
        this.low52week = stockDetail.getLastUpdatedTime();
        this.high = stockDetail.getChange();
        this.low = stockDetail.getPercentage();
        this.volume = stockDetail.getVolume();
        this.lastUpdatedTime = stockDetail.getName();
    }


    /**
     * ORMLite needs a no-argument constructor to build instances from stored rows.
     */
    public PortFolioEntity() {
        super();
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
