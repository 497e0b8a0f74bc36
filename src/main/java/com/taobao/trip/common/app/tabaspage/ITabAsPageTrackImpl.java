package com.taobao.trip.common.app.tabaspage;

/**
 * A fragment that can be tracked as a page of its own while it is the selected tab.
 */
public interface ITabAsPageTrackImpl {

    void onTabFragmentPageEnter();

    void onTabFragmentPageLeave();

    boolean isTabFragmentAsPage();

    String getSpmCnt();
}
