// Stand-in for MPAndroidChart's line series interface
// (com.github.mikephil.charting.interfaces.datasets): a series holds its points and draws itself on
// the chart stand-in.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    /** Draws the series in the chart's plot area; highlighted is the tapped point or null. */
    void draw(Canvas canvas, LineChart chart, Entry highlighted);
}
