// Stand-in for MPAndroidChart's gesture listener (com.github.mikephil.charting.listener). The
// chart stand-in reports a touch's start and end, and a single tap, to it.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    /** A touch gesture starts. */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** A touch gesture ends. */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** A fling. */
    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** A scale by the given factors. */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /** A drag by the given distances. */
    void onChartTranslate(MotionEvent me, float dX, float dY);

    /** A single tap. */
    void onChartSingleTapped(MotionEvent me);

    /** A long press. */
    void onChartLongPressed(MotionEvent me);

    /** A double tap. */
    void onChartDoubleTapped(MotionEvent me);
}
