// Stand-in for com.alibaba.analytics.AnalyticsMgr (outside analytics SDK): keeps the application, whose
// context NetworkUtil reads; hits are written to android.util.Log by the com.ut.mini stand-ins.
package com.alibaba.analytics;

import android.app.Application;

public class AnalyticsMgr {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
