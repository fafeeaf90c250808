// Stand-in for MPAndroidChart's x axis (com.github.mikephil.charting.components). The chart
// stand-in draws no x axis labels; it keeps the settings it is given.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private float labelRotation;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Rotation of the labels in degrees. */
    public void setLabelRotationAngle(float labelRotation) {
        this.labelRotation = labelRotation;
    }
}
