// Stand-in for MPAndroidChart's line chart (com.github.mikephil.charting.charts): a plain View that
// keeps the data set on it and draws each series as a line over the data's range, with the left
// axis' lowest and highest value, and the marker at a tapped point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Unlike the library's chart, which is a ViewGroup whose renderers draw the axes, legend and
 * description, this View draws the data itself. It keeps the x axis, right axis, legend and
 * description settings but never draws them. From the left axis it writes only the lowest and
 * highest value.
 */
public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private MarkerView marker;
    private OnChartGestureListener gestureListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private Entry highlighted;
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** This stand-in never drags; the setting is kept. */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /** This stand-in never scales; the setting is kept. */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    /** Shows the data over the given time in milliseconds; this stand-in shows it at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry entry : set.getEntries()) {
                    minX = Math.min(minX, entry.getX());
                    maxX = Math.max(maxX, entry.getX());
                    minY = Math.min(minY, entry.getY());
                    maxY = Math.max(maxY, entry.getY());
                }
            }
        }
    }

    public LineData getData() {
        return data;
    }

    private boolean hasEntries() {
        return minX <= maxX;
    }

    /** The pixel column of an x value within the plot area. */
    public float toPixelX(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (maxX == minX ? width / 2 : (x - minX) / (maxX - minX) * width);
    }

    /** The pixel row of a y value within the plot area; higher values lie higher up. */
    public float toPixelY(float y) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (maxY == minY ? height / 2 : (maxY - y) / (maxY - minY) * height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float density = getResources().getDisplayMetrics().density;
        if (data == null || !hasEntries()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize() * density);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(getPaddingLeft(), toPixelY(maxY), getWidth() - getPaddingRight(), toPixelY(maxY), paint);
                canvas.drawLine(getPaddingLeft(), toPixelY(minY), getWidth() - getPaddingRight(), toPixelY(minY), paint);
            }
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(String.valueOf(maxY), getPaddingLeft(), toPixelY(maxY) + paint.getTextSize(), paint);
            canvas.drawText(String.valueOf(minY), getPaddingLeft(), toPixelY(minY), paint);
        }
        for (ILineDataSet set : data.getDataSets()) {
            set.draw(canvas, this, highlighted);
        }
        if (highlighted != null && marker != null) {
            float px = toPixelX(highlighted.getX());
            float py = toPixelY(highlighted.getY());
            marker.refreshContent(highlighted, new Highlight(px, py));
            MPPointF offset = marker.getOffset();
            canvas.save();
            canvas.translate(px + offset.x, py + offset.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** A touch highlights the point nearest to it across; the gesture listener hears of it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                highlightNearest(event.getX());
                invalidate();
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(event);
                    gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    private void highlightNearest(float touchX) {
        highlighted = null;
        if (data == null) {
            return;
        }
        float best = Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                float distance = Math.abs(toPixelX(entry.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    highlighted = entry;
                }
            }
        }
    }
}
