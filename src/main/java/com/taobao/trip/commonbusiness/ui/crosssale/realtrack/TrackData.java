package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

/**
 * What the real-time exposure tracking of a cross-sale item sends: its track name and arguments.
 */
public class TrackData {
    public String uvTrackName;
    public String trackArgs;
}
