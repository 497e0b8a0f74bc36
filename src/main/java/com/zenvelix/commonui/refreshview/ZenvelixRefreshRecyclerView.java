package com.zenvelix.commonui.refreshview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The recycler list that a ZenvelixRefreshViewLayout holds as its content: the layout adds its
 * refresh header above and its footer below, and starts a scroll refresh when the list is scrolled
 * to its end.
 */
public class ZenvelixRefreshRecyclerView extends RecyclerView {

    public ZenvelixRefreshRecyclerView(Context context) {
        super(context);
    }
}
