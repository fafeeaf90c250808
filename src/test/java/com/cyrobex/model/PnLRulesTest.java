package com.cyrobex.model;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** The holding and portfolio P&L rules, through PortFolioEntity and Portfolio. */
public class PnLRulesTest {

    static PortFolioEntity holding(double current, double change) {
        PortFolioEntity entity = new PortFolioEntity();
        entity.setCurrent(current);
        entity.setChange(change);
        return entity;
    }

    static void trade(PortFolioEntity entity, boolean sell, double price, int quantity, float brokerage, float fixed) {
        entity.addTransaction(new Transaction(price, quantity, new Date(), sell, entity, brokerage, fixed, fixed > 0));
    }

    @Test
    public void averageCostAndRealisedPnLWithPercentBrokerage() {
        PortFolioEntity entity = holding(120, 2.5);
        trade(entity, false, 100, 10, 1f, 0f);
        assertEquals(101, entity.getAvgCostPrice(), 1e-9);
        trade(entity, true, 120, 4, 1f, 0f);
        assertEquals(71.2, entity.getReliazedPL(), 1e-9);
        assertEquals(6, entity.getQuantity());
        assertEquals(101, entity.getAvgCostPrice(), 1e-9);
        assertEquals(606, entity.getValueAtCost(), 1e-9);
        assertEquals(14.8, entity.getBrokerage(), 1e-6);
        assertEquals(114, entity.getUnReliazedPL(), 1e-9);
    }

    @Test
    public void fixedBrokerageIsFlat() {
        PortFolioEntity entity = holding(120, 2.5);
        trade(entity, false, 100, 10, 0f, 25f);
        trade(entity, false, 100, 30, 0f, 25f);
        assertEquals(50, entity.getBrokerage(), 1e-9);
        assertEquals(101.25, entity.getAvgCostPrice(), 1e-9);
    }

    @Test
    public void portfolioDayGainAndUnrealisedPercent() {
        PortFolioEntity entity = holding(120, 2.5);
        trade(entity, false, 100, 10, 1f, 0f);
        trade(entity, true, 120, 4, 1f, 0f);
        Portfolio portfolio = new Portfolio();
        portfolio.getPortFolioEntities().add(entity);
        portfolio.update();
        assertEquals(15, portfolio.getDayGainLoss(), 1e-9);
        assertEquals(15 / 6.06, portfolio.getDayGainLossP(), 1e-9);
        assertEquals(114 * 100 / 606.0, portfolio.getUnReliazedPLPert(), 1e-9);

        portfolio.getPortFolioEntities().clear();
        portfolio.update();
        assertEquals(0, portfolio.getUnReliazedPLPert(), 0);
    }
}
