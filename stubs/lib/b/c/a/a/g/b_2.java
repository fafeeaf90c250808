// Stand-in for MPAndroidChart's touch handling (shortened name b.c.a.a.g.b_2): the kinds of
// gesture that the gesture listener is told about.
package b.c.a.a.g;

public abstract class b_2 {

    public enum a_2 {
        NONE, SINGLE_TAP
    }
}
