/*
 * Static wrappers that send badge debug text and warning throwables to the shared UniApi logger
 * under the given tag.
 */
package com.taobao.trip.commonservice.badge;

import mivevan.android.uniapi.UniApi;

public class Logger {

    public static void d(String tag, String msg) {
        UniApi.getLogger().d(tag, msg);
    }

    public static void w(String tag, Throwable throwable) {
        UniApi.getLogger().warn(tag, throwable);
    }
}
