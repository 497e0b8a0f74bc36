package com.taobao.trip.commonbusiness.fliggycontainer;

/**
 * A view that lays itself out again when the window's size changes (such as the tab bar's tab
 * widths).
 */
public interface WindowChangedReseter {
    void onReset();
}
