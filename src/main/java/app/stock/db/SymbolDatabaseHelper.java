/*
 * Keeps a table of ticker symbols and company titles in its own symbols.db file and mirrors it
 * into the shared SymbolLoader.symbols collection as "company: symbol" strings. A single lazily
 * built instance holds one writable database, opened in its constructor. loadFromAssets fills the
 * table in the background from the symbols.txt asset, whose lines have the form "company:symbol".
 * loadSymbols copies rows into the shared collection only while that collection is empty.
 * importSymbols writes entries into both the table and the collection.
 */
package app.stock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import app.stock.symbols.SymbolLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;

public class SymbolDatabaseHelper
        extends SQLiteOpenHelper {

    /**
     * volatile together with the double-checked lock in getInstance lets only one instance be
     * built across threads.
     */
    private static volatile SymbolDatabaseHelper instance;
    private SQLiteDatabase database;

    private SymbolDatabaseHelper(Context context) {
        super(context, "symbols.db", null, 1);
        database = getWritableDatabase();
    }

    public static SymbolDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SymbolDatabaseHelper.class) {
                if (instance == null) {
                    instance = new SymbolDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public void insertSymbol(String symbol, String company, boolean shouldUpdate) {
        ContentValues values = new ContentValues();
        values.put("symbol", symbol);
        values.put("title", company);
        try {
            // symbol is the primary key, so inserting a symbol that already exists throws.
            // shouldUpdate then decides whether the stored title is replaced or kept.
            database.insertOrThrow("symbols", null, values);
        } catch (Exception e) {
            if (shouldUpdate) {
                updateTitle(symbol, company);
            }
        }
    }

    public boolean isEmpty() {
        return getSymbolCount() <= 0;
    }

    public synchronized void loadSymbols() {
        Cursor cursor = database.rawQuery("SELECT * FROM symbols", null);
        try {
            if (SymbolLoader.symbols.isEmpty()) {
                // On an empty table moveToFirst fails, but the do body still runs once. The
                // getCount check keeps it from reading a missing row.
                cursor.moveToFirst();
                do {
                    if (cursor.getCount() > 0) {
                        String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
                        String company = cursor.getString(cursor.getColumnIndex("title"));
                        SymbolLoader.symbols.add(company + ": " + symbol);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // no-op
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE symbols (symbol TEXT PRIMARY KEY,title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateTitle(String symbol, String title) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("title", title);
        try {
            database.update("symbols", updateValues, "symbol=?", new String[]{symbol});
        } catch (Exception e) {
            //no op
        }
    }

    int getSymbolCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The count is taken by fetching every row.
        Cursor cursor = db.rawQuery("SELECT  * FROM symbols", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public synchronized void importSymbols(Set<String> set) {
        for (String s : set) {
            try {
                // "Acme Corp: ACM" gives symbol "ACM" and title "Acme Corp". An entry without a
                // colon throws at parts[1] and is skipped without notice.
                String[] parts = s.split(":");
                insertSymbol(parts[1].trim(), parts[0].trim(), true);
                // The contains check keeps repeated imports from adding duplicates to the shared
                // collection.
                if (!SymbolLoader.symbols.contains(s)) {
                    SymbolLoader.symbols.add(s);
                }
            } catch (Exception e) {
            }
        }
    }

    public synchronized void loadFromAssets(Context context) {
        // Returns at once, so the table and isEmpty may still show no rows until the background
        // task has run.
        new SymbolLoadTask<>(context).execute();
    }

    private class SymbolLoadTask<T> extends AsyncTask<Object, Void, List<T>> {

        private Context context;

        public SymbolLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<T> doInBackground(Object... arg0) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("symbols.txt")));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.split(":");
                        // shouldUpdate is false, so titles already stored, such as imported ones,
                        // are never overwritten from the asset.
                        insertSymbol(parts[1].trim(), parts[0].trim(), false);
                    }
                } catch (IOException e) {
                    // Do nothing
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            } catch (RuntimeException e) {
                // Do nothing
            } catch (IOException e) {
                // Do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<T> result) {
        }
    }
}
