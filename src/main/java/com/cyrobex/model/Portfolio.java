/*
 * Groups position entities under a uniquely named portfolio and rolls their stored totals up into
 * portfolio-wide cost, market value, realized and unrealized profit and day gain. update only sums
 * what each entity already holds, so the entities must be synced first. buildPortfolio creates one
 * entity per stock in a holding map and links each back to the new portfolio. The class is stored
 * as an ORMLite table that entities reference through their portfolio_id column.
 */
package com.cyrobex.model;

import app.stock.model.StockDetail;
import app.storage3.Holding;
import app.storage3.HoldingMap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@DatabaseTable
public class Portfolio implements Serializable {



    /**
     * Equals the column name of the name field.
     */
    public static String FIELD_NAME = "name";

    private static final long serialVersionUID = 1L;

    /**
     * Eager, so the entities are loaded together with the portfolio row.
     */
    @ForeignCollectionField(eager = true)
    private Collection<PortFolioEntity> portFolioEntities = new ArrayList<>();

    /**
     * Unique and non-null in the table, so two portfolios cannot share a name and a row without a
     * name cannot be stored.
     */
    @DatabaseField(canBeNull = false, unique = true)
    private String name;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private double valueAtCost;

    @DatabaseField
    private double valueAtMarketPrice;

    @DatabaseField
    private double reliazedPL;

    @DatabaseField
    private double unReliazedPL;

    @DatabaseField
    private double unReliazedPLPert;

    @DatabaseField
    private double dayGainLoss;

    @DatabaseField
    private double dayGainLossP;

    public Portfolio(String name) {
        super();
        this.name = name;
    }

    /**
     * ORMLite needs this constructor to build instances from stored rows; the name stays null
     * until set.
     */
    public Portfolio() {
        super();
    }


    public double getDayGainLoss() {
        return dayGainLoss;
    }


    public double getDayGainLossP() {
        return dayGainLossP;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Collection<PortFolioEntity> getPortFolioEntities() {
        return portFolioEntities;
    }

    /**
     * A copy, so changes to the returned list do not affect the stored collection.
     */
    public List<PortFolioEntity> getPortFolioEntitiesAsList() {
        return new ArrayList<PortFolioEntity>(portFolioEntities);
    }

    public double getReliazedPL() {
        return reliazedPL;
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

    public void setDayGainLoss(double dayGainLoss) {
        this.dayGainLoss = dayGainLoss;
    }


    public void setDayGainLossP(double dayGainLossP) {
        this.dayGainLossP = dayGainLossP;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortFolioEntities(Collection<PortFolioEntity> portFolioEntities) {
        this.portFolioEntities = portFolioEntities;
    }

    public void setReliazedPL(double reliazedPL) {
        this.reliazedPL = reliazedPL;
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

    /**
     * Resets every total before summing, so repeated calls do not add up twice.
     */
    public void update() {
        this.valueAtCost = 0.0;
        this.valueAtMarketPrice = 0.0;
        this.reliazedPL = 0.0;
        this.unReliazedPL = 0.0;
        this.dayGainLoss = 0.0;
        this.dayGainLossP = 0.0;
        this.unReliazedPLPert = 0.0;
        for (PortFolioEntity portFolioEntity : getPortFolioEntitiesAsList()) {
            this.valueAtCost += portFolioEntity.getValueAtCost();
            this.valueAtMarketPrice += portFolioEntity.getValueAtMarketPrice();
            this.reliazedPL += portFolioEntity.getReliazedPL();
            this.unReliazedPL += portFolioEntity.getUnReliazedPL();
            this.dayGainLoss += portFolioEntity.getDayPnL();

        }
        // With zero cost both percentages stay at zero instead of dividing by zero. For example,
        // cost 1000, market 1100 and day gain 20 give dayGainLossP 20 / 10 = 2 and
        // unReliazedPLPert 100 × 100 / 1000 = 10.
        if (this.valueAtCost != 0.0) {
            this.dayGainLossP = this.dayGainLoss / (this.valueAtCost / 100);
            this.unReliazedPLPert = ((this.valueAtMarketPrice - this.valueAtCost) * 100) / this.valueAtCost;
        }

    }

    /**
     * The totals stay zero until update is called, and the name is left unset, so it has to be
     * given one before the portfolio can be stored.
     */
    public static Portfolio buildPortfolio(HoldingMap holdingMap) {
        Portfolio portfolio = new Portfolio();
        final ConcurrentHashMap<StockDetail, Holding> stockDetailHoldingMap = holdingMap.getHoldings();
        // ConcurrentHashMap key order is not defined, so the order of the entities is not fixed
        // either.
        for (StockDetail stockDetail : stockDetailHoldingMap.keySet()) {
            PortFolioEntity portFolioEntity = PortFolioEntity.buildPortfolioEntity(stockDetail, stockDetailHoldingMap.get(stockDetail));
            portFolioEntity.setPortfolio(portfolio);
            portfolio.getPortFolioEntities().add(portFolioEntity);
        }
        return portfolio;
    }

}
