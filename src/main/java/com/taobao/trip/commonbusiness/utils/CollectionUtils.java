package com.taobao.trip.commonbusiness.utils;

/**
 * The common business name of the app's collection helpers (mivevan.android.common.utils).
 */
public class CollectionUtils extends mivevan.android.common.utils.CollectionUtils {
}
