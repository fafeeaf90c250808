/*
 * Refreshes portfolio entries through the application's data source, but only while the device
 * reports a network; when offline, each public method shows a short toast and leaves the entries
 * untouched. Single entries go through refreshEntity, with retries under a caller-supplied index
 * when the first lookup fails. Whole lists go through refreshEntities on a copy of the list.
 */
package app.stock.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cyrobex.model.PortFolioEntity;
import com.alvevo.activity.StockApplication;
import com.alvevo.stock.R;

import app.format.Formats;
import app.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class PortfolioLoader implements Formats {

	/**
	 * Hands over a fresh list holding the same entries, so later additions or removals by the
	 * caller don't reach refreshEntities; the entries themselves stay shared.
	 */
	private static void syncPortfolio(List<PortFolioEntity> entities, Context ctx) {
		List<PortFolioEntity> copy = new ArrayList<PortFolioEntity>();
		copy.addAll(entities);
		StockApplication.getDataSource().refreshEntities(copy, ctx);
	}

	public static boolean updatePortfolioEntry(PortFolioEntity entryToUpdate,
			Activity activity, String indexModifier) {
		boolean updateSuccess = false;
		if (UiHelper.isNetworkAvailable(activity)) {
			updateSuccess = StockApplication.getDataSource().refreshEntity(entryToUpdate,
					activity);
			if (!updateSuccess) {
				// The non-short-circuit & evaluates both sides, so the back_enable resource is
				// read even when indexModifier is null; the result is still false in that case.
				boolean backtrackEnabled = (indexModifier != null)
						& activity.getResources().getBoolean(
								R.bool.back_enable);
				if (backtrackEnabled) {
					// The index is changed on the caller's object and is not restored if the retry
					// also fails.
					entryToUpdate.setIndex(indexModifier);

					updateSuccess = StockApplication.getDataSource()
							.refreshEntity(entryToUpdate, activity);
				}
			}

			// Retry under the given index if the lookup still failed
			if (!updateSuccess && (indexModifier != null)) {
				// This runs whatever back_enable says, so a non-null modifier always gets at least
				// one retry. With back_enable on and both earlier lookups failing, the same lookup
				// is tried a third time.
				entryToUpdate.setIndex(indexModifier);
				updateSuccess = StockApplication.getDataSource().refreshEntity(
						entryToUpdate, activity);
			}
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not availabe", Toast.LENGTH_SHORT).show();
		}

		return updateSuccess;
	}

	public static boolean refreshPortfolio(Activity activity,
			List<PortFolioEntity> entities) {
		boolean refreshed = false;
		long t0 = System.currentTimeMillis();
		if (UiHelper.isNetworkAvailable(activity)) {
			syncPortfolio(entities, activity);
			refreshed = true;
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not availabe", Toast.LENGTH_SHORT).show();
		}
		long t1 = System.currentTimeMillis();
		String timeTakenMsg = "Refresh ran for " + (t1 - t0)
				+ " millisenconds";
		// True says only that a network was present, because syncPortfolio gives no result back.
		return refreshed;
	}

	public static PortFolioEntity fetchPortfolioEntry(
			PortFolioEntity entryToUpdate, Activity activity) {
		if (UiHelper.isNetworkAvailable(activity)) {
			// The boolean from refreshEntity is dropped; callers get the same object back and
			// can't tell whether it was updated.
			StockApplication.getDataSource().refreshEntity(entryToUpdate, activity);
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Internet is not availabe", Toast.LENGTH_SHORT).show();
		}

		return entryToUpdate;
	}

}
