/*
 * Builds and drives the navigation drawer menu: one row per watchlist, per portfolio and per news
 * channel, with the current watchlist and portfolio drawn in the selected style. Every row and
 * fixed menu item gets this fragment as its click listener, and onButtonClick decides what was
 * clicked by checking view tags first and view ids second. Creating or deleting a list goes
 * through a dialog, writes to the activity's database helper, updates the activity's in-memory
 * lists and selection, then calls refreshMenu and shows the matching screen. initViews must run
 * before any populate method, because it sets the three containers those methods fill. setupDrawer
 * must run before closeDrawer does anything.
 */
package com.alvevo.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.stock.symbols.SymbolLoader;

import com.cyrobex.model.Channel;
import com.cyrobex.model.Group;
import com.cyrobex.model.Portfolio;
import com.cyrobex.model.WatchList;
import com.alvevo.stock.R;

import java.util.Locale;

/**
 * Registers itself as the listener for rows built at runtime and for the fixed items in
 * menu_fragment, so all menu clicks share one dispatch path.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null until setupDrawer runs; closeDrawer checks for null and does nothing before then.
     */
    private DrawerLayout drawerLayout;

    /**
     * The drawer panel view found through the activity in setupDrawer, and the one closeDrawer
     * closes.
     */
    private View drawerContent;

    /**
     * Created in setupDrawer and registered on the DrawerLayout as a listener.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * These containers are null until initViews; the populate methods dereference them without
     * checks.
     */
    private LinearLayout watchlistContainer = null;
    private LinearLayout portfolioContainer = null;
    private LinearLayout newsContainer = null;

    /**
     * Clears both containers before adding rows, so repeated calls rebuild the lists instead of
     * appending duplicates; the news list is rebuilt at the end as well.
     */
    private void populateWatchAndPortfolioLists() {
        watchlistContainer.removeAllViews();
        portfolioContainer.removeAllViews();

        for (WatchList watchlist : mainActivity.getWatchLists()) {
            View convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_channel, null);
            TextView textView = convertView.findViewById(R.id.channel_name);
            textView.setText(watchlist.getName());
            // Highlights by id, not by name; mainActivity.getWatchList() must be non-null here.
            if(watchlist.getId() == mainActivity.getWatchList().getId()) {
                textView.setTextAppearance(mainActivity, R.style.menu_text_selected);
            }else {
                textView.setTextAppearance(mainActivity, R.style.menu_text);
            }
            // The row's tag under the watch_fragment key holds the name, and onButtonClick uses
            // this key to recognise a watchlist row and look the list up again.
            convertView.setTag(R.id.watch_fragment, watchlist.getName());
            convertView.setOnClickListener(this);

            ImageView deleteImage = convertView.findViewById(R.id.menu_fragment_watchlist_delete_button);
            // The comparison is exact and case-sensitive, so only a list named DEFAULT has no
            // delete button, while "Default" would still show one.
            if (watchlist.getName().equals("DEFAULT")) {
                deleteImage.setVisibility(View.GONE);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                // The tag holds the WatchList object itself, and the delete branch of
                // onButtonClick tells watchlists from portfolios with instanceof.
                deleteImage.setTag(R.id.menu_fragment_watchlist_delete_button, watchlist);
                deleteImage.setOnClickListener(this);
            }
            watchlistContainer.addView(convertView);
        }

        for (Portfolio portfolio : mainActivity.getPortfolios()) {
            View convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_channel, null);
            TextView textView = convertView.findViewById(R.id.channel_name);
            textView.setText(portfolio.getName());
            if(portfolio.getId() == mainActivity.getPortfolio().getId()) {
                textView.setTextAppearance(mainActivity, R.style.menu_text_selected);
            }else {
                textView.setTextAppearance(mainActivity, R.style.menu_text);
            }
            convertView.setTag(R.id.portfolio_fragment, portfolio.getName());
            convertView.setOnClickListener(this);

            // Portfolio rows use the same delete button id as watchlist rows, so both kinds reach
            // the same case in onButtonClick's switch.
            ImageView deleteImage = convertView.findViewById(R.id.menu_fragment_watchlist_delete_button);
            if (portfolio.getName().equals("DEFAULT")) {
                deleteImage.setVisibility(View.GONE);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                deleteImage.setTag(R.id.menu_fragment_watchlist_delete_button, portfolio);
                deleteImage.setOnClickListener(this);
            }
            portfolioContainer.addView(convertView);
        }

        // News rows are rebuilt on every refresh of the watchlist and portfolio rows.
        populateNewsList();
    }

    @Override
    public void onResume() {
        // The rows are rebuilt before super.onResume, so changes to lists or selection made while
        // the menu was hidden show up on return.
        populateWatchAndPortfolioLists();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated before the lookups below, since every findView call depends on
        // the views it creates.
        rootView = inflater.inflate(R.layout.menu_fragment, container, false);

        findView(R.id.menu_watchlist).setOnClickListener(this);
        findView(R.id.menu_portfolio).setOnClickListener(this);
        findView(R.id.menu_settings).setOnClickListener(this);
        findView(R.id.menu_news).setOnClickListener(this);
        findView(R.id.menu_indexes).setOnClickListener(this);
        findView(R.id.menu_backup).setOnClickListener(this);
        findView(R.id.menu_rate_it).setOnClickListener(this);
        findView(R.id.menu_feedback).setOnClickListener(this);
        findView(R.id.menu_fragment_watchlist_add_button).setOnClickListener(this);
        findView(R.id.menu_fragment_portfolio_add_button).setOnClickListener(this);

        // Cached so the populate methods can clear and refill these sections later without looking
        // them up again.
        watchlistContainer = (LinearLayout) findView(R.id.watchlist_list);
        portfolioContainer = (LinearLayout) findView(R.id.portfolio_list);
        newsContainer = (LinearLayout) findView(R.id.news_list);
    }

    @Override
    public void onButtonClick(View view) {
        // The tag checks come before the id switch. A runtime row carries one of the
        // watch_fragment, portfolio_fragment or news_fragment keys, while fixed items and delete
        // buttons carry none and fall through to the switch.
        if (view.getTag(R.id.watch_fragment) != null) {
            String watchName = (String) view.getTag(R.id.watch_fragment);
            // The lookup is skipped when the clicked name equals the current one; otherwise names
            // match ignoring case. If nothing matches, the selection stays as it was, but the
            // watchlist screen is still shown.
            if (mainActivity.getWatchList() == null || !mainActivity.getWatchList().getName().equals(watchName)) {
                for (WatchList watchlist : mainActivity.getWatchLists()) {
                    if (watchlist.getName().equalsIgnoreCase(watchName)) {
                        mainActivity.setWatchList(watchlist);
                        break;
                    }
                }
            }
            mainActivity.refreshMenu();
            mainActivity.showWatchListFragment();
            mainActivity.hideKeyboard();
        }else if (view.getTag(R.id.portfolio_fragment) != null) {
            String portfolioName = (String) view.getTag(R.id.portfolio_fragment);
            // Unlike the watchlist branch, this loop runs even when the clicked portfolio is
            // already current.
            for (Portfolio portfolio : mainActivity.getPortfolios()) {
                if (portfolio.getName().equalsIgnoreCase(portfolioName)) {
                    mainActivity.setPortfolio(portfolio);
                    break;
                }
            }
            mainActivity.refreshMenu();
            mainActivity.showPortfolioFragment();
            mainActivity.hideKeyboard();
        }else if (view.getTag(R.id.news_fragment) != null) {
            // News rows store the Channel object itself, so the click hands it straight to
            // showChannel.
            Channel channel = (Channel) view.getTag(R.id.news_fragment);
            mainActivity.refreshMenu();
            mainActivity.showChannel(channel);
            mainActivity.hideKeyboard();
        } else {

            switch (view.getId()) {
                case R.id.menu_fragment_watchlist_add_button:
                    showNewWatchListDialog();
                    break;
                case R.id.menu_fragment_portfolio_add_button:
                    showNewPortfolioDialog();
                    break;
                case R.id.menu_settings:
                    mainActivity.showSettingsFragment();
                    mainActivity.hideKeyboard();
                    break;
                case R.id.menu_backup:
                    mainActivity.showBackupRestoreFragment();
                    mainActivity.hideKeyboard();
                    break;
                case R.id.menu_indexes:
                    mainActivity.showWorldIndexFragment();
                    mainActivity.hideKeyboard();
                    break;
                case R.id.menu_news:
                    // GONE becomes VISIBLE; any other state, VISIBLE or INVISIBLE, becomes GONE,
                    // so each click on the header switches the section between shown and
                    // collapsed.
                    if (newsContainer.getVisibility() == View.GONE) {
                        newsContainer.setVisibility(View.VISIBLE);
                    } else {
                        newsContainer.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menu_watchlist:
                    if (watchlistContainer.getVisibility() == View.GONE) {
                        watchlistContainer.setVisibility(View.VISIBLE);
                    } else {
                        watchlistContainer.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menu_portfolio:
                    if (portfolioContainer.getVisibility() == View.GONE) {
                        portfolioContainer.setVisibility(View.VISIBLE);
                    } else {
                        portfolioContainer.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menu_feedback:
                    // ACTION_SEND with type message/rfc822 limits the chooser to apps that accept
                    // email-style messages; the subject adds SymbolLoader.appName.
                    Intent feedback = new Intent(Intent.ACTION_SEND);
                    feedback.setType("message/rfc822");
                    feedback.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"support@mail.example"});
                    feedback.putExtra(Intent.EXTRA_SUBJECT,
                            "Feedback for - " + SymbolLoader.appName);
                    feedback.putExtra(Intent.EXTRA_TEXT, "Your Feedback Please");

                    // With no app able to handle the intent the exception is caught and nothing is
                    // shown, but the keyboard is still hidden.
                    try {
                        startActivity(Intent.createChooser(feedback, "Send Feedback"));
                    } catch (ActivityNotFoundException ex) {
                    }
                    mainActivity.hideKeyboard();
                    break;
                case R.id.menu_rate_it:
                    // The market scheme URI is built from this app's own package name, so it opens
                    // this app's store page.
                    Uri uri = Uri.parse("market://details?id="
                            + mainActivity.getPackageName());
                    // Without an app store to take the intent the click does nothing, as for
                    // feedback.
                    try {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW)
                                .setData(uri));
                    } catch (ActivityNotFoundException ex) {
                    }
                    break;
                case R.id.menu_fragment_watchlist_delete_button:
                    // The tag holds a WatchList or a Portfolio, as set in
                    // populateWatchAndPortfolioLists; any object that is not a WatchList is cast
                    // to Portfolio.
                    final Object object = view.getTag(R.id.menu_fragment_watchlist_delete_button);
                    if (object instanceof WatchList) {
                        final WatchList watchForDeletion = (WatchList) object;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
                        alertDialog.setMessage("Please confirm to delete watchlist : " + watchForDeletion.getName());
                        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The database row goes first, then the in-memory entry. If the
                                // deleted list was current, selection moves to the first remaining
                                // list, so getWatchLists() must not be empty after the removal.
                                mainActivity.getDatabaseHelper().deleteWatchList(watchForDeletion);
                                mainActivity.getWatchLists().remove(watchForDeletion);
                                // Watchlists are compared with equals here, while the portfolio
                                // branch compares ids.
                                if (mainActivity.getWatchList().equals(watchForDeletion)) {
                                    mainActivity.setWatchList(mainActivity.getWatchLists().get(0));
                                }
                                mainActivity.refreshMenu();
                                mainActivity.showWatchListFragment();
                                mainActivity.hideKeyboard();
                            }
                        });
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else {
                        final Portfolio portfolioForDeletion = (Portfolio) object;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
                        // Deletion takes effect only from the Ok button, and Cancel just dismisses
                        // the dialog, so a stray click on the delete icon changes nothing.
                        alertDialog.setMessage("All Data will be lost for Poftfolio : " + portfolioForDeletion.getName());
                        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mainActivity.getDatabaseHelper().deletePortfolio(portfolioForDeletion);
                                mainActivity.getPortfolios().remove(portfolioForDeletion);
                                // If the deleted portfolio was current, the first remaining
                                // portfolio becomes current, which requires at least one to
                                // remain.
                                if (mainActivity.getPortfolio().getId() == portfolioForDeletion.getId()) {
                                    mainActivity.setPortfolio(mainActivity.getPortfolios().get(0));
                                }
                                mainActivity.refreshMenu();
                                mainActivity.showPortfolioFragment();
                                mainActivity.hideKeyboard();
                            }
                        });
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void showNewPortfolioDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
        final EditText input = new EditText(mainActivity);
        // setWidth takes pixels, so the field's width is set to 80 pixels.
        input.setWidth(80);
        alert.setTitle("Enter Name of New Portfolio");
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String portfolioName = input.getText().toString().trim();

                // The name is trimmed first, then it must be 4 to 10 characters long; for example
                // "  ab  " trims to "ab", which has length 2 and is rejected with a toast.
                if (portfolioName.equals("") || portfolioName.length() < 4 || portfolioName.length() > 10) {
                    Toast.makeText(mainActivity, "Please Enter MIN/MAX 4/10 Characters", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first character is upper-cased and the rest lower-cased in the
                    // default locale, so "MY stocks" becomes "My stocks"; uniqueness is checked on
                    // this form, which makes "GROWTH" and "growth" the same name.
                    portfolioName = portfolioName.substring(0, 1).toUpperCase(Locale.getDefault()) + portfolioName.substring(1).toLowerCase(Locale.getDefault());
                    if (mainActivity.isPortfolioNameUnique(portfolioName)) {
                        Portfolio portfolio = new Portfolio(portfolioName.trim());
                        // Persist, add to the in-memory list, select, refresh the menu, then show
                        // the screen; the watchlist dialog follows the same order.
                        mainActivity.getDatabaseHelper().addPortfolio(portfolio);
                        mainActivity.getPortfolios().add(portfolio);
                        mainActivity.setPortfolio(portfolio);
                        mainActivity.refreshMenu();
                        mainActivity.showPortfolioFragment();
                        mainActivity.hideKeyboard();
                    } else {
                        Toast.makeText(mainActivity, "Portfolio exists with same name, Please enter different name", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    public void showNewWatchListDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
        final EditText input = new EditText(mainActivity);
        input.setWidth(80);
        alert.setTitle("Enter Name of New WatchList");
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String watchName = input.getText().toString().trim();
                // Same rules as for portfolios: trimmed length from 4 to 10, then the first letter
                // capitalised and the rest lower-cased before the uniqueness check.
                if (watchName.equals("") || watchName.length() < 4 || watchName.length() > 10) {
                    Toast.makeText(mainActivity, "Please Enter MIN/MAX 4/10 Characters", Toast.LENGTH_SHORT).show();
                } else {
                    watchName = watchName.substring(0, 1).toUpperCase(Locale.getDefault()) + watchName.substring(1).toLowerCase(Locale.getDefault());
                    if (mainActivity.isWatchListNameUnique(watchName)) {
                        WatchList watchlist = new WatchList(watchName);
                        mainActivity.getDatabaseHelper().addWatchList(watchlist);
                        mainActivity.getWatchLists().add(watchlist);
                        mainActivity.setWatchList(watchlist);
                        mainActivity.refreshMenu();
                        mainActivity.showWatchListFragment();
                        mainActivity.hideKeyboard();
                    } else {
                        Toast.makeText(mainActivity, "Watchlist exists with same name, Please enter different name", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }


    /**
     * Public entry point for rebuilding every section from the activity's current lists and
     * selection.
     */
    public void refreshLists() {
        populateWatchAndPortfolioLists();
    }

    /**
     * When mainActivity.app is null or has no groups, the News header is hidden; otherwise one row
     * is added per channel across all groups, in group order. Any exception is swallowed, keeping
     * the rows added so far and leaving the header's visibility as it was.
     */
    public void populateNewsList() {
        newsContainer.removeAllViews();

        try {

            if (mainActivity.app == null || mainActivity.app.getGroups().isEmpty()) {
                findView(R.id.menu_news).setVisibility(View.GONE);
            } else {
                for (Group group : mainActivity.app.getGroups()) {

                    for (Channel channel : group.getChannels()) {
                        View convertView = mainActivity.getLayoutInflater().inflate(R.layout.list_item_channel, null);
                        // News rows can't be deleted from the menu, so the shared row layout's
                        // delete button is hidden.
                        convertView.findViewById(R.id.menu_fragment_watchlist_delete_button).setVisibility(View.GONE);
                        TextView textView = convertView.findViewById(R.id.channel_name);
                        textView.setText(channel.getName());
                        textView.setTextAppearance(mainActivity, R.style.menu_text_selected);
                        // The later call decides the final style, so every news row shows in
                        // menu_text; channels have no selected state.
                        textView.setTextAppearance(mainActivity, R.style.menu_text);
                        // The tag key news_fragment is what sends a click on this row to the
                        // channel branch of onButtonClick.
                        convertView.setTag(R.id.news_fragment, channel);
                        convertView.setOnClickListener(this);

                        newsContainer.addView(convertView);
                    }
                }
                findView(R.id.menu_news).setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    public void closeDrawer() {
        // Calls made before setupDrawer are ignored.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerContent);
        }
    }

    /**
     * The drawer content is looked up by fragmentId through getActivity(). fragmentId must name a view that
     * getActivity() can find.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout,
                            View menuToggle) {

        // Looked up in the activity's view tree, not in this fragment's rootView.
        drawerContent = getActivity().findViewById(fragmentId);

        this.drawerLayout = drawerLayout;

        // The shadow is drawn on the START edge, the same edge the toggle button opens and closes.
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // R.string.yes serves as both the open and close description. Each callback returns early
        // once the fragment is detached, before it touches getActivity() to rebuild the options
        // menu.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout,
                R.string.yes, R.string.yes) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!MenuFragment.this.isAdded()) {
                    return;
                }
                MenuFragment.this.getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!MenuFragment.this.isAdded()) {
                    return;
                }
                MenuFragment.this.getActivity().supportInvalidateOptionsMenu();
            }
        };

        // syncState is posted to the layout's message queue, so it runs after the current setup
        // work rather than while the drawer is still being set up.
        this.drawerLayout.post(new Runnable() {
            public void run() {
                drawerToggle.syncState();
            }
        });

        // setDrawerListener registers the toggle and addDrawerListener adds a second listener, so
        // both the toggle and the listener below receive drawer events.
        this.drawerLayout.setDrawerListener(drawerToggle);

        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer by a swipe also hides the keyboard, not only opening it
                // through menuToggle.
                hideKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        // A click on menuToggle switches on the START-gravity drawer state. Only one branch clears
        // the keyboard first.
        menuToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The state is read from the START drawer each time, so the button stays in step
                // even after the drawer is swiped open or closed.
                if (MenuFragment.this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    MenuFragment.this.drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    hideKeyboard();
                    MenuFragment.this.drawerLayout.openDrawer(GravityCompat.START);
                }

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
