package com.taobao.trip.commonbusiness.seckill.fragment;

/**
 * Result of adding the flash-sale reminder to the system calendar.
 */
public interface SecKillEventAddedCallback {
    void onGranted(boolean isCalendar);

    void onDenied();
}
