// Stand-in for MPAndroidChart's y axis (com.github.mikephil.charting.components). The chart
// stand-in writes the lowest and highest value at the left edge, and grid lines at them, when the
// axis is enabled.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends ComponentBase {

    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;

    /** The axis has no limit lines in this stand-in, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
