package com.taobao.trip.commonbusiness.widget;

/**
 * Told when a pay-success cross-sell item is tapped: its link, tracking name, link type and
 * tracking args.
 */
public interface PaySuccessClickLinstener {
    void onPaySuccessItemClick(String tplUrl, String calErrorTrack, String hrefType, String ext);
}
