/*
 * Reads name=value lines from an Android asset into a shared list of names and a map keyed by
 * upper-cased name, then sorts the list. The file is read only while the list is empty, so later
 * calls keep the first load and only re-sort.
 */
package app.stock.symbols;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexLoader {

    public static final List<String> indexNames = new ArrayList<String>();
    public static final Map<String, String> indexNameMap = new HashMap<String, String>();

    public static void loadIndexNames(Context context,String fileName)  {
        if(indexNames.isEmpty()) {
            // The list is already empty here; clearing the map keeps it in step with the list.
            indexNames.clear();
            indexNameMap.clear();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open(fileName)));

                // do reading, usually loop until end of file reading
                String line;
                while ((line = reader.readLine()) != null) {
                    // each line has the form name=value
                    String[] tokens = line.split("=");
                    indexNames.add(tokens[0]);
                    // Keys are upper-cased, so map lookups need upper-case names, while the list
                    // keeps the original case.
                    indexNameMap.put(tokens[0].toUpperCase(), tokens[1]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Runs on every call, including calls that skip reading, and sorts the shared list in
        // place.
        Collections.sort(indexNames);
    }
}
