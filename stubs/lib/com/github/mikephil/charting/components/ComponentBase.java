// Stand-in for MPAndroidChart's common chart part (com.github.mikephil.charting.components): a
// part of the chart (axis, description, legend) that can be turned off and has a text style.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Text size in sp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
