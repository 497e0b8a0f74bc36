package mivevan.android.unicorn.network;

import com.uc.webview.export.internal.interfaces.INetworkDecider;

/**
 * Tells the web kernel which network loads a url: the app's network (2) for http(s) pages, the
 * kernel's own (0) for anything else. Urls listed in "uc_network_urls" use a decider that always
 * answers 0.
 */
public class TripNetworkDecider implements INetworkDecider {
    public static final int NETWORK_KERNEL = 0;
    public static final int NETWORK_APP = 2;

    @Override
    public int chooseNetwork(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return NETWORK_APP;
        }
        return NETWORK_KERNEL;
    }
}
