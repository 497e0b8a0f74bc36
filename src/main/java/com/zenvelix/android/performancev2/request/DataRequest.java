/*
 * Splits the URLs found in a data object into groups and sends one protocol request per group on a
 * background executor. classifyUrls files each URL under the target that the environment adapter
 * reports for it, or, if there is none, under every biz the parser links it to. dispatchRequests
 * then builds one request per target and one per biz from those two maps. Each request gets the
 * option and scene set through the chained with-methods, so those methods must be called before
 * request().
 */
package com.zenvelix.android.performancev2.request;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.request.protocol.IDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRequest implements IDataRequest {

    Object mData;

    Option mOption;

    String mScene;

    IEnvAdapter mEnvAdapter;

    /**
     * Keyed by biz, so a URL linked to several bizs appears in each of their lists; keyed by
     * target in the map below. Neither map is cleared, so the lists keep growing across calls to
     * request().
     */
    Map<String, List<String>> mBizUrlMap = new HashMap<String, List<String>>();
    Map<String, List<String>> mTargetUrlMap = new HashMap<String, List<String>>();

    public DataRequest(IEnvAdapter envAdapter) {
        this.mEnvAdapter = envAdapter;
    }

    public DataRequest withData(Object data) {
        this.mData = data;
        return this;
    }

    public DataRequest withOption(Option option) {
        this.mOption = option;
        return this;
    }

    public DataRequest withScene(String scene) {
        this.mScene = scene;
        return this;
    }

    private void classifyUrls() {
        List<String> urls = DataParser.parseUrlsFromData(mData);
        if (urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            String target = null;
            if (mEnvAdapter != null) {
                target = mEnvAdapter.getTargetByUrl(url);
            }
            // A URL with a non-empty target goes only to mTargetUrlMap and is never checked
            // against bizs; a null adapter or an empty target falls through to the biz lookup.
            if (!TextUtils.isEmpty(target)) {
                List<String> urlList = mTargetUrlMap.get(target);
                if (urlList != null) {
                    urlList.add(url);
                } else {
                    urlList = new ArrayList<>();
                    urlList.add(url);
                    mTargetUrlMap.put(target, urlList);
                }
                continue;
            }
            Set<String> bizs = DataParser.getBizsByUrl(url);
            // URLs that match neither a target nor any biz are dropped here.
            if (bizs == null || bizs.isEmpty()) {
                continue;
            }
            for (String biz : bizs) {
                List<String> urlList = mBizUrlMap.get(biz);
                if (urlList != null) {
                    urlList.add(url);
                } else {
                    urlList = new ArrayList<>();
                    urlList.add(url);
                    mBizUrlMap.put(biz, urlList);
                }
            }
        }
    }

    private void dispatchRequests() {
        classifyUrls();
        if (mTargetUrlMap != null && !mTargetUrlMap.isEmpty()) {
            for (String target : mTargetUrlMap.keySet()) {
                List<String> urls = mTargetUrlMap.get(target);
                if (urls != null && !urls.isEmpty()) {
                    // The first URL of each group becomes the target page URL while the whole list
                    // goes to the parser, so the group [a, b] yields target page a and parser URLs
                    // [a, b].
                    PerformanceProtocol.createRequest()
                            .withTargetPageUrl(urls.get(0))
                            .withParserUrls(urls)
                            .withOption(mOption)
                            .withScene(mScene)
                            .request();
                }
            }
        }

        if (mBizUrlMap != null && !mBizUrlMap.isEmpty()) {
            for (String biz : mBizUrlMap.keySet()) {
                List<String> urls = mBizUrlMap.get(biz);
                if (urls != null && !urls.isEmpty()) {
                    // Biz requests carry their URLs in params under the key urlList instead of as
                    // parser URLs.
                    Map<String, Object> params = new HashMap<>();
                    params.put("urlList", urls);
                    PerformanceProtocol.createRequest()
                            .withBiz(biz)
                            .withOption(mOption)
                            .withScene(mScene)
                            .withParams(params)
                            .request();
                }
            }
        }
    }

    @Override
    public void request() {
        // Classification and dispatch run on the shared executor, so request() returns before any
        // sub-request is made.
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dispatchRequests();
            }
        });
    }

    @Override
    public Object getData() {
        return null;
    }
}
