// Stand-in for MPAndroidChart's x axis (shortened name b.c.a.a.c.i). The chart stand-in draws no
// x axis labels; it keeps the settings it is given.
package b.c.a.a.c;

import com.github.mikephil.charting.components.ComponentBase;

public class i extends ComponentBase {

    public enum a_2 {
        TOP, BOTTOM
    }

    private a_2 position = a_2.TOP;
    private boolean drawGridLines = true;
    private float labelRotation;

    public void a(a_2 position) {
        this.position = position;
    }

    public void b(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Rotation of the labels in degrees. */
    public void b(float labelRotation) {
        this.labelRotation = labelRotation;
    }
}
