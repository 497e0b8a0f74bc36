package com.taobao.trip.commonui;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that passes on one click and drops the clicks that follow within a short
 * interval, as {@link OnSingleClickListener} does for views.
 */
public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long lastClickTime;

    public abstract void onSingleClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(parent, view, position, id);
    }
}
