// Stand-in for the PullToRefresh library's base type (com.handmark.pulltorefresh.library): a view
// that can be pulled down to ask for a refresh, and the listener it calls.
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
