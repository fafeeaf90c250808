/*
 * Drives the slide-out menu of a freshly launched Start through its views. Each test launches
 * through AppHarness in launch(), clicks rows and buttons inside menu_pane, and answers the
 * dialogs Robolectric records. It then checks the current list, the fragment in content_frame and
 * what the database holds. The rows and screen helpers come from StartTest, so both tests read the
 * menu the same way. Clicks are followed by AppHarness.idle() before anything is asserted.
 */
package com.alvevo.activity;

import static com.alvevo.activity.StartTest.rows;
import static com.alvevo.activity.StartTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvevo.fragments.BackupRestoreFragment;
import com.alvevo.fragments.MenuFragment;
import com.alvevo.fragments.PortfolioFragment;
import com.alvevo.fragments.SettingsFragment;
import com.alvevo.fragments.WatchListFragment;
import com.alvevo.fragments.WorldIndexFragment;
import com.alvevo.stock.R;
import com.cyrobex.model.Portfolio;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Start start;

    @Before
    public void launch() {
        start = AppHarness.launch();
    }

    /**
     * The id is looked up inside menu_pane only, so a view with the same id elsewhere in the
     * layout is never clicked.
     */
    private void click(int id) {
        start.findViewById(R.id.menu_pane).findViewById(id).performClick();
        AppHarness.idle();
    }

    /**
     * Rows are matched by the exact text of their channel_name view; a missing row fails with an
     * AssertionError naming it instead of returning null.
     */
    private View row(int listId, String name) {
        ViewGroup list = start.findViewById(R.id.menu_pane).findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.channel_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not in the menu");
    }

    /**
     * The add button opens an AlertDialog whose custom view must be an EditText; the name is typed
     * there and confirmed with the positive button.
     */
    private void create(int addButton, String name) {
        click(addButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    @Test
    public void createsAWatchListAndSwitchesBack() {
        // The padded mixed-case input is stored trimmed, with the first letter upper case and the
        // rest lower case. The new list becomes current, is listed after DEFAULT, and is shown in
        // the header.
        create(R.id.menu_fragment_watchlist_add_button, "  my TECH ");

        assertEquals("My tech", start.getWatchList().getName());
        assertEquals(List.of("DEFAULT", "My tech"), rows(start, R.id.watchlist_list));
        assertEquals(2, start.getDatabaseHelper().getAllWatchLists().size());
        assertEquals("WATCHLIST : My tech", ((TextView) start.findViewById(R.id.header_title)).getText().toString());

        // Clicking the DEFAULT row makes it current again and puts WatchListFragment back on
        // screen.
        row(R.id.watchlist_list, "DEFAULT").performClick();
        AppHarness.idle();
        assertEquals("DEFAULT", start.getWatchList().getName());
        assertTrue(screen(start) instanceof WatchListFragment);
    }

    @Test
    public void refusesShortLongAndTakenNames() {
        // Three characters is below the minimum of 4, and "elevenchars" has 11, above the maximum
        // of 10. "default" differs from DEFAULT only in case yet is refused as taken. Nothing is
        // created, so each count stays 1.
        create(R.id.menu_fragment_watchlist_add_button, "abc");
        assertEquals("Please Enter MIN/MAX 4/10 Characters", ShadowToast.getTextOfLatestToast());
        create(R.id.menu_fragment_portfolio_add_button, "elevenchars");
        assertEquals("Please Enter MIN/MAX 4/10 Characters", ShadowToast.getTextOfLatestToast());
        create(R.id.menu_fragment_portfolio_add_button, "default");
        assertEquals("Portfolio exists with same name, Please enter different name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, start.getWatchLists().size());
        assertEquals(1, start.getPortfolios().size());
    }

    @Test
    public void deletesAPortfolioButNotDefault() {
        // A new portfolio becomes current and opens PortfolioFragment. DEFAULT's row hides its
        // delete button, whose id is shared with the watch list rows.
        create(R.id.menu_fragment_portfolio_add_button, "Growth");
        assertEquals("Growth", start.getPortfolio().getName());
        assertTrue(screen(start) instanceof PortfolioFragment);
        assertEquals(View.GONE, row(R.id.portfolio_list, "DEFAULT")
                .findViewById(R.id.menu_fragment_watchlist_delete_button).getVisibility());

        row(R.id.portfolio_list, "Growth").findViewById(R.id.menu_fragment_watchlist_delete_button).performClick();
        // The button that confirms the delete is the neutral one, not the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHarness.idle();

        // After the delete, the current portfolio falls back to DEFAULT, and both the menu and the
        // database hold only DEFAULT.
        assertEquals("DEFAULT", start.getPortfolio().getName());
        assertEquals(List.of("DEFAULT"), rows(start, R.id.portfolio_list));
        List<Portfolio> stored = start.getDatabaseHelper().getAllPortfolios();
        assertEquals(1, stored.size());
        assertEquals("DEFAULT", stored.get(0).getName());
    }

    @Test
    public void opensTheOtherScreens() {
        // Each menu item replaces the fragment in content_frame; the portfolio row then brings
        // PortfolioFragment back from the backup screen.
        click(R.id.menu_indexes);
        assertTrue(screen(start) instanceof WorldIndexFragment);
        click(R.id.menu_settings);
        assertTrue(screen(start) instanceof SettingsFragment);
        click(R.id.menu_backup);
        assertTrue(screen(start) instanceof BackupRestoreFragment);
        row(R.id.portfolio_list, "DEFAULT").performClick();
        AppHarness.idle();
        assertTrue(screen(start) instanceof PortfolioFragment);
    }

    @Test
    public void feedbackAndRateStartTheirIntents() {
        // Feedback starts a chooser, and the mail intent it offers is read from its EXTRA_INTENT
        // extra.
        click(R.id.menu_feedback);
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.menu_rate_it);
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.alvevo.stock", rate.getDataString());
        assertFalse(start.isFinishing());

        // no app store: nothing takes the intent, and the click passes quietly
        shadowOf(start.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent. The test passing shows the click handler absorbs that, and the
        // failed start leaves nothing in the started-activity queue.
        click(R.id.menu_rate_it);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void drawerToggleFollowsTheDrawer() throws Exception {
        // Both private fields are read by name, so renaming drawerToggle in MenuFragment or
        // menuFragment in Start makes this test fail with NoSuchFieldException.
        Field field = MenuFragment.class.getDeclaredField("drawerToggle");
        field.setAccessible(true);
        Field menu = Start.class.getDeclaredField("menuFragment");
        menu.setAccessible(true);
        DrawerArrowDrawable arrow = ((ActionBarDrawerToggle) field.get(menu.get(start))).getDrawerArrowDrawable();
        DrawerLayout drawer = start.findViewById(R.id.drawer_layout);
        // Opening and closing without animation changes the drawer state at once, so the arrow's
        // progress is exactly 1 when open and 0 when closed.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(1f, arrow.getProgress(), 0f);
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals(0f, arrow.getProgress(), 0f);
    }
}
