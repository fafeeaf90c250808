/*
 * Stores portfolios, portfolio entities, transactions, watch lists and quotes in the stocker.db
 * SQLite file through ORMLite. Every DAO getter first opens the database and then returns
 * ORMLite's DAO for one entity. Nearly all public helpers wrap a single DAO call. onCreate builds
 * one table per class in DatabaseTables, and onUpgrade adds the brokerage columns for the move
 * from version 2 to 3. The two sync methods replace the stored watch lists or portfolios with the
 * caller's lists. The two list queries leave out rows named "IX".
 */
package app.stock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;
import com.alvevo.stock.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Write helpers print exceptions and return normally, so callers are never told that a write
 * failed. The two sync methods are the exception: each runs in one transaction and throws.
 */
public class StockDatabaseHelper
        extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "stocker.db";
    /**
     * Raising this makes onUpgrade run, and onUpgrade acts only on the 2 to 3 step, so any new
     * version needs its own branch there.
     */
    public static final int DATABASE_VERSION = 3;

    public StockDatabaseHelper(Context context) {
        // R.raw.ormlite_config is handed to OrmLiteSqliteOpenHelper as the precomputed table
        // configuration for the entity classes.
        super(context,DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }


    /**
     * Uses the helper's own connectionSource field, not the parameter that onCreate receives.
     */
    private void createTables() throws SQLException {
        for (Class clazz : DatabaseTables.entityClasses) {
            TableUtils.createTable(connectionSource, clazz);
        }
    }


    public RuntimeExceptionDao<Portfolio, Integer> getPortfolioDao() {
        // The readable database is discarded, but opening it makes SQLiteOpenHelper run onCreate
        // or onUpgrade first if needed, so the DAO never sees a missing table.
        getReadableDatabase();
        return getRuntimeExceptionDao(Portfolio.class);
    }

    public void addQuoteToWatchList(WatchList watchList, Quote quote) {
        try {
            // The in-memory link is set before the insert so that the insert sees it. If the
            // insert then fails, the quote stays in watchList.getQuotes() anyway.
            quote.setWatchList(watchList);
            watchList.getQuotes().add(quote);
            // createIfNotExists skips the insert when a row with the quote's id is already stored.
            getQuoteDao().createIfNotExists(quote);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncWatchLists(List<WatchList> newWatchList, List<WatchList> oldWatchLists) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Each old watch list's quotes are deleted before the watch list row itself.
            for (WatchList oldWatchList : oldWatchLists) {
                getQuoteDao().delete(oldWatchList.getQuotes());
                getWatchListDao().delete(oldWatchList);
            }
            // On success, oldWatchLists ends up holding the same objects as newWatchList. All DAO
            // calls share one transaction, so an exception undoes the earlier deletes and inserts
            // and reaches the caller.
            oldWatchLists.clear();
            for (WatchList watchList : newWatchList) {
                getWatchListDao().createIfNotExists(watchList);
                for (Quote quote : watchList.getQuotes()) {
                    // Quotes go through create rather than createIfNotExists, so every quote of a
                    // new watch list is inserted.
                    getQuoteDao().create(quote);
                }
                oldWatchLists.add(watchList);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Because setTransactionSuccessful was never reached, endTransaction in finally rolls
            // back every delete and insert made so far.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This is the only synchronized method in the class, so it serializes portfolio updates only
     * against each other and not against other writes.
     */
    public synchronized void updatePortfolio(Portfolio portfolio) {
        try {
            getPortfolioDao().update(portfolio);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void close() {
        super.close();

    }

    /**
     * Returns the first stored watch list with a matching name, or inserts and returns a new one.
     * A SQLException while building the query leaves the new, unsaved object as the result. Errors
     * from the DAO calls themselves come as RuntimeExceptions and are not caught here.
     */
    public WatchList getOrCreateWatchList(String name) {
        WatchList watchList = new WatchList(name);

        try {
            QueryBuilder<WatchList, Integer> queryBuilder = getWatchListDao().queryBuilder();
            Where<WatchList, Integer> where = queryBuilder.where();
            where.eq(WatchList.FIELD_NAME, name);
            PreparedQuery<WatchList> query = queryBuilder.prepare();
            List<WatchList> results = getWatchListDao().query(query);
            if (!results.isEmpty()) {
                watchList = results.get(0);
            } else {
                getWatchListDao().create(watchList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return watchList;
    }

    /**
     * Any failure yields an empty list, which callers cannot tell apart from having no portfolios.
     */
    public List<Portfolio> getAllPortfolios() {
        List<Portfolio> portfolios = new ArrayList<>();

        try {
            QueryBuilder<Portfolio, Integer> queryBuilder = getPortfolioDao().queryBuilder();
            Where<Portfolio, Integer> where = queryBuilder.where();
            where.ne(Portfolio.FIELD_NAME, "IX");
            PreparedQuery<Portfolio> query = queryBuilder.prepare();
            portfolios = getPortfolioDao().query(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portfolios;
    }

    public RuntimeExceptionDao<Quote, Integer> getQuoteDao() {
        getReadableDatabase();
        return getRuntimeExceptionDao(Quote.class);
    }

    public RuntimeExceptionDao<Transaction, Integer> getTransactionDao() {
        getReadableDatabase();
        return getRuntimeExceptionDao(Transaction.class);
    }

    public List<WatchList> getAllWatchLists() {
        List<WatchList> watchLists = new ArrayList<>();

        try {
            QueryBuilder<WatchList, Integer> queryBuilder = getWatchListDao().queryBuilder();
            Where<WatchList, Integer> where = queryBuilder.where();
            where.ne(WatchList.FIELD_NAME, "IX");
            PreparedQuery<WatchList> query = queryBuilder.prepare();
            watchLists = getWatchListDao().query(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watchLists;
    }

    public RuntimeExceptionDao<WatchList, Integer> getWatchListDao() {
        getReadableDatabase();
        return getRuntimeExceptionDao(WatchList.class);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {

            createTables();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only the exact 2 to 3 upgrade is handled. Any other pair of versions leaves the schema
        // as it is.
        if (oldVersion == 2 && newVersion == 3) {
            // transaction is backquoted because it is an SQL keyword. The DEFAULT clauses fill
            // existing rows, so old transactions read as zero brokerage and not fixed.
            getRuntimeExceptionDao(Transaction.class).executeRaw("ALTER TABLE `transaction` ADD COLUMN brokerage FLOAT DEFAULT 0;");
            getRuntimeExceptionDao(Transaction.class).executeRaw("ALTER TABLE `transaction` ADD COLUMN isFixedCommision BOOLEAN DEFAULT false;");
            getRuntimeExceptionDao(Transaction.class).executeRaw("ALTER TABLE `transaction` ADD COLUMN brokerage_fixed FLOAT DEFAULT 0;");
            getRuntimeExceptionDao(PortFolioEntity.class).executeRaw("ALTER TABLE `portfolioentity` ADD COLUMN brokerage FLOAT DEFAULT 0;");
        }
    }

    public void updatePortFolioEntity(PortFolioEntity portFolioEntity) {
        try {
            getPortFolioEntityDao().update(portFolioEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addWatchList(WatchList watchlist) {
        try {
            getWatchListDao().createIfNotExists(watchlist);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void updateTransaction(Transaction transaction) {
        try {
            getTransactionDao().update(transaction);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void addPortfolio(Portfolio portfolio) {

        try {
            getPortfolioDao().createIfNotExists(portfolio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WatchList createWatchList(String name) {
        WatchList watchList = new WatchList(name);
        try {
            getWatchListDao().create(watchList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watchList;

    }

    public void addPortFolioEntity(PortFolioEntity portFolioEntity) {

        try {
            getPortFolioEntityDao().createIfNotExists(portFolioEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Old rows are deleted child first: transactions, then entities, then the portfolio. New rows
     * are inserted parent first. All of it is one transaction that rolls back and rethrows on any
     * failure. On success oldPortfolios holds the same objects as newPortfolios.
     */
    public void syncPortfolios(List<Portfolio> newPortfolios, List<Portfolio> oldPortfolios) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Portfolio oldPortfolio : oldPortfolios) {

                for (PortFolioEntity portFolioEntity : oldPortfolio.getPortFolioEntities()) {
                    getTransactionDao().delete(portFolioEntity.getTransactionList());
                }
                getPortFolioEntityDao().delete(oldPortfolio.getPortFolioEntities());
                getPortfolioDao().delete(oldPortfolio);
            }
            oldPortfolios.clear();
            for (Portfolio portfolio : newPortfolios) {
                getPortfolioDao().createIfNotExists(portfolio);
                for (PortFolioEntity portFolioEntity : portfolio.getPortFolioEntities()) {
                    getPortFolioEntityDao().create(portFolioEntity);

                    for (Transaction transaction : portFolioEntity.getTransactionList()) {
                        getTransactionDao().create(transaction);
                    }

                }
                oldPortfolios.add(portfolio);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    public void deletePortFolioEntity(PortFolioEntity portFolioEntity) {
        try {
            getPortFolioEntityDao().delete(portFolioEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteTransaction(Transaction transaction) {
        try {
            getTransactionDao().delete(transaction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the watch list row is deleted here. Its quotes are left in place, unlike in
     * syncWatchLists.
     */
    public void deleteWatchList(WatchList watchList) {
        try {
            getWatchListDao().delete(watchList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the portfolio row is deleted. Its entities and transactions are not removed, unlike in
     * syncPortfolios.
     */
    public void deletePortfolio(Portfolio portfolio) {
        try {
            getPortfolioDao().delete(portfolio);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * There is no transaction, so a failing update stops the loop while the earlier updates stay
     * written.
     */
    public void updateQuotes(List<Quote> items) {
        try {
            for (Quote item : items) {
                getQuoteDao().update(item);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The portfolio is returned even when the insert failed, so the caller may get an object that
     * was never stored.
     */
    public Portfolio createPortfolio(String name) {
        Portfolio portfolio = new Portfolio(name);

        try {
            getPortfolioDao().create(portfolio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portfolio;
    }

    public void addTransaction(Transaction transaction) {
        try {
            getTransactionDao().createIfNotExists(transaction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteQuote(Quote quote) {
        try {
            getQuoteDao().delete(quote);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with updateQuotes, the first failure ends the loop and leaves earlier updates applied.
     */
    public void updatePortFolioEntities(List<PortFolioEntity> entities) {
        try {
            for (PortFolioEntity entity : entities) {
                getPortFolioEntityDao().update(entity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RuntimeExceptionDao<PortFolioEntity, Integer> getPortFolioEntityDao() {
        getReadableDatabase();
        return getRuntimeExceptionDao(PortFolioEntity.class);
    }
}
