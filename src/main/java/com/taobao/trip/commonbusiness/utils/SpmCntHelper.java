package com.taobao.trip.commonbusiness.utils;

/**
 * Page spm of the app: "181." + the page's spm b + ".0.0".
 */
public class SpmCntHelper {
    public static String getFullCnt(String spmB) {
        return "181." + spmB + ".0.0";
    }
}
