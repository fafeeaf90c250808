// Stand-in for MPAndroidChart's highlight (com.github.mikephil.charting.highlight): the tapped
// point's place on the screen.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float drawX;
    private final float drawY;

    public Highlight(float drawX, float drawY) {
        this.drawX = drawX;
        this.drawY = drawY;
    }
}
