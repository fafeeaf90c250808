package app.quote.chart;

import android.content.Context;
import android.widget.TextView;

import b.c.a.a.c.h;
import b.c.a.a.e.c_2;
import b.c.a.a.i.d_2;

import com.alvevo.stock.R;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class PriceMarkerView extends h {

    private TextView contentView;
    private List<String> labels;
    private String unit;


    public PriceMarkerView(Context context, int layoutResource, List<String> labels, String unit) {
        super(context, layoutResource);
        this.labels = labels;
        this.unit = unit;
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // called every time the marker is redrawn, updates the content
    // (user-interface)
    @Override
    public void a(Entry e, c_2 highlight) {
        // The cast value indexes labels, so labels needs an element for every index that can reach
        // here, or get throws.
        String text = labels.get((int) e.c()) + " : " + e.b();
        // A null unit leaves just the label and the value.
        if (unit != null)
            text = text + " " + unit;

        contentView.setText(text);
        super.a(e, highlight);
    }

    @Override
    public d_2 getOffset() {
        d_2 mpPointF = new d_2(getWidth() / 20, -getHeight() - 10);
        return mpPointF;
    }

}
