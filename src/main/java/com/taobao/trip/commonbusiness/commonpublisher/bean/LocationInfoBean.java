package com.taobao.trip.commonbusiness.commonpublisher.bean;

/**
 * The place the location picker returns.
 */
public class LocationInfoBean {
    public RawData rawdata;

    public static class RawData {
        public String poiName;
        public String cityName;
        public String data;
    }
}
