/*
 * Saves watch lists and portfolios as CSV files in a directory named SymbolLoader.appName under
 * external storage, and reads them back. exportAll empties or creates that directory, then writes
 * one WATCHLIST_<name>.csv per watch list and one PORTFOLIO_<name>.csv per portfolio. A portfolio
 * file holds one row per transaction, repeating the owning entity's quote columns. The read
 * methods pick files by prefix and take the list name from the filename. Each data row becomes
 * RowCells keyed by the header row with whitespace removed, and the model classes load from these.
 * Portfolio rows that share a symbol, compared case-insensitively, are merged into one entity.
 */
package app.storage;

import android.os.Environment;

import app.stock.symbols.SymbolLoader;

import app.spreadsheet.Cell;
import app.spreadsheet.RowCells;

import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.Quote;
import com.cyrobex.model.Transaction;
import com.cyrobex.model.WatchList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalFileStore {

	/**
	 * Does not check the mount state itself. An exception for one portfolio is printed, and the
	 * loop moves on to the next, so the other files are still written.
	 */
	public static void writePortfolioFiles(List<Portfolio> portfolios,
			File sdCardDir) {
		for (Portfolio portfolio : portfolios) {

			try {

				// The same headers as the spreadsheet ones. Reading takes column names from the
				// file's own header row, without their spaces.
				String headers[] = { "Symbol", "Title", "Index", "Open",
						"Current", "Change", "Percentage", "Volume",
						"Day Low", "Day high", "Day Low 52", "Day high 52",
						"Last Updated", "tprice", "tquantity", "tpurchasedate",
						"tsell", "tbrokerage", "tbrokerage_fixed",
						"tisFixedCommision"

				};

				// A portfolio named Tech is written as PORTFOLIO_Tech.csv, and fileNameToName
				// turns that back into Tech.
				String portfolioFilename = "PORTFOLIO_" + portfolio.getName()
						+ ".csv";

				File portfoliofile = new File(sdCardDir, portfolioFilename);
				portfoliofile.createNewFile();

				// FileWriter truncates an existing file, so the file holds only this export.
				CsvWriter writer = new CsvWriter(new FileWriter(portfoliofile));

				writer.writeNext(headers);

				List<PortFolioEntity> entities = portfolio
						.getPortFolioEntitiesAsList();

				for (PortFolioEntity entity : entities) {
					List<Transaction> transactions = entity
							.getTransactionListasList();

					for (Transaction transaction : transactions) {

						// Values must stay in the same order as headers, because reading pairs
						// them by column position. Each numeric value becomes text by appending a
						// space, so it carries a trailing space when read back.
						String row[] = {

						entity.getSymbol(), entity.getTitle(),
								entity.getIndex(), entity.getOpen() + " ",
								entity.getCurrent() + " ",
								entity.getChange() + " ",
								entity.getPercentage() + " ",
								entity.getVolume() + " ", entity.getLow() + " ",
								entity.getHigh() + " ",
								entity.getLow52week() + " ",
								entity.getHigh52week() + " ",
								entity.getLastUpdatedTime() + " ",

								transaction.getPrice() + " ",
								transaction.getQuantity() + " ",
								transaction.getPurchaseDate().toGMTString()
										+ " ", transaction.isSell() + " ",
								transaction.getBrokerage() + " ",
								transaction.getBrokerage_fixed() + " ",
								transaction.isFixedCommision() + " "

						};

						writer.writeNext(row);

					}
				}

				// Closing flushes the PrintWriter buffer; without it, rows may never reach the
				// file.
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called only from exportAll, after the directory has been cleared. It uses the same header
	 * list as the spreadsheet watch list worksheet.
	 */
	private static void writeWatchListFiles(List<WatchList> watchLists,
			File sdCardDir) {

		for (WatchList watchList : watchLists) {

			try {

				String filename = "WATCHLIST_" + watchList.getName() + ".csv";

				File file = new File(sdCardDir, filename);
				file.createNewFile();

				CsvWriter writer = new CsvWriter(new FileWriter(file));

				String headers[] = { "Symbol", "Title", "Index", "Open",
						"Current", "Change", "Percentage", "Volume",
						"Day Low", "Day high", "Day Low 52", "Day high 52",
						"Last Updated", "prevClose" };

				writer.writeNext(headers);

				List<Quote> quotes = watchList.getQuotesAsList();

				for (Quote quote : quotes) {
					// Columns must follow the header order above, for the same positional pairing
					// on read.
					String row[] = {

					quote.getSymbol(), quote.getTitle(),

					quote.getIndex(), quote.getOpen() + " ",
							quote.getCurrent() + " ", quote.getChange() + " ",
							quote.getPercentage() + "", quote.getVolume() + "",
									quote.getLow() + " ",
							quote.getHigh() + " ", quote.getLow52week() + " ",
							quote.getHigh52week() + " ",
							quote.getLastUpdatedTime() + " ",
							quote.getPrevClose() + " "

					};

					writer.writeNext(row);

				}

				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns an empty list when storage is not mounted or the directory is missing. A file that
	 * fails to open or read is printed and left out.
	 */
	public static List<WatchList> readWatchListFiles() {

		List<WatchList> watchLists = new ArrayList<WatchList>();

		if (LocalFileStore.isStorageMounted()) {
			File sdCardDir = new File(Environment.getExternalStorageDirectory(),
					SymbolLoader.appName);
			if (sdCardDir.exists()) {

				// File.listFiles gives no guaranteed order, so the order of the returned lists
				// follows the file system.
				for (File file : sdCardDir.listFiles()) {
					if (file.getName().startsWith("WATCHLIST")) {

						try {
							WatchList watchList = new WatchList(
									fileNameToName(file.getName()));

							CsvReader csvReader = new CsvReader(
									new FileReader(file));

							// The first record is the header. For an empty file, both reads return
							// null, the loop is skipped, and an empty watch list is still added.
							String[] headerCells = csvReader.readNext();
							String[] cells = csvReader.readNext();
							List<Quote> quotes = new ArrayList<Quote>();

							while (cells != null) {
								RowCells rowCells = toCellRow(headerCells,
										cells);
								Quote quote = new Quote();
								// loadFromCell sees column names such as DayLow52, built by
								// toCellRow from the header.
								quote.loadFromCell(rowCells);
								quote.setWatchList(watchList);
								quotes.add(quote);
								cells = csvReader.readNext();
							}

							watchList.setQuotes(quotes);
							csvReader.close();

							watchLists.add(watchList);

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
		return watchLists;
	}

	/**
	 * Reads PORTFOLIO files the same way as watch lists, grouping rows into entities by symbol.
	 */
	public static List<Portfolio> readPortfolioFiles() {
		List<Portfolio> portfolios = new ArrayList<Portfolio>();
		if (LocalFileStore.isStorageMounted()) {
			File sdCardDir = new File(Environment.getExternalStorageDirectory(),
					SymbolLoader.appName);
			if (sdCardDir.exists()) {

				for (File file : sdCardDir.listFiles()) {
					if (file.getName().startsWith("PORTFOLIO")) {
						try {
							Portfolio portfolio = new Portfolio(
									fileNameToName(file.getName()));

							CsvReader csvReader = new CsvReader(
									new FileReader(file));

							String[] headerCells = csvReader.readNext();
							String[] cells = csvReader.readNext();

							while (cells != null) {
								RowCells rowCells = toCellRow(headerCells,
										cells);

								PortFolioEntity entity = new PortFolioEntity();
								entity.loadFromCell(rowCells);

								// For rows AAPL, MSFT and aapl, two entities result, and AAPL
								// holds two transactions. On a repeat symbol, only a Transaction
								// is taken from the row; the freshly loaded entity is discarded.
								PortFolioEntity existingEntity = findEntity(entity,
										portfolio);
								if (existingEntity == null) {

									Transaction transaction = new Transaction();
									transaction.loadfromFeed(rowCells);

									entity.addTransaction(transaction);
									entity.setPortfolio(portfolio);
									portfolio.getPortFolioEntities().add(entity);
								} else {
									Transaction transaction = new Transaction();
									transaction.loadfromFeed(rowCells);
									existingEntity.addTransaction(transaction);
								}
								cells = csvReader.readNext();
							}
							csvReader.close();
							// update runs once, after every row's transaction has been attached.
							portfolio.update();
							portfolios.add(portfolio);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return portfolios;
	}

	/**
	 * Returns false only when storage is not mounted or the writes throw. The write methods catch
	 * their own per-file exceptions, so a single failed file still returns true.
	 */
	public static boolean exportAll(List<WatchList> watchLists,
			List<Portfolio> portfolios) {

		if (!LocalFileStore.isStorageMounted()) {
			return false;
		}

		File sdCardDir = new File(Environment.getExternalStorageDirectory(),
				SymbolLoader.appName);

		// start from an empty export directory
		if (sdCardDir.exists()) {
			// Every file directly inside the directory is deleted, not only the CSV files this
			// class writes.
			for (File file : sdCardDir.listFiles()) {
				file.delete();
			}
		} else {
			sdCardDir.mkdirs();
		}

		try {
			LocalFileStore.writeWatchListFiles(watchLists, sdCardDir);
			writePortfolioFiles(portfolios, sdCardDir);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

	}

	public static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();

		// MEDIA_MOUNTED means external storage is present with read and write access.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	// pairs each header with the value in the same column
	private static RowCells toCellRow(String[] headerCells, String[] cells) {
		RowCells result = new RowCells();

		// The loop runs over the header length, so each row needs at least as many fields as the
		// header. A header such as Day Low 52 becomes the name DayLow52.
		for (int index = 0; index < headerCells.length; index++) {
			Cell cell = new Cell();
			cell.setName(headerCells[index].replaceAll("\\s+", ""));
			cell.setValue(cells[index]);
			result.getCells().add(cell);
		}

		return result;
	}

	// strips the type prefix and the ".csv" extension
	private static String fileNameToName(String filename) {
		// The text after the first underscore is kept, so WATCHLIST_My_List.csv gives My_List.
		int firstIndex = filename.indexOf("_");
		int lastIndex = filename.lastIndexOf(".csv");

		return filename.substring(firstIndex + 1, lastIndex);
	}

	/**
	 * Scans the portfolio's entities in order and returns the first one whose symbol matches,
	 * ignoring case, or null if none matches.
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
