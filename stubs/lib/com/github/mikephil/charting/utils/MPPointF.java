// Stand-in for MPAndroidChart's point (com.github.mikephil.charting.utils): an x, y offset in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public final float x;
    public final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
