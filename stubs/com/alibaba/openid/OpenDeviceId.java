/* Stand-in for the device-id SDK (com.alibaba.openid): no vendor OAID service here. */
package com.alibaba.openid;

import android.content.Context;

public class OpenDeviceId {
    /** The OAID; the vendor service is absent, so there is none. */
    public static String getOaid(Context context) {
        return null;
    }
}
