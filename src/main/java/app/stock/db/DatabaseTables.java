/*
 * Lists the entity classes whose tables StockDatabaseHelper creates on a fresh install.
 */
package app.stock.db;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseTables extends OrmLiteConfigUtil {
    /**
     * createTables walks this array in order, so a new entity must be added here to get a table.
     */
    public static final Class<?>[] entityClasses = {Portfolio.class,  PortFolioEntity.class, Transaction.class,Quote.class,WatchList.class};
}
