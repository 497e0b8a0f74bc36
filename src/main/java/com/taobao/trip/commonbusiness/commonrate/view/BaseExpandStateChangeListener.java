package com.taobao.trip.commonbusiness.commonrate.view;

import android.view.View;

/**
 * Told when an expandable review text expands or collapses; a tap or long press on the text does
 * nothing unless a listener overrides it.
 */
public abstract class BaseExpandStateChangeListener implements ZenvelixGradientTextView.OnExpandStateChangeListener {
    @Override
    public void onContentClick(View view) {
    }

    @Override
    public void onContentLongClick(View view) {
    }
}
