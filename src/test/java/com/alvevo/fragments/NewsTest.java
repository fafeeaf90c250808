/*
 * Tests two kinds of news. On quote screens the news button merges stories for every listed
 * symbol. In the side drawer, each channel opens a NewsListFragment that pages by scrolling,
 * reloads on a pull, and handles failed loads, lost connectivity and empty channels. Opening a
 * story starts NewsDetail, which shows its title, link and channel colours and handles like, share
 * and an interstitial counter. The helpers drive the UI, then run AppHarness.idle and advance the
 * main looper's clock, so background loads and list layout finish before adapters or child views
 * are read. ContentService supplies the stories and like counts the assertions expect.
 */
package com.alvevo.fragments;

import static com.alvevo.fragments.WatchListTest.add;
import static com.alvevo.fragments.WatchListTest.click;
import static com.alvevo.fragments.WatchListTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.stock.model.NewsItem;

import com.alvevo.activity.NewsDetail;
import com.alvevo.activity.Start;
import com.alvevo.stock.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentService;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Presses the News button of a quote screen and waits for the stories. */
    static List<String> news(Start start, int button) throws Exception {
        // Holds on to the fragment before the click, so the loop below polls the same fragment's
        // newsTask.
        QuoteNewsFragment screen = screen(start);
        click(start, button);
        for (int i = 0; i < 100 && screen.newsTask != null; i++) { // the polling thread lets go of the task when it ends
            Thread.sleep(50);
            AppHarness.idle();
        }
        ListAdapter adapter = ((ListView) screen.getView().findViewById(R.id.news_list)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            NewsItem item = (NewsItem) adapter.getItem(i);
            // For these merged stories the first field holds the symbols a story belongs to, e.g.
            // two comma-joined symbols for a story shared by both.
            rows.add(item.getUrl() + " | " + item.getHeadline());
        }
        return rows;
    }

    /**
     * Adds a portfolio holding through the add dialog, at price 100 and quantity 1; only the
     * symbol matters for the news.
     */
    static void addHolding(Start start, String symbol) {
        ((AutoCompleteTextView) start.findViewById(R.id.autocomplete_country)).setText(symbol);
        start.findViewById(R.id.add_symbols_button).performClick();
        AppHarness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.price_edit)).setText("100");
        ((EditText) dialog.findViewById(R.id.quantity_edit)).setText("1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    static List<String> menuRows(Start start) {
        // Reads the channel names from the drawer list's child views, so only rows that have been
        // laid out are seen.
        ViewGroup list = (ViewGroup) start.findViewById(R.id.menu_pane).findViewById(R.id.news_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.channel_name)).getText().toString());
        }
        return names;
    }

    static NewsListFragment channel(Start start, String name) {
        ViewGroup list = (ViewGroup) start.findViewById(R.id.menu_pane).findViewById(R.id.news_list);
        // The row is chosen by its name's position in menuRows; a name not in the drawer gives
        // index -1 and no child to click.
        list.getChildAt(menuRows(start).indexOf(name)).performClick();
        settle();
        return (NewsListFragment) start.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Background work done, then a frame drawn: the list has its rows. */
    static void settle() {
        AppHarness.idle();
        // Advancing the main looper's clock by 100 ms runs delayed posts such as the list's
        // layout. The second idle then runs any work those posts started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHarness.idle();
    }

    static NewsDetail openFirstItem(Start start) {
        ListView list = start.findViewById(R.id.list_view_new);
        // Skips header views, so the click lands on the first story row.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // The click only records the intent, so the NewsDetail activity is built from it here.
        return Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
    }

    @Test
    public void watchListNewsMergesSymbolsNewestFirstAndRefreshReloads() throws Exception {
        Start start = AppHarness.launch();
        add(start, "RELIANCE");
        add(start, "TCS");
        List<String> rows = news(start, R.id.news_toggle);
        // Stories are merged newest first, and a story shared by two symbols appears once, listing
        // both.
        assertEquals(List.of("RELIANCE, TCS | Reliance and TCS lead the Sensex higher",
                "RELIANCE | Reliance Jio adds 3 million subscribers",
                "TCS | TCS wins a large deal in Europe",
                "TCS | IT stocks slip on US rate worries",
                "RELIANCE | Banks and energy drag the market",
                "RELIANCE | Refining margins lift Reliance",
                "TCS | TCS plans to hire 40,000 graduates"), rows);

        ((NewsItem) ((ListView) screen(start).getView().findViewById(R.id.news_list)).getAdapter().getItem(0)).setHeadline("stale");
        assertEquals(rows, news(start, R.id.refresh));
    }

    @Test
    public void worldIndexAndPortfolioNews() throws Exception {
        Start start = AppHarness.launch();
        click(start, R.id.tab_index);
        add(start, "NIFTY 50");
        add(start, "SENSEX");
        assertEquals(List.of("NIFTY 50, SENSEX | Nifty and Sensex close at record highs",
                "SENSEX | Reliance and TCS lead the Sensex higher",
                "NIFTY 50 | Nifty 50: the week ahead"), news(start, R.id.news_toggle));

        click(start, R.id.tab_portfolio);
        addHolding(start, "INFY");
        addHolding(start, "SBIN");
        // Headlines keep any markup they arrive with, such as the bold tags here.
        assertEquals(List.of("INFY | <b>Infosys</b> raises its revenue guidance",
                "SBIN | SBI deposit growth beats estimates",
                "INFY | IT stocks slip on US rate worries",
                "SBIN | Banks and energy drag the market",
                "SBIN | SBI quarterly profit rises 10%"), news(start, R.id.news_toggle));
    }

    @Test
    public void drawerListsTheAppsChannels() {
        Start start = AppHarness.launch();
        assertEquals(List.of("Markets", "Economy", "IPO Watch"), menuRows(start));
        // The drawer's news section is shown when the app has channels.
        assertEquals(View.VISIBLE, start.findViewById(R.id.menu_news).getVisibility());
        start.showChannel(null); // a news screen without a channel hands over to the watch list
        AppHarness.idle();
        assertTrue(screen(start) instanceof WatchListFragment);
    }

    @Test
    public void channelPagesByScrollAndPullReloadsFirstPage() {
        Start start = AppHarness.launch();
        NewsListFragment screen = channel(start, "Markets");
        assertEquals("Markets", ((TextView) start.findViewById(R.id.header_title)).getText().toString());
        // The first page holds 20 stories.
        assertEquals(20, screen.contents.size());
        assertEquals("m01", screen.contents.get(0).getId());

        ListView list = start.findViewById(R.id.list_view_new);
        list.setSelection(list.getCount() - 1);
        settle();
        // Resting on the last row loads the second page, which adds 5 more.
        assertEquals(25, screen.contents.size());
        assertEquals("m25", screen.contents.get(24).getId());
        // the empty third page ends the paging: resting at the end asks for nothing more
        list.setSelection(list.getCount() - 1);
        settle();
        // The task reference stays the same across two more settles, so no new load was started.
        // The loading footer is also gone.
        NewsListFragment.NewsLoadTask last = screen.loadTask;
        settle();
        settle();
        assertTrue(last == screen.loadTask);
        assertEquals(0, list.getFooterViewsCount());

        // A pull drops the extra pages and reloads only the first 20. Scrolling afterwards loads
        // the second page again, so paging has been reset.
        pull(list);
        assertEquals(20, screen.contents.size());
        list.setSelection(list.getCount() - 1);
        settle();
        assertEquals(25, screen.contents.size());
    }

    static void pull(ListView list) {
        // Scrolls back to the top first, since the pull is a downward drag started at the head of
        // the list.
        list.setSelection(0);
        settle();
        long t = SystemClock.uptimeMillis();
        // A 390-pixel drag downward, from y 10 to y 400, over 100 ms of event time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        AppHarness.idle();
    }

    @Test
    public void failedLoadsKeepTheRowsAndAskForTheSamePageAgain() throws Exception {
        Start start = AppHarness.launch();
        NewsListFragment screen = channel(start, "Markets");
        ListView list = start.findViewById(R.id.list_view_new);
        // Kept so the real proxy port can be put back once the failure has been seen.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the content service cannot be reached
        pull(list);
        // A failed pull keeps the 20 rows already shown.
        assertEquals(20, screen.contents.size());
        list.setSelection(list.getCount() - 1);
        // Lets the scroll to the end start the second-page load; get() then blocks until that load
        // has failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.loadTask.get(); // the second page is asked for and fails
        System.setProperty("http.proxyPort", port);
        // With the port restored, settling lets the fragment ask for that same page again, and it
        // now loads, reaching 25 rows.
        settle();
        assertEquals(25, screen.contents.size());
    }

    @Test
    public void offlineAsksToRetryAndEmptyChannelSaysNoContent() {
        Start start = AppHarness.launch();
        ConnectivityManager cm = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so opening a channel shows the connection dialog instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsListFragment screen = channel(start, "Economy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please check your Internet", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(screen.contents.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // After connectivity returns, the dialog's Retry loads the channel's 4 stories.
        assertEquals(4, screen.contents.size());

        channel(start, "IPO Watch");
        assertEquals("Oops! No Content Found, There is something wrong, Please try again after some time",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void itemOpensDetailWithTitleLinkAndChannelColours() {
        Start start = AppHarness.launch();
        channel(start, "Markets");
        NewsDetail detail = openFirstItem(start);
        assertEquals("Reliance gains in afternoon trade", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("http://news.example/markets/m01", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        // The channel's colour is applied to both the header bar and the bottom bar, with the
        // title text in white.
        assertEquals(0xFF1B5E20, ((ColorDrawable) detail.findViewById(R.id.header_container).getBackground()).getColor());
        assertEquals(0xFF1B5E20, ((ColorDrawable) detail.findViewById(R.id.bottom_container).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) detail.findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void likeIsCountedAndShareOpensChooser() {
        Start start = AppHarness.launch();
        channel(start, "Markets");
        NewsDetail detail = openFirstItem(start);
        // The like count is read before the click, so the check holds whatever earlier tests left.
        int likes = ContentService.likes("m01");
        detail.findViewById(R.id.new_detail_like).performClick();
        AppHarness.idle();
        assertEquals(likes + 1, ContentService.likes("m01"));
        assertEquals("Liked !!", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.new_detail_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps the real intent in a chooser; the subject is the title, and the text starts
        // with the title and the link on separate lines.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Reliance gains in afternoon trade", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Reliance gains in afternoon trade\nhttp://news.example/markets/m01\n"));
    }

    @Test
    public void interstitialCounterFollowsAdmobFrequency() {
        Start start = AppHarness.launch();
        channel(start, "Markets");
        List<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < 4; i++) {
            // Each pass builds a new NewsDetail and reads the counter it stores under AD_NEWS in
            // pref-user; -1 would mean it was never written.
            counts.add(openFirstItem(start).getSharedPreferences("pref-user", 0).getInt("AD_NEWS", -1));
        }
        assertEquals(List.of(1, 2, 3, 0), counts); // admob_frequency 2: an ad loads every fourth item
        // Changes the frequency in the app's ad config at runtime; with 0 the counter cycles 1, 0
        // instead of through four values.
        start.app.getAdConfig().getValues().put("admob_frequency", "0");
        counts.clear();
        for (int i = 0; i < 2; i++) {
            counts.add(openFirstItem(start).getSharedPreferences("pref-user", 0).getInt("AD_NEWS", -1));
        }
        assertEquals(List.of(1, 0), counts);
    }
}
