// Stand-in for MPAndroidChart's gesture listener (shortened name b.c.a.a.g.c_2). The chart
// stand-in reports a touch's start and end, and a single tap, to it.
package b.c.a.a.g;

import android.view.MotionEvent;

public interface c_2 {

    /** A touch gesture starts. */
    void a(MotionEvent me, b_2.a_2 lastPerformedGesture);

    /** A touch gesture ends. */
    void b(MotionEvent me, b_2.a_2 lastPerformedGesture);

    /** A fling. */
    void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** A scale by the given factors. */
    void a(MotionEvent me, float scaleX, float scaleY);

    /** A drag by the given distances. */
    void b(MotionEvent me, float dX, float dY);

    /** A single tap. */
    void c(MotionEvent me);

    /** A long press. */
    void a(MotionEvent me);

    /** A double tap. */
    void b(MotionEvent me);
}
