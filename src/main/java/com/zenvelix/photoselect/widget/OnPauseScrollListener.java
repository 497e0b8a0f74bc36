/*
 * A scroll listener whose two callbacks both do nothing, so attaching it leaves list scrolling
 * behaviour unchanged.
 */
package com.zenvelix.photoselect.widget;

import android.widget.AbsListView;

public class OnPauseScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
