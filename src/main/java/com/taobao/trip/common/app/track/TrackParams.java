package com.taobao.trip.common.app.track;

/**
 * A page that names itself for tracking: its page name and spm.
 */
public interface TrackParams {

    String getPageName();

    String getPageSpmCnt();
}
