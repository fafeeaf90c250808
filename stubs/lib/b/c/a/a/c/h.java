// Stand-in for MPAndroidChart's marker view (shortened name b.c.a.a.c.h): a view inflated from a
// layout that the chart draws at the tapped point, after a(...) has filled it for that point.
package b.c.a.a.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import b.c.a.a.e.c_2;
import b.c.a.a.i.d_2;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

public class h extends RelativeLayout {

    private LineChart chartView;

    public h(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chartView) {
        this.chartView = chartView;
    }

    /** Fills the marker for the tapped point and sizes it to its content. */
    public void a(Entry e, c_2 highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker's top left corner lies, relative to the tapped point. */
    public d_2 getOffset() {
        return new d_2(0, 0);
    }
}
