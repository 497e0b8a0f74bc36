package com.taobao.trip.commonservice.utils;

import java.util.regex.Pattern;

/**
 * Helpers of the commonservice managers.
 */
public class Utils {

    private static final Pattern SPECIAL_CHARS =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");

    /**
     * The search key with punctuation and symbols removed and the ends trimmed, so that it can go
     * into a LIKE pattern; null stays null.
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return null;
        }
        return SPECIAL_CHARS.matcher(str).replaceAll("").trim();
    }
}
