/*
 * Chart marker text for a touched point: the label stored at that point's x position, then its y
 * value, then an optional unit.
 */
package app.quote.chart;

import android.content.Context;
import android.widget.TextView;

import com.alvevo.stock.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PriceMarkerView extends MarkerView {

    private TextView contentView;
    private List<String> labels;
    private String unit;


    public PriceMarkerView(Context context, int layoutResource, List<String> labels, String unit) {
        super(context, layoutResource);
        this.labels = labels;
        this.unit = unit;
        contentView = findViewById(R.id.tvContent);
    }

    // called every time the marker is redrawn, updates the content
    // (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The label is found by truncating x to an int index, so entries must use list positions
        // as x and labels must be at least as long as the data.
        String text = labels.get((int) e.getX()) + " : " + e.getY();
        if (unit != null)
            text = text + " " + unit;

        contentView.setText(text);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker right by a twentieth of its width and up by its full height plus 10
        // pixels; a 200x60 marker moves by (10, -70).
        return new MPPointF(getWidth() / 20, -getHeight() - 10);
    }

}
