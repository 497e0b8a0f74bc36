package com.taobao.trip.commonui.widget.wheel;

/**
 * Told when a drag on a wheel starts and when it ends on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
