// Stand-in for MPAndroidChart's point (shortened name b.c.a.a.i.d_2): an x, y offset in pixels.
package b.c.a.a.i;

public class d_2 {

    public final float x;
    public final float y;

    public d_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
