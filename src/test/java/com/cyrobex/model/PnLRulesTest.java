/*
 * Checks the holding and portfolio profit-and-loss arithmetic with hand-built quotes and
 * transactions, with no Android needed. holding builds an entity from a quote whose previous close
 * and percentage follow from price and change, and trade records one buy or sell. Each test then
 * compares the results with sums worked out by hand.
 */
package com.cyrobex.model;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** The holding and portfolio P&L rules, through PortFolioEntity and Portfolio. */
public class PnLRulesTest {

    /** A new holding as the quote detail dialog makes it, from a quote. */
    static PortFolioEntity holding(double current, double change) {
        Quote quote = new Quote();
        quote.setCurrent(current);
        quote.setChange(change);
        quote.setPrevClose(current - change);
        // For 120 and 2.5: the previous close is 117.5, and the percentage is 2.5 × 100 / 117.5 ≈
        // 2.12766.
        quote.setPercentage(change * 100 / (current - change));
        return new PortFolioEntity(quote);
    }

    static void trade(PortFolioEntity entity, boolean sell, double price, int quantity, float brokerage, float fixed) {
        // Brokerage is a percentage when fixed is 0; a positive fixed amount sets the flag for
        // flat brokerage.
        entity.addTransaction(new Transaction(price, quantity, new Date(), sell, entity, brokerage, fixed, fixed > 0));
    }

    @Test
    public void averageCostAndRealisedPnLWithPercentBrokerage() {
        PortFolioEntity entity = holding(120, 2.5);
        trade(entity, false, 100, 10, 1f, 0f);
        // Ten at 100 plus 1% brokerage cost 1010, an average of 101.
        assertEquals(101, entity.getAvgCostPrice(), 1e-9);
        trade(entity, true, 120, 4, 1f, 0f);
        // Selling 4 at 120 gives 480, less 4.8 brokerage, less 4 × 101 at cost, which is 71.2
        // realised; 6 remain at 101, worth 606 at cost and 720 at market, so 114 is unrealised and
        // brokerage is 10 + 4.8.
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
        // Two flat fees of 25 each: (1000 + 25 + 3000 + 25) / 40 = 101.25.
        assertEquals(50, entity.getBrokerage(), 1e-9);
        assertEquals(101.25, entity.getAvgCostPrice(), 1e-9);
    }

    @Test
    public void portfolioDayGainAndUnrealisedPercent() {
        PortFolioEntity entity = holding(120, 2.5);
        assertEquals(117.5, entity.getPrevClose(), 1e-9);
        assertEquals(2.12766, entity.getPercentage(), 1e-5);
        trade(entity, false, 100, 10, 1f, 0f);
        trade(entity, true, 120, 4, 1f, 0f);
        // 5 at 200, no brokerage, now 190 (-4): cost 1000, market 950, day -20
        PortFolioEntity loser = holding(190, -4);
        trade(loser, false, 200, 5, 0f, 0f);
        Portfolio portfolio = new Portfolio();
        portfolio.getPortFolioEntities().add(entity);
        portfolio.getPortFolioEntities().add(loser);
        portfolio.update();
        // day 15 - 20 = -5 on cost 606 + 1000 = 1606; unrealised 114 - 50 = 64
        assertEquals(-5, portfolio.getDayGainLoss(), 1e-9);
        // As percentages of 1606: -5 / 1606 × 100 ≈ -0.311333 for the day, and 64 / 1606 × 100 ≈
        // 3.985056 unrealised.
        assertEquals(-0.311333, portfolio.getDayGainLossP(), 1e-6);
        assertEquals(3.985056, portfolio.getUnReliazedPLPert(), 1e-6);
        assertEquals(71.2, portfolio.getReliazedPL(), 1e-9);
        // Market value is 6 × 120 plus 5 × 190.
        assertEquals(720 + 950, portfolio.getValueAtMarketPrice(), 1e-9);

        portfolio.getPortFolioEntities().clear();
        portfolio.update();
        // With no holdings there is no cost to divide by, and the percentage must read 0.
        assertEquals(0, portfolio.getUnReliazedPLPert(), 0);
    }
}
