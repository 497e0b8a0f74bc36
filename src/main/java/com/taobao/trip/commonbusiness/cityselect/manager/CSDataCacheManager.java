/*
 * Loads a city list for a request, first from a SharedPreferences cache and then always from the
 * network. sendRequest runs on the global executor. If the proxy allows caching and a legal cached
 * copy parses, that copy is delivered at once, and its version is sent as dataVersion so the
 * server can answer notModified. The network reply is processed in a second executor task. It is
 * delivered only when no cached copy was shown, and it is written back to the cache unless it is
 * notModified or the biz type is bus.
 */
package com.taobao.trip.commonbusiness.cityselect.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSCityListNet;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CSDataCacheManager {

    private static final String SP_FILE_NAME = "CS_DATA_CACHE";
    /**
     * Set at the start of every sendRequest and read later by isCacheable from a background task,
     * so overlapping requests on one instance see the most recent caller's biz type.
     */
    private String mBizType;

    public interface CSDataCallback {
        void onDataSuccess(@NonNull CityListResponseData data);

        /**
         * Also used for a null response body, and for a notModified reply when no cached copy was
         * delivered.
         */
        void onDataError(int type, MtopResponse mtopResponse, Object retObj);
    }

    public CSDataCacheManager() {
    }

    /**
     * Builds a key such as bizType "bus", region "1" and subType "a" giving "bus_1_a". A null
     * field is written as the text "null" by string concatenation.
     */
    private String buildCacheKey(CSCityListNet.CityListRequest request) {
        if (request != null) {
            return request.bizType + "_" + request.region + "_" + request.subType;
        }
        return null;
    }

    /**
     * A notModified reply carries no fresh list, so it must not overwrite the stored copy.
     */
    private boolean isCacheable(CityListResponseData data) {
        if (data == null || data.notModified) {
            return false;
        }

        // 汽车票业务不缓存
        if("bus".equals(mBizType)){
            return false;
        }

        return true;
    }

    private void saveToCache(String cacheKey, CityListResponseData data) {
        if (isCacheable(data)) {
            // Circular reference detection is off, so repeated objects are written in full rather
            // than as JSON references. apply writes asynchronously.
            SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), SP_FILE_NAME).edit()
                    .putString(cacheKey, JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect))
                    .apply();
        }
    }

    public void sendRequest(CSCityListNet.CityListRequest request, final CSDataCallback callback, @NonNull final BaseCSProxy csProxy) {
        // request is dereferenced here before any null check, so it must not be null.
        mBizType = request.bizType;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String cacheKey;
                String cacheString;
                // With caching off, both values are null, so the cache read is skipped and the
                // later save is skipped because the key is empty.
                if (!csProxy.isListDataUseCache()) {
                    cacheKey = null;
                    cacheString = null;
                } else {
                    cacheKey = buildCacheKey(request);
                    cacheString = SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), SP_FILE_NAME).getString(cacheKey, null);
                }

                boolean cacheSuccess = false;
                if (!TextUtils.isEmpty(cacheString)) {
                    CityListResponseData cacheData = null;
                    try {
                        // A parse failure is logged and treated as a cache miss.
                        cacheData = JSON.parseObject(cacheString, CityListResponseData.class);
                    } catch (Throwable throwable) {
                        UniApi.getLogger().warn("CitySelect", throwable);
                    }
                    // A cached copy only counts as a hit when it is legal and a callback exists.
                    // Otherwise cacheSuccess stays false and the network result is delivered.
                    if (cacheData != null && cacheData.isLegal() && callback != null) {
                        callback.onDataSuccess(cacheData);
                        //缓存过，就在本次请求的时候把版本号加上，返回不变的话就不用再刷一次
                        if (!TextUtils.isEmpty(cacheData.version)) {
                            request.dataVersion = cacheData.version;
                        }

                        cacheSuccess = true;
                    }
                }

                // Final so the anonymous listener can read it. When true, the network result must
                // reach the callback.
                final boolean needRefreshNetData = !cacheSuccess;

                // The network request is sent on a hit as well as on a miss. A hit only changes
                // dataVersion and whether the reply is delivered.
                RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int type, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object retObj) {
                        // Replies of any other type produce no callback at all.
                        if (baseOutDo instanceof CSCityListNet.CityListResponse) {
                            final CityListResponseData responseData = ((CSCityListNet.CityListResponse) baseOutDo).getData();
                            if (callback != null) {
                                if (responseData != null && !responseData.notModified) {
                                    GlobalExecutorService.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // dealCityData runs even when the result will not be
                                                // delivered. If it throws, the failure is logged and
                                                // the save below still runs.
                                                responseData.dealCityData();
                                                if (needRefreshNetData) {
                                                    callback.onDataSuccess(responseData);
                                                }
                                            } catch (Throwable throwable) {
                                                UniApi.getLogger().warn("CitySelect", throwable);
                                            }

                                            // An empty key means caching was off for this request.
                                            if (!TextUtils.isEmpty(cacheKey)) {
                                                saveToCache(cacheKey, responseData);
                                            }
                                        }
                                    });
                                } else if (responseData == null || needRefreshNetData) {
                                    // Null data is reported as an error. notModified is one only
                                    // when no cached copy was delivered.
                                    callback.onDataError(type, mtopResponse, retObj);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int type, MtopResponse mtopResponse, Object retObj) {
                        // Errors are reported even after a cached copy was delivered, so a caller
                        // can see success followed by an error.
                        if (callback != null) {
                            callback.onDataError(type, mtopResponse, retObj);
                        }
                    }

                    @Override
                    public void onSystemError(int type, MtopResponse mtopResponse, Object retObj) {
                        if (callback != null) {
                            callback.onDataError(type, mtopResponse, retObj);
                        }
                    }
                }).reqMethod(MethodEnum.POST).startRequest(CSCityListNet.CityListResponse.class);
            }
        });
    }
}
