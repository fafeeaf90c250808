/*
 * Detail dialog for one quote. It shows prices, refreshes them, removes the quote from the
 * watchlist after a confirmation, and draws a price chart over a chosen range. onCreate binds
 * every view and wires the buttons, so all other methods that touch views depend on it having run.
 * Refresh tasks call back into showQuote with the new quote. The chart button and the five range
 * labels go through loadChart, which replaces the one tracked ChartLoader. Each loader fetches a
 * ChartResponse off the UI thread, and setupChart and populateChart then draw it. The field
 * chartRange is read only when a loader is built.
 */
package app.quote.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.stock.callback.RefreshCallback;
import app.quote.chart.PriceMarkerView;
import app.format.Formats;
import app.stock.task.RefreshQuoteTask;
import app.quote.task.WatchlistQuoteTask;
import app.util.UiHelper;

import com.cyrobex.model.ChartResponse;
import com.cyrobex.model.Quote;
import com.alvevo.activity.Start;
import com.alvevo.activity.StockApplication;
import com.alvevo.fragments.ConfirmDialogFragment;
import com.alvevo.fragments.ConfirmListener;
import com.alvevo.fragments.QuoteNewsFragment;
import com.alvevo.stock.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.List;

public class QuoteDetailDialog extends Dialog implements View.OnClickListener, Formats {

    /**
     * All of these are bound in onCreate and stay null until then.
     */
    private TextView title, dayHigh, dayLow, high52Week, low52Week, volume, open, currentPrice, change, lastUpdate, dayChartButton, dayFiveChartButton, monthChartButton, monthSixChartButton, yearChartButton;
    private ProgressBar progressBar;


    private LineChart chart;
    /**
     * The single loader loadChart tracks. It is never reset after it finishes, so the next load
     * cancels the finished task first, which has no effect.
     */
    private ChartLoader chartTask = null;
    private RelativeLayout chartRow;

    /**
     * Takes a value from 1 to 5, set by the five range labels and passed to the data source's
     * getChart. The default 1 matches the day label that onCreate colours blue.
     */
    private int chartRange = 1;
    private boolean showBuySell;
    private QuoteNewsFragment listener;
    private Quote quote;
    private Button chartButton;

    /**
     * Self-reference handed to the listener by the buy/sell button.
     */
    private QuoteDetailDialog dialog = this;

    private StockApplication app;

    /**
     * Assigned by casting the constructor's context, so any activity other than Start throws
     * ClassCastException on construction.
     */
    Start activity;

    /**
     * Only stores references here. No views exist until onCreate sets the layout.
     */
    public QuoteDetailDialog(Quote quote, FragmentActivity context, QuoteNewsFragment listener, boolean showButton) {
        super(context);
        this.activity = (Start) context;
        this.quote = quote;
        this.showBuySell = showButton;
        this.listener = listener;
        app = (StockApplication) context.getApplication();

    }

