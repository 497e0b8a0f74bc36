// Stand-in for the real-person verification SDK's com.alibaba.security.rp.RPSDK. Verification is a
// service this app can't reach; starting the SDK only records its environment.
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {
    private static RPSDKEnv environment;

    public enum RPSDKEnv {
        RPSDKEnv_ONLINE,
        RPSDKEnv_PRE,
        RPSDKEnv_DAILY
    }

    public static void initialize(RPSDKEnv env, Context context) {
        environment = env;
    }
}
