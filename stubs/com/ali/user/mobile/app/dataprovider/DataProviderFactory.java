// Stand-in for the sign-in SDK's com.ali.user.mobile.app.dataprovider.DataProviderFactory: the
// application context the SDK was started with (Login.init).
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
