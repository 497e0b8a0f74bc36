package com.taobao.trip.commonbusiness.commonmap.marker.infowindow;

/**
 * How far an info window reaches around its marker, in dp: it must stay on screen.
 */
public class InfoWindowConstant {
    public static final int INFO_WINDOW_LEFT_DP = 110;
    public static final int INFO_WINDOW_RIGHT_DP = 110;
    public static final int INFO_WINDOW_TOP_DP = 180;
}
