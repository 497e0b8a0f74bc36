package com.taobao.trip.common.util;

/**
 * The request code of the login that is under way; the login broadcasts' receivers read it.
 */
public class LoginUtils {

    public static int requestCode;
}