    @Override
    public void onClick(View v) {
        // Dispatches the dialog's own buttons by view id. The refresh and range labels have their
        // own listeners.
        switch (v.getId()) {
            case R.id.dialogue_buy_sell: {
                // The listener gets both the quote and this dialog. Two analytics events are then
                // sent, each with its own label.
                listener.onQuoteDialog(quote, dialog);
                Tracker tracker = app.getTracker();
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory("WATCHLIST BUTTONS");
                builder.setAction("BUTTON PRESSED");
                builder.setLabel("WATCHLIST ADD STOCK");
                tracker.send(builder.build());
                Tracker tracker2 = app.getTracker();
                HitBuilders.EventBuilder builder2 = new HitBuilders.EventBuilder();
                builder2.setCategory("WATCHLIST BUTTONS");
                builder2.setAction("BUTTON PRESSED");
                builder2.setLabel("WATCHLIST BUY SELL START");
                tracker2.send(builder2.build());
                break;
            }
            case R.id.dialogue_close:
                dismiss();
                break;
            // Deletion only happens in onConfirm, which tells the listener and closes this dialog.
            // Cancelling leaves the dialog open, and the fragment tag includes the symbol.
            case R.id.dialogue_delete: {
                ConfirmListener confirmListener = new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        listener.onQuoteSelected(quote);
                        QuoteDetailDialog.this.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                ConfirmDialogFragment.newInstance(confirmListener, "Remove?", "Please confirm to delete from Watchlist : " + quote.getSymbol())
                        .show(activity.getSupportFragmentManager(), "delete" + quote.getSymbol());
                break;
            }
            // Toggles the chart row. Hiding it does not cancel a running loader, and onPostExecute
            // never changes the row's visibility, so a hidden row stays hidden. Showing it goes
            // through loadChart, whose onPreExecute makes the row visible.
            case R.id.dialogue_chart_button: {
                if (chartRow.getVisibility() == View.VISIBLE) {
                    chartRow.setVisibility(View.GONE);
                } else {
                    loadChart();
                    Tracker tracker2 = app.getTracker();
                    HitBuilders.EventBuilder builder2 = new HitBuilders.EventBuilder();
                    builder2.setCategory("WATCHLIST BUTTONS");
                    builder2.setAction("BUTTON PRESSED");
                    builder2.setLabel("WATCHLIST CHART STOCK");
                    tracker2.send(builder2.build());
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.CalenderAnimation;
        this.setContentView(R.layout.quote_detail);

        // The buy/sell button gets a listener only when it is shown. Otherwise it is removed from
        // the layout with GONE.
        if (showBuySell) {
            findViewById(R.id.dialogue_buy_sell).setOnClickListener(this);
        } else
            findViewById(R.id.dialogue_buy_sell).setVisibility(View.GONE);

        findViewById(R.id.dialogue_delete).setOnClickListener(this);
        findViewById(R.id.dialogue_close).setOnClickListener(this);
        // The refresh task is chosen by showBuySell, so watchlist dialogs use WatchlistQuoteTask
        // and the others use RefreshQuoteTask. If anything in the try throws, the same refresh is
        // started once more, any second exception is discarded, and no analytics event is sent.
        findViewById(R.id.dialogue_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    if (showBuySell)
                        refreshWatchlistQuote(quote);
                    else
                        refreshQuote(quote);
                    onContentChanged();
                    Tracker tracker = app.getTracker();
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.setCategory("WATCHLIST BUTTONS");
                    builder.setAction("BUTTON PRESSED");
                    builder.setLabel("WATCHLIST REFRESH SINGLE");
                    tracker.send(builder.build());
                } catch (Exception e) {
                    try {
                        if (showBuySell)
                            refreshWatchlistQuote(quote);
                        else
                            refreshQuote(quote);
                    } catch (Exception e1) {
                    }
                }
            }
        });

        chartButton = findViewById(R.id.dialogue_chart_button);
        chartButton.setOnClickListener(this);

        chartRow = findViewById(R.id.row7);
        chart = findViewById(R.id.chart_image);
        // The chart is redrawn from fresh data on each load, so no drawing cache is kept.
        chart.setDrawingCacheEnabled(false);
        progressBar = findViewById(R.id.progress_chart);

        title = findViewById(R.id.title);
        currentPrice = findViewById(R.id.current);
        change = findViewById(R.id.change);
        open = findViewById(R.id.open);
        volume = findViewById(R.id.volume);
        dayLow = findViewById(R.id.day_low);
        dayHigh = findViewById(R.id.day_high);
        low52Week = findViewById(R.id.wk_52_low);
        high52Week = findViewById(R.id.wk_52_high);

        // chart text view
        dayChartButton = findViewById(R.id.day_chart);
        // Starts highlighted because chartRange starts at 1.
        dayChartButton.setTextColor(Color.BLUE);
        dayFiveChartButton = findViewById(R.id.dayfive_chart);
        monthChartButton = findViewById(R.id.month_chart);
        monthSixChartButton = findViewById(R.id.monthsix_chart);
        yearChartButton = findViewById(R.id.year_chart);

        // chart range button listeners
        View.OnClickListener menuItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.day_chart:
                        chartRange = 1;
                        loadChart();
                        dayChartButton.setTextColor(Color.BLUE);
                        dayFiveChartButton.setTextColor(Color.WHITE);
                        monthChartButton.setTextColor(Color.WHITE);
                        monthSixChartButton.setTextColor(Color.WHITE);
                        yearChartButton.setTextColor(Color.WHITE);
                        break;
                    case R.id.dayfive_chart:
                        chartRange = 2;
                        loadChart();
                        dayChartButton.setTextColor(Color.WHITE);
                        dayFiveChartButton.setTextColor(Color.BLUE);
                        monthChartButton.setTextColor(Color.WHITE);
                        monthSixChartButton.setTextColor(Color.WHITE);
                        yearChartButton.setTextColor(Color.WHITE);
                        break;
                    case R.id.month_chart:
                        chartRange = 3;
                        loadChart();
                        dayChartButton.setTextColor(Color.WHITE);
                        dayFiveChartButton.setTextColor(Color.WHITE);
                        monthChartButton.setTextColor(Color.BLUE);
                        monthSixChartButton.setTextColor(Color.WHITE);
                        yearChartButton.setTextColor(Color.WHITE);
                        break;
                    case R.id.monthsix_chart:
                        chartRange = 4;
                        loadChart();
                        dayChartButton.setTextColor(Color.WHITE);
                        dayFiveChartButton.setTextColor(Color.WHITE);
                        monthChartButton.setTextColor(Color.WHITE);
                        monthSixChartButton.setTextColor(Color.BLUE);
                        yearChartButton.setTextColor(Color.WHITE);
                        break;
                    case R.id.year_chart:
                        chartRange = 5;
                        loadChart();
                        dayChartButton.setTextColor(Color.WHITE);
                        dayFiveChartButton.setTextColor(Color.WHITE);
                        monthChartButton.setTextColor(Color.WHITE);
                        monthSixChartButton.setTextColor(Color.WHITE);
                        yearChartButton.setTextColor(Color.BLUE);
                        break;
                }
            }
        };


        dayChartButton.setOnClickListener(menuItemClickListener);
        dayFiveChartButton.setOnClickListener(menuItemClickListener);
        monthChartButton.setOnClickListener(menuItemClickListener);
        monthSixChartButton.setOnClickListener(menuItemClickListener);
        yearChartButton.setOnClickListener(menuItemClickListener);

        lastUpdate = findViewById(R.id.last_update_time);

        title.setText(quote.getTitle());
        // Whether the row starts visible depends on the layout, so the chart is loaded up front
        // only in that case.
        if (chartRow.getVisibility() == View.VISIBLE) {
            loadChart();
        }
        // Runs last because it writes into views bound above.
        showQuote(quote);
    }


    /**
     * Prices go through priceFormat ("#.##"), which keeps at most two decimals and drops trailing
     * zeros: 12.0 shows as "12" and 3.456 as "3.46". The other fields are passed to setText as the
     * quote returns them.
     */
    private void showQuote(Quote quote) {

        change.setTextColor(quote.getCurrentColor());

        currentPrice.setText(priceFormat.format(quote.getCurrent()));
        // A change of -1.234 is shown as "  (-1.23)", in the colour set just above.
        change.setText("  (" + priceFormat.format(quote.getChange()) + ")");
        // An open of exactly 0 is shown as "NA" rather than "0".
        if (quote.getOpen() == 0)
            open.setText("NA");
        else
            open.setText(priceFormat.format(quote.getOpen()));

        volume.setText(quote.getVolume());
        dayLow.setText(quote.getLow());
        dayHigh.setText(quote.getHigh());
        low52Week.setText(quote.getLow52week());
        high52Week.setText(quote.getHigh52week());
        lastUpdate.setText(quote.getLastUpdatedTime());
    }


    /**
     * Runs WatchlistQuoteTask through UiHelper with no parameters. A null result leaves the
     * display unchanged. The result is only displayed and never stored in the field quote, so
     * later chart loads and deletes still use the original quote. Views must already be bound.
     */
    public void refreshWatchlistQuote(Quote quote) {

        UiHelper.executeTask(new WatchlistQuoteTask(activity, quote,
                new RefreshCallback() {
                    @Override
                    public void onRefresh(Object result) {
                        if (result != null) {
                            showQuote((Quote) result);
                        }
                    }
                }), new String[0]);

    }


    /**
     * lineColor is a colour string for Color.parseColor, which throws on a malformed value. labels
     * supply the marker text by point position, and unit is appended after the value.
     */
    private void setupChart(String lineColor, List<Float> values, List<String> labels, String unit) {

        // The same chart is reused for every range, so limit lines from an earlier setup are
        // cleared first.
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.removeAllLimitLines();

        axisLeft.setDrawGridLines(false);
        axisLeft.setTextSize(10f);
        axisLeft.setTextColor(Color.WHITE);
        axisLeft.setGridColor(Color.BLACK);
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MarkerView markerView = new PriceMarkerView(activity, R.layout.custom_marker_view, labels, unit);
        // set the marker to the chart
        markerView.setChartView(chart);
        // A new marker is built on every setup, so its label list always matches the data drawn
        // below.
        chart.setMarker(markerView);

        YAxis axisRight = chart.getAxisRight();
        // Only the left axis shows values.
        axisRight.setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // disable scaling and dragging
        chart.setDragEnabled(false);
        // Touch stays on so tapping highlights a point and shows the marker, while the view cannot
        // be dragged or zoomed.
        chart.setScaleEnabled(false);

        // Every gesture callback is empty, so gestures have no effect beyond the chart's own
        // highlighting.
        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }
        });

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(0f);
        // The x axis is hidden, so time labels appear only in the marker.
        xAxis.setEnabled(false);

        // Data is set before animateX, so the 800 ms animation plays over the new line.
        populateChart(lineColor, values, chart);

        chart.animateX(800);

        chart.getDescription().setEnabled(false);

        chart.getLegend().setEnabled(false);
    }


    /**
     * Builds one dataset in which each point's x is its list index, which is the same index
     * PriceMarkerView uses to look up labels. Values [10.0, 10.5] become entries (0, 10.0) and (1,
     * 10.5). lineColor must be a string Color.parseColor accepts.
     */
    private void populateChart(String lineColor, List<Float> values, LineChart chart) {

        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i < values.size(); i++) {
            entries.add(new Entry(i, values.get(i)));

        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        // Sets of 15 points or fewer take the branch that also applies the line colour; larger
        // sets skip it.
        if (values.size() <= 15) {
            dataSet.setDrawCircles(true);
            dataSet.setCircleColor(Color.parseColor(lineColor));
        } else {
            dataSet.setDrawCircles(false);
        }
        dataSet.setFillAlpha(150);
        // Black fill under the line at alpha 150 of 255.
        dataSet.setFillColor(Color.parseColor("#000000"));
        dataSet.setLineWidth(1f);
        dataSet.setDrawCircleHole(false);
        dataSet.setHighLightColor(Color.parseColor(lineColor));
        dataSet.setColor(Color.parseColor(lineColor));
        dataSet.setHighLightColor(Color.parseColor(lineColor));
        // The dataset was created just above, so this picks whichever of the two modes it did not
        // start with. With the library's linear default, that is cubic Bezier.
        dataSet.setMode(dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER ? LineDataSet.Mode.LINEAR
                : LineDataSet.Mode.CUBIC_BEZIER);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet); // add the datasets
        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        // set data
        chart.setData(data);
        // Triggers a redraw with the new data.
        chart.invalidate();
    }


    /**
     * Any previous loader is cancelled with interruption before a new one starts. A cancelled
     * AsyncTask does not run onPostExecute, so an older range's result cannot overwrite the newer
     * one. Both branches end up starting a loader with the current chartRange.
     */
    private void loadChart() {
        if (chartTask == null) {
            chartTask = new ChartLoader(chartRange);
            chartTask.execute(quote);
        } else {
            chartTask.cancel(true);
            chartTask = null;
            chartTask = new ChartLoader(chartRange);
            chartTask.execute(quote);
        }
    }


    /**
     * Fetches chart data for the dialog's quote off the UI thread and draws it or reports failure
     * on the UI thread.
     */
    private class ChartLoader extends AsyncTask<Quote, Integer, ChartResponse> {

        /**
         * Fixed when the loader is built, so later changes to chartRange do not affect a load
         * already running.
         */
        final int range;

        ChartLoader(int range) {
            this.range = range;
        }

        /**
         * Ignores its parameters and uses the field quote. Any exception from the data source
         * becomes a null result, which onPostExecute reports as an error.
         */
        @Override
        protected ChartResponse doInBackground(Quote... params) {
            ChartResponse result = null;
            try {
                result = StockApplication.getDataSource().getChart(
                        quote, range, QuoteDetailDialog.this.getContext());
            } catch (Exception e) {

            }
            return result;
        }

        /**
         * Runs on the UI thread before the fetch. It blanks the no-data text so nothing shows
         * while loading, and reveals the row and spinner.
         */
        @Override
        protected void onPreExecute() {
            chart.setNoDataText("");
            chartRow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ChartResponse response) {
            // Without a response, a toast is shown and the spinner hidden, while the chart keeps
            // whatever it drew before. With a response, both the value list (getDv) and the label
            // list (getDt) must be non-empty for a chart to be drawn. The unit passed is a single
            // space, so no unit word appears in the marker.
            if (response != null) {
                progressBar.setVisibility(View.INVISIBLE);
                if (!response.getDt().isEmpty()
                        && !response.getDv().isEmpty()) {

                    setupChart("#909090", response.getDv(),
                            response.getDt(), " ");

                } else {
                    // Clearing the data makes the chart show the no-data text instead of the
                    // previous range's line.
                    chart.setNoDataText("No Data available");
                    chart.setData(null);
                    chart.invalidate();
                }

            } else {
                Toast.makeText(activity, "Error Loading Chart", Toast.LENGTH_SHORT)
                        .show();
                progressBar.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Same as refreshWatchlistQuote but runs RefreshQuoteTask; it is used when the buy/sell button
     * is hidden.
     */
    public void refreshQuote(Quote quote) {
        UiHelper.executeTask(new RefreshQuoteTask(activity, quote,
                new RefreshCallback() {
                    @Override
                    public void onRefresh(Object result) {
                        // As in refreshWatchlistQuote, a null result leaves the display as is and
                        // the field quote is not replaced.
                        if (result != null) {
                            showQuote((Quote) result);
                        }
                    }
                }), new String[0]);
    }


}
