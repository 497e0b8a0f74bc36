/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import com.uc.webview.export.internal.interfaces.INetworkDecider;

import java.util.Map;

/** The kernel's entry: no U4 core loads here, so network hand-over and core events are only kept. */
public class UCCore {
    private static Object thirdNetwork;
    private static INetworkDecider networkDecider;

    public static void setThirdNetwork(Object network, INetworkDecider decider) {
        thirdNetwork = network;
        networkDecider = decider;
    }

    public static INetworkDecider getNetworkDecider() {
        return networkDecider;
    }

    public static void setGlobalOption(String key, Object value) {
        GlobalSettings.set(key, value);
    }

    public static Object notifyCoreEvent(int event, Map<String, ?> params) {
        return null;
    }
}
