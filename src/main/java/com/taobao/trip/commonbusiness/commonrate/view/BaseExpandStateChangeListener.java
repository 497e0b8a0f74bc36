package com.taobao.trip.commonbusiness.commonrate.view;

import android.view.View;

/**
 * Told when an expandable review text expands or collapses; a long press does nothing.
 */
public abstract class BaseExpandStateChangeListener implements ZenvelixGradientTextView.OnExpandStateChangeListener {
    @Override
    public void onContentLongClick(View view) {
    }
}
