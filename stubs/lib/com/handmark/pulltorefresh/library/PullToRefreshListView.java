// Stand-in for the PullToRefresh library's list (com.handmark.pulltorefresh.library): a ListView
// that calls its OnRefreshListener when it is dragged down by a finger while its first item is at
// the top, and stays refreshing until onRefreshComplete() ends the refresh. It is itself the
// ListView that getRefreshableView() hands out.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

    /** The ListView that shows the rows: this list itself. */
    public ListView getRefreshableView() {
        return this;
    }

    /** Ends the refresh, so that the next pull asks again. */
    public void onRefreshComplete() {
        refreshing = false;
    }
}
