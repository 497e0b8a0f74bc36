/*
 * Returns the string PhoneInfo.a gives for the shared static application context.
 */
package com.zenvelix.android.datagateway.utils;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.context.StaticContext;

public class UuidUtils {
    public static String getDeviceUUID(){
        return PhoneInfo.a(StaticContext.getContext());
    }
}
