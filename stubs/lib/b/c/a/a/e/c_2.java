// Stand-in for MPAndroidChart's highlight (shortened name b.c.a.a.e.c_2): the tapped point's place
// on the screen.
package b.c.a.a.e;

public class c_2 {

    private final float drawX;
    private final float drawY;

    public c_2(float drawX, float drawY) {
        this.drawX = drawX;
        this.drawY = drawY;
    }
}
