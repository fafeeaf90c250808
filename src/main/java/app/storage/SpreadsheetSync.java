/*
 * Mirrors watch lists and portfolios to an online spreadsheet through a SessionStore, opened from
 * a spreadsheet token and a documents token. Saving first deletes any worksheet titled appName
 * plus " WatchList" or " Portfolio", then adds a fresh one. Each list then gets a named sheet with
 * a fixed header row, found again among the worksheet's rows by name. Rows are added to that sheet
 * as maps from normalised column key to text, one per quote or one per portfolio transaction.
 * Loading walks worksheets with those titles and turns each row entry into a WatchList or
 * Portfolio named after it. Each RowCells becomes a quote, or a portfolio entity and its
 * transaction. Portfolio rows with the same symbol, compared case-insensitively, are merged into
 * one entity. The header lists match those of the CSV export, so both stores share the same
 * columns.
 */
package app.storage;

import android.content.Context;

import app.stock.symbols.SymbolLoader;

import app.spreadsheet.RowCells;
import app.spreadsheet.SessionStore;
import app.spreadsheet.Worksheet;
import app.spreadsheet.WorksheetRow;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpreadsheetSync {
    /**
     * The order matters: old worksheets are deleted, a new one is added, and only then is it
     * looked up. The loop below relies on finding the sheet it just created.
     */
    private static void writeWatchLists(SessionStore docs,
            List<WatchList> watchLists) {

        // drop the previous watch list worksheet before writing a fresh one
        for (Worksheet worksheet : docs.getWorksheets()) {
            if (worksheet.getTitle().equalsIgnoreCase(
                    SymbolLoader.appName + " WatchList")) {
                docs.deleteWorksheet(worksheet.getEntry().getId());
            }
        }

        docs.addWorksheet(SymbolLoader.appName + " WatchList");
        List<Worksheet> worksheets = docs.findWorksheets(SymbolLoader.appName
                + " WatchList", true);

        // Worksheets with this title were just deleted, so the first match is taken as the one
        // just added.
        Worksheet worksheet_watchlist = worksheets.get(0);

        for (WatchList watchList : watchLists) {
            String listname = watchList.getName();

            WorksheetRow worksheetRow_watchlist = null;

            // Every key put into the map below must equal normalizeKey of one of these headers for
            // the value to land in a column.
            String headers[] = { "Symbol", "Title", "Index", "Open",
                    "Current", "Change", "Percentage", "Volume", "Day Low",
                    "Day high", "Day Low 52", "Day high 52", "Last Updated",
                    "prevClose" };

            // addSheet is followed by loadRows(true), so the newly added sheet shows up among the
            // rows searched below.
            worksheet_watchlist.addSheet(listname, headers);

            List<WorksheetRow> worksheetRows = worksheet_watchlist.loadRows(true);

            for (WorksheetRow worksheetRow : worksheetRows) {
                // An entry named Sheet1 is deleted on every pass, and continue skips it for the
                // name match.
                if (worksheetRow.getName().equalsIgnoreCase("Sheet1")) {
                    worksheetRow.delete();
                    continue;
                }
                // The name match ignores case. Quotes below are added through this entry, so each
                // list must find its own entry here.
                if (worksheetRow.getName().equalsIgnoreCase(listname)) {
                    worksheetRow_watchlist = worksheetRow;
                    worksheet_watchlist.setHeaders(headers,
                            worksheetRow_watchlist.getFeedUrl());
                }
            }

            List<Quote> quotes = watchList.getQuotesAsList();

            for (Quote quote : quotes) {
                // A new map per quote. A header such as Day Low 52 is stored under the key
                // daylow52.
                HashMap<String, String> map = new HashMap<String, String>();

                map
                        .put(normalizeKey("Symbol"), quote
                                .getSymbol());
                map
                        .put(normalizeKey("Title"), quote
                                .getTitle());
                map.put(normalizeKey("Index"), quote
                        .getIndex());
                map.put(normalizeKey("Open"), quote.getOpen()
                        + "");
                map.put(normalizeKey("Current"), quote
                        .getCurrent()
                        + "");
                map.put(normalizeKey("Change"), quote.getChange()
                        + "");
                map.put(normalizeKey("Percentage"), quote
                        .getPercentage()
                        + "");
                map.put(normalizeKey("Volume"), quote.getVolume()
                        + "");

                map.put(normalizeKey("Day Low"), quote.getLow()
                        + "");
                map.put(normalizeKey("Day high"), quote.getHigh()
                        + "");
                map.put(normalizeKey("Day Low 52"), quote
                        .getLow52week()
                        + "");
                map.put(normalizeKey("Day high 52"), quote
                        .getHigh52week()
                        + "");
                map.put(normalizeKey("Last Updated"), quote
                        .getLastUpdatedTime()
                        + "");
                map.put(normalizeKey("prevClose"), quote
                        .getPrevClose()
                        + "");

                // Each addRow call sends one quote as one row under the list's entry, using the
                // worksheet's client.
                worksheetRow_watchlist.addRow(worksheet_watchlist.getClient(),
                        map);

            }
        }
    }

    /**
     * Opens a fresh session from the two tokens for every save, then writes all watch lists into
     * it.
     */
    public static void saveWatchLists(String spreadsheetToken,
            String documentsToken, List<WatchList> watchLists) {
        SessionStore docs = SessionStore.open(spreadsheetToken,
                documentsToken);

        writeWatchLists(docs, watchLists);

    }

    // column keys are stored without whitespace and in lower case
    private static String normalizeKey(String key) {
        // For example, Day high 52 becomes dayhigh52 and Last Updated becomes lastupdated.
        return key.replaceAll("\\s+", "").toLowerCase();
    }

    public static List<WatchList> loadWatchLists(Context context,
            String spreadsheetToken, String documentsToken) {

        SessionStore docs = SessionStore.open(spreadsheetToken,
                documentsToken);

        // Opening and parsing are split, so parseWatchLists can also be given a session that is
        // already open.
        return parseWatchLists(context, docs);

    }

    /**
     * The title match ignores case, so any worksheet whose title matches in any case is read. Each
     * row entry yields one WatchList named after the entry.
     */
    public static List<WatchList> parseWatchLists(Context context,
            SessionStore docs) {

        List<WatchList> result = new ArrayList<WatchList>();
        for (Worksheet worksheet : docs.getWorksheets()) {
            if (worksheet.getTitle().equalsIgnoreCase(
                    SymbolLoader.appName + " WatchList")) {

                List<WorksheetRow> worksheetRows = worksheet.getRows();

                for (WorksheetRow worksheetRow : worksheetRows) {
                    String listName = worksheetRow.getName();

                    WatchList watchList = new WatchList(listName);

                    List<Quote> quotes = new ArrayList<Quote>();

                    List<RowCells> cells = worksheetRow.getRowCells();
                    // Each RowCells becomes one Quote, which loadFromCell fills from the named
                    // cells and which is linked back to its watch list.
                    for (RowCells cell : cells) {
                        Quote quote = new Quote();
                        quote.loadFromCell(cell);
                        quote.setWatchList(watchList);
                        quotes.add(quote);
                    }

                    watchList.setQuotes(quotes);

                    result.add(watchList);

                }
            }
        }
        return result;
    }

    /**
     * Follows the same delete, add, find and fill steps as writeWatchLists, writing one row per
     * transaction.
     */
    public static void savePortfolios(String spreadsheetToken,
            String documentsToken, List<Portfolio> portfolios) {
        SessionStore docs = SessionStore.open(spreadsheetToken,
                documentsToken);

        Worksheet worksheet_portfolio = null;

        // drop the previous portfolio worksheet before writing a fresh one
        for (Worksheet worksheet : docs.getWorksheets()) {
            if (worksheet.getTitle().equalsIgnoreCase(
                    SymbolLoader.appName + " Portfolio")) {
                docs.deleteWorksheet(worksheet.getEntry().getId());
            }
        }

        docs.addWorksheet(SymbolLoader.appName + " Portfolio");
        List<Worksheet> worksheets = docs.findWorksheets(SymbolLoader.appName
                + " Portfolio", true);

        worksheet_portfolio = worksheets.get(0);

        for (Portfolio portfolio : portfolios) {
            String listname = portfolio.getName();

            WorksheetRow worksheetRow_portfolio = null;

            // These headers match the portfolio CSV headers, so a portfolio has the same columns
            // in both stores.
            String headers[] = { "Symbol", "Title", "Index", "Open",
                    "Current", "Change", "Percentage", "Volume", "Day Low",
                    "Day high", "Day Low 52", "Day high 52", "Last Updated",
                    "tprice", "tquantity", "tpurchasedate", "tsell",
                    "tbrokerage", "tbrokerage_fixed", "tisFixedCommision" };

            worksheet_portfolio.addSheet(listname, headers);

            List<WorksheetRow> worksheetRows = worksheet_portfolio.loadRows(true);

            for (WorksheetRow worksheetRow : worksheetRows) {
                if (worksheetRow.getName().equalsIgnoreCase("Sheet1")) {
                    worksheetRow.delete();
                    continue;
                }
                if (worksheetRow.getName().equalsIgnoreCase(listname)) {
                    worksheetRow_portfolio = worksheetRow;
                    worksheet_portfolio.setHeaders(headers, worksheetRow
                            .getFeedUrl());

                }
            }

            List<PortFolioEntity> entities = portfolio
                    .getPortFolioEntitiesAsList();

            for (PortFolioEntity entity : entities) {
                List<Transaction> transactions = entity
                        .getTransactionListasList();

                for (Transaction transaction : transactions) {
                    // One map per transaction, so an entity with three transactions writes its
                    // quote columns on three rows.
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put(normalizeKey("Symbol"), entity
                            .getSymbol());
                    map.put(normalizeKey("Title"), entity
                            .getTitle());
                    map.put(normalizeKey("Index"), entity
                            .getIndex());
                    // Portfolio values end with an appended space, unlike the watch list values
                    // above.
                    map.put(normalizeKey("Open"), entity.getOpen()
                            + " ");
                    map.put(normalizeKey("Current"), entity
                            .getCurrent()
                            + " ");
                    map.put(normalizeKey("Change"), entity
                            .getChange()
                            + " ");
                    map.put(normalizeKey("Percentage"), entity
                            .getPercentage()
                            + " ");
                    map.put(normalizeKey("Volume"), entity
                            .getVolume()
                            + " ");

                    map.put(normalizeKey("Day Low"), entity.getLow()
                            + " ");
                    map.put(normalizeKey("Day high"), entity
                            .getHigh()
                            + " ");
                    map.put(normalizeKey("Day Low 52"), entity
                            .getLow52week()
                            + " ");
                    map.put(normalizeKey("Day high 52"), entity
                            .getHigh52week()
                            + " ");
                    map.put(normalizeKey("Last Updated"), entity
                            .getLastUpdatedTime()
                            + " ");

                    // get transaction details
                    map.put(normalizeKey("tprice"), transaction
                            .getPrice()
                            + " ");
                    map.put(normalizeKey("tquantity"), transaction
                            .getQuantity()
                            + " ");
                    // The purchase date is stored as the text from Date.toGMTString, with a
                    // trailing space.
                    map.put(normalizeKey("tpurchasedate"),
                            transaction.getPurchaseDate().toGMTString()
                                    + " ");
                    map.put(normalizeKey("tsell"), transaction.isSell() + " ");
                    map.put(normalizeKey("tbrokerage"), transaction.getBrokerage()
                            + " ");
                    map.put(normalizeKey("tbrokerage_fixed"), transaction
                            .getBrokerage_fixed()
                            + " ");
                    map.put(normalizeKey("tisFixedCommision"), transaction
                            .isFixedCommision()
                            + " ");

                    worksheetRow_portfolio.addRow(worksheet_portfolio
                            .getClient(), map);
                }

            }

        }

    }

    /**
     * Rebuilds portfolios from every worksheet titled appName plus " Portfolio". Each row entry
     * becomes one Portfolio named after it.
     */
    public static List<Portfolio> loadPortfolios(String spreadsheetToken,
            String documentsToken) {

        SessionStore docs = SessionStore.open(spreadsheetToken,
                documentsToken);

        List<Portfolio> result = new ArrayList<Portfolio>();

        for (Worksheet worksheet : docs.getWorksheets()) {
            if (worksheet.getTitle().equalsIgnoreCase(
                    SymbolLoader.appName + " Portfolio")) {

                List<WorksheetRow> worksheetRows = worksheet.getRows();

                for (WorksheetRow worksheetRow : worksheetRows) {
                    String listName = worksheetRow.getName();

                    Portfolio portfolio = new Portfolio(listName);

                    List<RowCells> cells = worksheetRow.getRowCells();
                    for (RowCells cell : cells) {
                        // RowCells with no cells are skipped, so a blank row never turns into an
                        // entity.
                        if (cell.getCells() == null || cell.getCells().isEmpty())
                            continue;

                        PortFolioEntity entity = new PortFolioEntity();
                        entity.loadFromCell(cell);

                        // Rows whose symbols differ only in case land in one entity. The first row
                        // supplies the entity's quote fields, and later rows add only
                        // transactions.
                        PortFolioEntity existingEntity = findEntity(entity,
                                portfolio);

                        if (existingEntity == null) {

                            Transaction transaction = new Transaction();
                            transaction.loadfromFeed(cell);

                            entity.addTransaction(transaction);
                            entity.setPortfolio(portfolio);
                            portfolio.getPortFolioEntities().add(entity);
                        } else {
                            Transaction transaction = new Transaction();
                            transaction.loadfromFeed(cell);
                            existingEntity.addTransaction(transaction);
                        }
                    }
                    // update runs after every row of this portfolio has been attached.
                    portfolio.update();
                    result.add(portfolio);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first entity in the portfolio whose symbol matches, ignoring case, or null if
     * none matches.
     */
    private static PortFolioEntity findEntity(PortFolioEntity entity,
            Portfolio portfolio) {
        PortFolioEntity inPortFolioEntity = null;

        Iterator<PortFolioEntity> iterator_portfolio_entity = portfolio
                .getPortFolioEntities().iterator();
        while (iterator_portfolio_entity.hasNext()) {
            inPortFolioEntity = iterator_portfolio_entity.next();

            if (entity.getSymbol().equalsIgnoreCase(
                    inPortFolioEntity.getSymbol())) {

                return inPortFolioEntity;
            }
        }
        return null;
    }

}
