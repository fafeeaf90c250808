// Stand-in for MPAndroidChart's line series (com.github.mikephil.charting.data): the points of one
// line, how it looks, and the drawing of it as a line through its points.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * In the library, a renderer draws a line series and the data set only holds its settings; here
 * draw(...) strokes the series' path, fill, circles, values and highlight line itself.
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private Mode mode = Mode.LINEAR;
    private int lineColor = Color.BLACK;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private boolean drawFilled;
    private int fillColor = Color.BLACK;
    private int fillAlpha = 85;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private int circleColor = Color.BLACK;
    private int highlightColor = Color.BLACK;

    public LineDataSet(List<Entry> entries, String label) {
        // The label is dropped here, while the library keeps it for the legend.
        this.entries = entries;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    public Mode getMode() {
        return mode;
    }

    /** LINEAR joins the points with straight lines, CUBIC_BEZIER with curves. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Whether each point's value is written above it. */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /** Whether each point's circle has a hole. */
    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    /** Whether the area below the line is filled. */
    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Whether each point is marked with a circle. */
    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /** Alpha of the fill, 0 to 255. */
    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    /** Colour of the line that marks the tapped point. */
    public void setHighLightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    public void draw(Canvas canvas, LineChart chart, Entry highlighted) {
        if (entries.isEmpty()) {
            return;
        }
        float density = chart.getResources().getDisplayMetrics().density;
        Path line = new Path();
        float lastX = 0, lastY = 0;
        for (int n = 0; n < entries.size(); n++) {
            float px = chart.toPixelX(entries.get(n).getX());
            float py = chart.toPixelY(entries.get(n).getY());
            if (n == 0) {
                line.moveTo(px, py);
            } else if (mode == Mode.CUBIC_BEZIER) {
                float midX = (lastX + px) / 2;
                line.cubicTo(midX, lastY, midX, py, px, py);
            } else {
                line.lineTo(px, py);
            }
            lastX = px;
            lastY = py;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (drawFilled) {
            Path fill = new Path(line);
            float bottom = chart.getHeight() - chart.getPaddingBottom();
            fill.lineTo(lastX, bottom);
            fill.lineTo(chart.toPixelX(entries.get(0).getX()), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha(fillAlpha);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth * density);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(9 * density);
        for (Entry entry : entries) {
            float px = chart.toPixelX(entry.getX());
            float py = chart.toPixelY(entry.getY());
            if (drawCircles) {
                paint.setColor(circleColor);
                canvas.drawCircle(px, py, 4 * density, paint);
                if (drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, 2 * density, paint);
                }
            }
            if (drawValues) {
                paint.setColor(lineColor);
                canvas.drawText(String.valueOf(entry.getY()), px, py - 6 * density, paint);
            }
        }
        // Here only a vertical line marks the highlighted entry, while the library's line data
        // sets also draw a horizontal one by default.
        if (highlighted != null && entries.contains(highlighted)) {
            paint.setColor(highlightColor);
            paint.setStrokeWidth(density);
            float px = chart.toPixelX(highlighted.getX());
            canvas.drawLine(px, chart.getPaddingTop(), px, chart.getHeight() - chart.getPaddingBottom(), paint);
        }
    }
}
