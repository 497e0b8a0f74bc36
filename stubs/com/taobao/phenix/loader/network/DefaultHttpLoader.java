// Stand-in for com.taobao.phenix.loader.network.DefaultHttpLoader (outside image loader): the server
// cannot be had, so every load fails as it does offline.
package com.taobao.phenix.loader.network;

import java.net.UnknownHostException;
import java.util.Map;

public class DefaultHttpLoader implements HttpLoader {
    @Override
    public void load(String url, Map<String, String> extras, FinishCallback callback) {
        callback.onError(new UnknownHostException("no network for " + url));
    }
}
