/*
 * Checks that the add box's suggestion list follows the active tab: quote entries on the watch
 * list and portfolio screens, index names on the index tab. offered reads the suggestion adapter
 * inside the screen that WatchListTest.screen returns.
 */
package com.alvevo.fragments;

import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.alvevo.activity.Start;
import com.alvevo.stock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class AddSymbolSuggestionsTest {

    /**
     * Turns every adapter entry into its toString text, in adapter order.
     */
    static List<String> offered(Start start) {
        ListAdapter adapter = ((AutoCompleteTextView) WatchListTest.screen(start).getView()
                .findViewById(R.id.autocomplete_country)).getAdapter();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    @Test
    public void addBoxOffersSymbolsOnQuoteScreensAndIndexNamesOnIndexes() {
        Start start = AppHarness.launch();
        assertTrue(offered(start).contains("Infosys Ltd:INFY"));
        WatchListTest.click(start, R.id.tab_portfolio);
        assertTrue(offered(start).contains("Reliance Industries Ltd:RELIANCE"));
        WatchListTest.click(start, R.id.tab_index);
        List<String> indexes = offered(start);
        // The index tab must offer index names and no quote entries, so a symbol adapter left over
        // from the earlier tabs fails here.
        assertTrue(indexes.contains("Dow Jones") && !indexes.contains("Infosys Ltd:INFY"));
    }
}
