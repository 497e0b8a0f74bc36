package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * Told when a plugin's user data appears or is deleted, so the page can update its post button.
 */
public interface OnDataChangedListener {
    void onGetUserData();

    void onDataBeDeleted();
}
