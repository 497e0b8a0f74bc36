package com.taobao.trip.common.app.interact;

import android.app.Activity;

/**
 * The listener of pages that registered none: their events are not measured.
 */
public class DefaultPageEventListener implements PIPageEventHandler.PageEventListener {

    @Override
    public void onDestroyed(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
