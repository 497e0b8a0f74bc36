// Stand-in for com.taobao.phenix.compat.TBNetwork4Phenix (outside image loader): would route image
// downloads through the app's network library; without a network a remote image fails (see
// PhenixCreator).
package com.taobao.phenix.compat;

import android.app.Application;

public class TBNetwork4Phenix {
    public static void setupHttpLoader(Application application) {
    }

    public static void setupQualityChangedMonitor() {
    }
}
