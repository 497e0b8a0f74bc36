// Stand-in for the member SDK's com.ali.user.open.core.config.ConfigManager: which app key the SDK
// signs its requests with.
package com.ali.user.open.core.config;

public class ConfigManager {
    private static int appKeyIndex;
    private static int environmentIndex;

    public static void setAppKeyIndex(int appKeyIndex, int environmentIndex) {
        ConfigManager.appKeyIndex = appKeyIndex;
        ConfigManager.environmentIndex = environmentIndex;
    }
}
