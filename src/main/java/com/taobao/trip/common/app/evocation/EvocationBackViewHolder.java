/*
 * Pairs the overlay view added to an activity with the EvocationConfig it was built from, so the
 * manager can tell when that config has changed.
 */
package com.taobao.trip.common.app.evocation;

import android.view.View;

public class EvocationBackViewHolder {
    private final View backView;
    private final EvocationConfig config;

    public EvocationBackViewHolder(View backView, EvocationConfig config) {
        this.backView = backView;
        this.config = config;
    }

    public View getBackView() {
        return backView;
    }

    public EvocationConfig getConfig() {
        return config;
    }
}
