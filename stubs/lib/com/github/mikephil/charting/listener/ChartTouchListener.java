// Stand-in for MPAndroidChart's touch handling (com.github.mikephil.charting.listener): the kinds
// of gesture that the gesture listener is told about.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, SINGLE_TAP
    }
}
