// Stand-in for com.ut.mini.UTPageHitHelper (outside user-tracking SDK): adds properties to the page that appeared last.
package com.ut.mini;

import java.util.Map;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public void updatePageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updateCurrentPageProperties(properties);
    }
}
