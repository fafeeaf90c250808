// Stand-in for MPAndroidChart's line series interface (shortened name b.c.a.a.f.b.e): a series
// holds its points and draws itself on the chart stand-in.
package b.c.a.a.f.b;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface e {

    List<Entry> getEntries();

    /** Draws the series in the chart's plot area; highlighted is the tapped point or null. */
    void draw(Canvas canvas, LineChart chart, Entry highlighted);
}
