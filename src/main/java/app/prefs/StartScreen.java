/*
 * Screens the app can open on; AppPrefs stores the constant's name.
 */
package app.prefs;

public enum StartScreen {
	WATCHLIST, PORTFOLIO,WORLDINDEX
}
