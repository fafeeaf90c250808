/*
 * Base fragment for a screen that shows either a quote list or a news list, switching between them
 * with a toggle button whose label doubles as the record of which panel is visible. Subclasses
 * supply the news items, the fetch and the decision to reload. A load runs as a NewsLoadTask that
 * calls fetchNews off the UI thread, while a polling thread posts an adapter refresh every second
 * until the task finishes. The newsTask field is shared by the UI thread and the polling threads,
 * and clearing it is what allows the next refresh. The buttons, handler and adapter are created in
 * initViews, and every other method that touches them depends on it having run first.
 */
package com.alvevo.fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.model.Quote;
import com.alvevo.stock.R;
import app.prefs.AppPrefs;
import app.loader.DataLoader;
import app.stock.model.NewsItem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.Map;

public abstract class QuoteNewsFragment extends BaseFragment {

    /**
     * Maps a column label to its ascending DataLoader sorter. The static block fills it once, when
     * the class loads, and a label other than the four keys gets null from get.
     */
    protected static Map<String, Comparator<Quote>> ascendingComparators = new HashMap<String, Comparator<Quote>>();

    static {
        ascendingComparators.put("Symbol", DataLoader.quoteNameSorter);
        ascendingComparators.put("Change", DataLoader.quoteChangeSorter);
        ascendingComparators.put("Current", DataLoader.quoteCurrentSorter);
        ascendingComparators.put("Percentage", DataLoader.quotePertSorter);
    }

    /**
     * Holds the descending counterparts under the same four keys, so one label can pick either
     * direction by choosing the map.
     */
    protected static Map<String, Comparator<Quote>> descendingComparators = new HashMap<String, Comparator<Quote>>();

    static {
        descendingComparators.put("Symbol", DataLoader.quoteNameSorterDesc);
        descendingComparators.put("Change", DataLoader.quoteChangeSorterDesc);
        descendingComparators.put("Current", DataLoader.quoteCurrentSorterDesc);
        descendingComparators.put("Percentage", DataLoader.quotePertSorterDesc);
    }

    protected Button addButton;
    protected Button newsToggleButton;

    protected Button autoRefreshButton;
    /**
     * Created in initViews and bound to that thread's looper, so a runnable posted here from the
     * polling thread runs on the UI thread.
     */
    protected Handler handler = null;
    /**
     * Non-null while a load is running or until its poller clears it on the UI thread; the refresh
     * button tests this field.
     */
    protected NewsLoadTask newsTask;
    protected boolean autoRefreshEnabled = false;
    protected RelativeLayout addContainer = null;
    protected NewsAdapter newsAdapter;
    private ListView newsList;
    /**
     * Posted by the polling thread through handler, so the adapter is only touched on the UI
     * thread.
     */
    final Runnable refreshNewsRunnable = new Runnable() {
        @Override
        public void run() {
            //Notifies the ListView adapter that data has changed
            //indirectly causing the screen to update.
            newsAdapter.notifyDataSetChanged();
        }
    };
    public abstract void onQuoteSelected(Quote quote);

    public abstract void onQuoteDialog(Quote quote, Dialog dialog);

    public abstract void removeAllStocks();

    public abstract void fetchNews();

    /**
     * Call only after newsTask holds the started task; with a null field the loop ends at once and
     * only the clearing post is made.
     */
    private void startNewsPolling() {
        new Thread() {
            @Override
            public void run() {

                // Polls once a second while the current load runs, so items fetched so far appear
                // before the task ends. Each loop re-reads newsTask, so it follows whichever task
                // the field holds; each check reads it once.
                NewsLoadTask task;
                while ((task = newsTask) != null
                        && task.getStatus() != AsyncTask.Status.FINISHED) {
                    try {
                        // The sleep comes first, so the first refresh lands one second after the
                        // start. If the sleep throws, that tick's post is skipped and the loop
                        // checks the task again straight away.
                        Thread.sleep(1 * 1000);
                        handler.post(refreshNewsRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
                // Clearing the field is what lets the refresh button start another load; until
                // then a press only shows a toast. It is cleared on the UI thread, which sets it,
                // and only while no newer task has taken it.
                final NewsLoadTask last = task;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the toggle cancels task A and starts B. A's poller re-reads the
                        // field, sees B and keeps polling it, so two pollers post refreshes until
                        // B finishes. Each poller then clears the field only if it still holds B.
                        if (newsTask == last)
                            newsTask = null;
                    }
                });
            }
        }.start();

    }

