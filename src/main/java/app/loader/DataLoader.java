/*
 * Runs a one-time startup migration of legacy serialized files into storage owned by the Start
 * activity. On the first call it reads a grouped stock-detail object, turns each group into a
 * WatchList of Quotes that point back to that list, has the activity save them, and deletes the
 * file; if there is no file or the conversion throws, the activity loads its saved lists instead.
 * Portfolios follow the same path, and the deserialized map is kept in portfolioStore. The class
 * also holds shared comparator instances, with the name and day-PnL comparators as defaults.
 */
package app.loader;

import app.stock.db.StockDatabaseHelper;
import app.stock.model.StockDetail;
import app.stock.model.StockGroups;
import app.storage.ObjectStore;
import app.storage3.HoldingMap;
import app.storage3.PortfolioMap;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.WatchList;
import com.cyrobex.model.comparators.PortFolioDayPnLComp;
import com.cyrobex.model.comparators.PortFolioDayPnLCompO;
import com.cyrobex.model.comparators.PortFolioQuantityComp;
import com.cyrobex.model.comparators.PortFolioQuantityCompO;
import com.cyrobex.model.comparators.PortFolioSymbolComp;
import com.cyrobex.model.comparators.PortFolioSymbolCompO;
import com.cyrobex.model.comparators.PortFolioTotalPnLComp;
import com.cyrobex.model.comparators.PortFolioTotalPnLCompO;
import com.cyrobex.model.comparators.QuoteChangeComp;
import com.cyrobex.model.comparators.QuoteChangeCompO;
import com.cyrobex.model.comparators.QuoteCurrentComp;
import com.cyrobex.model.comparators.QuoteCurrentCompO;
import com.cyrobex.model.comparators.QuoteNameComp;
import com.cyrobex.model.comparators.QuoteNameCompO;
import com.cyrobex.model.comparators.QuotePertComp;
import com.cyrobex.model.comparators.QuotePertCompO;
import com.alvevo.activity.Start;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataLoader {

	/**
	 * Comparators are created once and shared; each plain comparator is paired with its O variant,
	 * held in a field ending in Desc.
	 */
	public static QuoteChangeComp quoteChangeSorter = new QuoteChangeComp();

	public static QuotePertComp quotePertSorter = new QuotePertComp();

	public static QuoteNameComp quoteNameSorter = new QuoteNameComp();

	public static QuoteChangeCompO quoteChangeSorterDesc = new QuoteChangeCompO();

	public static QuotePertCompO quotePertSorterDesc = new QuotePertCompO();

	public static QuoteNameCompO quoteNameSorterDesc = new QuoteNameCompO();

	public static QuoteCurrentComp quoteCurrentSorter = new QuoteCurrentComp();

	public static QuoteCurrentCompO quoteCurrentSorterDesc = new QuoteCurrentCompO();

	public static PortFolioDayPnLComp portfolioDayPnLSorter = new PortFolioDayPnLComp();

	public static PortFolioTotalPnLComp portfolioTotalPnLSorter = new PortFolioTotalPnLComp();

	public static PortFolioQuantityComp portfolioQuantitySorter = new PortFolioQuantityComp();

	public static PortFolioDayPnLCompO portfolioDayPnLSorterDesc = new PortFolioDayPnLCompO();

	public static PortFolioTotalPnLCompO portfolioTotalPnLSorterDesc = new PortFolioTotalPnLCompO();

	public static PortFolioQuantityCompO portfolioQuantitySorterDesc = new PortFolioQuantityCompO();

	public static PortFolioSymbolComp portfolioSymbolSorter = new PortFolioSymbolComp();

	public static PortFolioSymbolCompO portfolioSymbolSorterDesc = new PortFolioSymbolCompO();

	/**
	 * Static and non-final, so code that assigns another comparator here changes the order for
	 * every later reader.
	 */
	public static Comparator<Quote> quoteDefaultSorter = quoteNameSorter;

	public static Comparator<PortFolioEntity> portfolioDefaultSorter = portfolioDayPnLSorter;

	/**
	 * Set before any migration work, so every later call skips it however the first call ended.
	 */
	public static boolean loaded = false;

	/**
	 * Holds the legacy portfolio map after a successful read and cast; otherwise it stays null.
	 */
	public static PortfolioMap portfolioStore = null;

	/**
	 * Every path returns false, so the result carries no information; only the loaded flag records
	 * that the method ran.
	 */
	public static boolean loadData(Start context, StockDatabaseHelper helper) {

		if (loaded) {
			return false;
		}
		loaded = true;

		// A null result means no legacy watch-list file, which leads straight to loading the saved
		// lists.
		StockGroups stockGroups = (StockGroups) ObjectStore.readObject(context,
				"userData.cab");
		if (stockGroups != null) {
			try {
				// Example: groups {"Tech": [a, b], "Banks": [c]} yield two WatchLists holding two
				// Quotes and one Quote.
				Map<String, List<StockDetail>> groups = stockGroups.getGroups();
				List<WatchList> watchLists = new ArrayList<WatchList>();
				for (String key : groups.keySet()) {
					WatchList watchList = new WatchList(key);
					List<StockDetail> stockDetails = groups.get(key);
					List<Quote> quotes = new ArrayList<Quote>();
					for (StockDetail stockDetail : stockDetails) {
						Quote quote = Quote.buildQuote(stockDetail);
						// The back-reference is set on each Quote before the list receives them,
						// so both directions link the same objects.
						quote.setWatchList(watchList);
						quotes.add(quote);
					}
					watchList.setQuotes(quotes);
					watchLists.add(watchList);
				}

				// If saving throws, the delete below is skipped and the catch loads the existing
				// lists, so the legacy file stays for a later run.
				context.saveWatchLists(watchLists);
				// Migrated once: the legacy file goes once its lists are saved.
				context.deleteFile("userData.cab");

			} catch (Exception e) {
				// Any failure in the conversion, such as a null group list, falls back to the
				// lists already saved.
				context.loadWatchLists();
			}
		} else {
			context.loadWatchLists();
		}

		try {

			// Reading and casting happen inside the try, so a failed read or a value of the wrong
			// type also falls back to loadPortfolios.
			Object obj = ObjectStore.readObject(context,
					"portfolioNew.cab");

			if (obj != null) {
				// Kept in the public static field even after the file is deleted below.
				portfolioStore = (PortfolioMap) obj;
				Map<String, HoldingMap> holdingMaps = portfolioStore
						.getHoldingMaps();
				List<Portfolio> pfs = new ArrayList<Portfolio>();
				// Each HoldingMap becomes one Portfolio, named by its key.
				for (String key : holdingMaps.keySet()) {
					HoldingMap holdingMap = holdingMaps.get(key);
					Portfolio pf = Portfolio.buildPortfolio(holdingMap);
					pf.setName(key);
					pfs.add(pf);

				}

				// The file is deleted only once this save returns normally.
				context.savePortfolios(pfs);
				context.deleteFile("portfolioNew.cab");
			} else {
				context.loadPortfolios();
			}
		} catch (Exception e) {
			context.loadPortfolios();
		}

		return false;

	}

}
