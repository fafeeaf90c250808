// Stand-in for the PullToRefresh library's list (com.handmark.pulltorefresh.library): a ListView
// that calls its OnRefreshListener when it is dragged down by a finger while its first item is at
// the top, and stays refreshing until h() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    /** How far, in dp, the finger must travel down to ask for a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener<ListView> onRefreshListener;
    private boolean refreshing;
    private float pullStartY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener<ListView> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Watches every touch, also those that reach a row, for a pull down from the top. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float pulled = pullStartY < 0 ? 0 : event.getY() - pullStartY;
                pullStartY = -1;
                if (!refreshing && onRefreshListener != null
                        && pulled >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    onRefreshListener.onRefresh(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /** Ends the refresh, so that the next pull asks again. */
    public void h() {
        refreshing = false;
    }

    /** Adds a footer below the rows. */
    public void a(View footer) {
        addFooterView(footer);
    }

    /** Removes a footer added by a(View). */
    public void b(View footer) {
        removeFooterView(footer);
    }

    /** Sets the divider between rows. */
    public void a(Drawable divider) {
        setDivider(divider);
    }

    /** Sets the height of the divider, in pixels. */
    public void b(int height) {
        setDividerHeight(height);
    }
}
