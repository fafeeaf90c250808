/*
 * Keeps two settings, whether tabs are shown and which screen opens first, in one private
 * preferences file. getPrefs reopens that file on every call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppPrefs {

	public static SharedPreferences getPrefs(final Context context) {
		return context.getSharedPreferences("pref-confg_application", Context.MODE_PRIVATE);
	}

	public static String getShowTabsLabel(final Context context) {
		// Uses the same key and true default as isShowTabs, mapped to the "Yes"/"No" labels that
		// setShowTabs parses back.
		return getPrefs(context).getBoolean("pref-show-tabs", true) ? "Yes" : "No";
	}

	public static boolean isShowTabs(final Context context) {
		return getPrefs(context).getBoolean("pref-show-tabs", true);
	}

	public static StartScreen getStartScreen(final Context context) {
		// The stored string must name a StartScreen constant or valueOf throws
		// IllegalArgumentException; when unset it falls back to WATCHLIST.
		return StartScreen.valueOf(getPrefs(context).getString("pref-start-screen", StartScreen.WATCHLIST.toString()));
	}

	public static void setStartScreen(final Context context, final StartScreen value) {
		Editor editor = getPrefs(context).edit();
		editor.putString("pref-start-screen", value.toString());
		editor.commit();
	}

	public static void setShowTabs(final Context context, final String value) {
		// Any value other than "yes" in any case, "No" included, stores false.
		final boolean showTabs = value.equalsIgnoreCase("yes");
		Editor editor = getPrefs(context).edit();
		editor.putBoolean("pref-show-tabs", showTabs);
		editor.commit();
	}
}
