// Stand-in for com.taobao.phenix.loader.network.HttpLoader (outside image loader): loads the bytes of a
// URL over HTTP and reports to its callback.
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;

import java.util.Map;

public interface HttpLoader {
    interface FinishCallback {
        void onError(Exception e);

        void onFinished(ResponseData responseData, boolean needRetry, boolean httpHit);

        void onFinished(ResponseData responseData);
    }

    void load(String url, Map<String, String> extras, FinishCallback callback);
}