    /**
     * Takes the four column header views through findClickableView and keeps the add container for
     * subclasses.
     */
    protected void initColumnHeaders() {
        findClickableView(R.id.percentage);
        findClickableView(R.id.symbol);
        findClickableView(R.id.change);
        findClickableView(R.id.current);

        addContainer = (RelativeLayout) findView(R.id.add_container);
    }

    protected abstract List<NewsItem> getNewsItems();

    protected abstract boolean shouldRefreshNews();

    /**
     * Only the toggle, add and auto-refresh buttons are kept in fields, because panel switching
     * changes their text or visibility. Refresh and the tabs are just looked up.
     */
    protected void initButtons() {
        newsToggleButton = (Button) findClickableView(R.id.news_toggle);
        findClickableView(R.id.refresh);

        addButton = (Button) findClickableView(R.id.add_button);
        autoRefreshButton = (Button) findClickableView(R.id.auto_refresh);


        findClickableView(R.id.tab_watchlist);
        findClickableView(R.id.tab_index);
        findClickableView(R.id.tab_portfolio);

    }

    /**
     * The label names the action a press would take. While auto-refresh is on, the button shows
     * the "auto off" text on the auto_on background.
     */
    protected void updateAutoRefreshButton() {
        if (autoRefreshEnabled) {
            autoRefreshButton
                    .setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.auto_on_selector));
            autoRefreshButton.setText(getString(R.string.bottom_button_auto_off));
        } else {
            autoRefreshButton
                    .setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.button_bottom_selector));
            autoRefreshButton.setText(getString(R.string.bottom_button_auto_on));
        }
    }

    /**
     * removeAllStocks runs only from onConfirm; cancelling leaves the list as it is.
     */
    public void showConfirmRemoveDialog() {
        ConfirmListener listener = new ConfirmListener() {

            @Override
            public void onConfirm() {
                removeAllStocks();
            }

            @Override
            public void onCancel() {
            }
        };

        ConfirmDialogFragment frag = ConfirmDialogFragment.newInstance(listener, "Confirm",
                "Please confirm to remove all stocks");
        frag.show(mainActivity.getSupportFragmentManager(), "confirm");
    }

    /**
     * Setting the toggle to the Stocks string marks the news panel as showing, which onResume and
     * onButtonClick read back.
     */
    protected void showNewsPanel() {
        newsToggleButton.setText(getResources().getString(R.string.bottom_bar_Stocks));
        findView(R.id.list_container_name).setVisibility(View.GONE);
        findView(R.id.list_container).setVisibility(View.GONE);
        findView(R.id.list_container_news).setVisibility(View.VISIBLE);

        autoRefreshButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {

        // The toggle reading the news string means the quotes panel was showing, so that layout is
        // restored; any other text restores the news layout.
        if (newsToggleButton.getText().equals(getResources().getString(R.string.bottom_bar_news))) {
            findView(R.id.list_container_name).setVisibility(View.VISIBLE);
            findView(R.id.list_container).setVisibility(View.VISIBLE);
            findView(R.id.list_container_news).setVisibility(View.GONE);

            autoRefreshButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);

        } else {
            findView(R.id.list_container_name).setVisibility(View.GONE);
            findView(R.id.list_container).setVisibility(View.GONE);
            findView(R.id.list_container_news).setVisibility(View.VISIBLE);

            autoRefreshButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

        }
        super.onResume();
    }

    /**
     * Each tab's selected state is set from its own flag; the callers here pass exactly one true.
     */
    protected void selectTab(boolean watchlist, boolean portfolio, boolean index) {
        findClickableView(R.id.tab_index).setSelected(index);
        findClickableView(R.id.tab_portfolio).setSelected(portfolio);
        findClickableView(R.id.tab_watchlist).setSelected(watchlist);

    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initButtons();
        initColumnHeaders();

        handler = new Handler();

        newsList = (ListView) findView(R.id.news_list);

        newsAdapter = new NewsAdapter();

        newsList.setAdapter(newsAdapter);

        // The empty_news view is shown in place of the list whenever getCount returns 0.
        newsList.setEmptyView(findView(R.id.empty_news));
        newsList.setCacheColorHint(0);

        updateAutoRefreshButton();

        // The top tabs and the colour line are shown or hidden together, following the stored
        // preference.
        if (AppPrefs.isShowTabs(mainActivity)) {
            findView(R.id.top_tabs).setVisibility(View.VISIBLE);
            findView(R.id.colorline).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.top_tabs).setVisibility(View.GONE);
            findView(R.id.colorline).setVisibility(View.GONE);
        }


    }

    @Override
    public void onButtonClick(View view) {

        switch (view.getId()) {
            case R.id.news_toggle:
                // The label is the state: the news string means quotes are showing, so this press
                // opens news; any other label goes back to quotes.
                if (newsToggleButton.getText().equals(getResources().getString(R.string.bottom_bar_news))) {
                    showNewsPanel();
                    if (shouldRefreshNews()) {
                        // Any earlier task is cancelled and replaced before the new one starts, so
                        // the field and the pollers move on to the new load.
                        if (newsTask != null) {
                            newsTask.cancel(true);

                            newsTask = null;
                        }
                        newsTask = new NewsLoadTask();
                        newsTask.execute(true);
                        startNewsPolling();
                    }

                    // Analytics
                    Tracker t = app.getTracker();
                    // The event is sent each time the news panel opens, whether or not a load was
                    // started.
                    HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
                    event.setCategory("WATCHLIST BUTTONS");
                    event.setAction("WATCHLIST NEWS");
                    event.setLabel("Constants.ANALYTICS_ACTION_BUTTONS");
                    t.send(event.build());

                } else {
                    showQuotesPanel();
                }


                break;
            case R.id.refresh:
                // A press starts a load only when no task is held; otherwise it just shows a
                // toast.
                if (newsTask == null) {
                    newsTask = new NewsLoadTask();
                    newsTask.execute(true);
                    startNewsPolling();
                } else {
                    Toast.makeText(getActivity(), "Loading the news", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tab_watchlist:
                // The fragment is switched before the tab is marked, and exactly one tab ends up
                // selected.
                mainActivity.showWatchListFragment();
                selectTab(true, false, false);
                break;

            case R.id.tab_index:
                mainActivity.showWorldIndexFragment();
                selectTab(false, false, true);
                break;

            case R.id.tab_portfolio:
                mainActivity.showPortfolioFragment();
                selectTab(false, true, false);
                break;
        }


    }

    /**
     * Reverses showNewsPanel and restores the news label, which is the state the toggle checks
     * for.
     */
    protected void showQuotesPanel() {
        newsToggleButton.setText(getResources().getString(R.string.bottom_bar_news));
        findView(R.id.list_container_name).setVisibility(View.VISIBLE);
        findView(R.id.list_container).setVisibility(View.VISIBLE);
        findView(R.id.list_container_news).setVisibility(View.GONE);

        autoRefreshButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    /**
     * Cached in each cell's tag, so the two TextViews are found once per inflated cell.
     */
    static class NewsViewHolder {
        TextView descriptionView;
        TextView titleView;

    }

    /**
     * The Boolean argument is not read and the result is always null. Exceptions from fetchNews
     * are swallowed. onPreExecute and onPostExecute run on the UI thread and bracket the load with
     * the progress indicator.
     */
    class NewsLoadTask extends AsyncTask<Boolean, Integer, String> {
        @Override
        protected String doInBackground(Boolean... params) {
            try {
                // fetchNews runs on the background thread, so what it stores must be readable by
                // getNewsItems as the pollers refresh.
                fetchNews();
            } catch (Exception e) {
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            mainActivity.showProgress();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            mainActivity.hideProgress();
            newsAdapter.notifyDataSetChanged();
        }

    }

    public class NewsAdapter extends BaseAdapter implements ListAdapter {

        @Override
        public int getCount() {
            // Asks getNewsItems on every call, so the count always follows the latest list without
            // copying it.
            return getNewsItems().size();
        }

        /**
         * Returns null instead of throwing for a position past the end or any other failure.
         */
        @Override
        public Object getItem(int position) {
            try {
                return getNewsItems().get(position);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids move when the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            NewsViewHolder holder;
            // A view is inflated only when none is recycled; a recycled view brings its holder in
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.news_cell, parent, false);
                holder = new NewsViewHolder();
                holder.descriptionView = convertView.findViewById(R.id.news_description_text);
                holder.titleView = convertView.findViewById(R.id.news_title_text);
                // The title carries the item's URL as text; this movement method makes any link
                // spans in it respond to taps.
                holder.titleView.setMovementMethod(LinkMovementMethod.getInstance());

                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }

            // Any exception while filling the cell, such as a position past the list end, is
            // swallowed. A recycled view then keeps the text it had before.
            try {
                NewsItem item = getNewsItems().get(position);

                if (item != null) {
                    holder.titleView.setText(item.getUrl());

                }

                // The headline is parsed as HTML into spans, and the movement method set next
                // makes its links clickable inside the list row.
                Spanned headline = Html.fromHtml(item.getHeadline());

                holder.descriptionView.setText(headline, TextView.BufferType.SPANNABLE);
                holder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

            } catch (Exception e) {

            }

            return convertView;

        }
    }

}
