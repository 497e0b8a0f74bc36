// Stand-in for com.alibaba.analytics.core.config.UTClientConfigMgr (outside analytics SDK): the client
// configuration of the tracker, which the stand-in does not fetch.
package com.alibaba.analytics.core.config;

import android.util.Log;

public class UTClientConfigMgr {
    private static final UTClientConfigMgr INSTANCE = new UTClientConfigMgr();

    public static UTClientConfigMgr getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.d("UT", "client config: local defaults");
    }
}
