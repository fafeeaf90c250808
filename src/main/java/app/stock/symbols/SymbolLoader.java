/*
 * Copies resource values into shared static settings, loads index names, and then either fills the
 * shared symbol list from a text asset, one symbol per line, when the symbol database is empty, or
 * calls the database helper's loadSymbols. It then sorts the list and has the helper load from
 * assets.
 */
package app.stock.symbols;

import android.content.Context;

import app.stock.db.SymbolDatabaseHelper;

import com.alvevo.activity.StockApplication;
import com.alvevo.stock.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SymbolLoader {

    public static final List<String> symbols = new ArrayList<String>();
    public static boolean chinese;
    /**
     * These defaults hold only until loadSymbols replaces them with resource values.
     */
    public static String indexPrefix = "NSE:";
    public static String yahooSuffix = ".NS";
    public static String currency = "Rs. ";
    public static String appName= "";

    public static void loadSymbols(Context context, String fileName) {
        chinese = context.getResources().getBoolean(R.bool.chinese);
        appName = context.getResources().getString(R.string.app_name);
        // Always reads the fixed asset "indexes.txt", whatever fileName is.
        IndexLoader.loadIndexNames(context, "indexes.txt");
        SymbolDatabaseHelper db = SymbolDatabaseHelper.getInstance(context);
        indexPrefix = context.getResources().getString(R.string.index_name);
        yahooSuffix = context.getResources().getString(R.string.index_name_yahoo);
        currency = context.getResources().getString(R.string.currency);
        // Must come after the suffix is read so that sourceName gets the resource value, not the
        // default.
        StockApplication.sourceName = yahooSuffix;

        if(db.isEmpty()) {
            // Skipping the read when the list is already filled keeps repeated calls from adding
            // duplicate symbols.
            if(symbols.isEmpty()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(context.getAssets().open(fileName)));

                    // do reading, usually loop until end of file reading
                    String line;
                    // Each line is added unchanged, blank lines included; an IOException silently
                    // stops reading, keeps the lines already added, and the reader is still
                    // closed.
                    while ((line = reader.readLine()) != null) {
                        symbols.add(line);
                    }
                } catch (IOException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }
        }
        else {
            db.loadSymbols();
        }

        // Sorts in place on every call, after whichever loading branch ran.
        Collections.sort(symbols);
        // Called on both branches, after the list has been sorted.
        db.loadFromAssets(context);
    }

}
