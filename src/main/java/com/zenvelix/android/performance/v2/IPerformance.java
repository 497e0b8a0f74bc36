package com.zenvelix.android.performance.v2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

/** The page performance kit as pages call it: prefetch requests, their callbacks, caches and preview data. */
public interface IPerformance {
    void cleanCacheData(String scene, String biz, String subScene);

    String getBizByUrl(String url);

    HashMap<String, Object> getCacheData(String tag, String biz, String subScene);

    HashMap<String, Object> getCacheData(String tag, String biz, String subScene, Option option);

    ConfigCenter getConfigCenter();

    Object getPreRenderData(Context context, String key, IPreViewHelper preViewHelper);

    Object getPreRenderDataWeb(String biz, String url, String tag);

    boolean hasValidCache(@Nullable String tag, @NonNull String biz, @Nullable Option option, @Nullable String subScene);

    boolean hasValidCache(String biz, Option option);

    boolean isPreReqEnable(String biz, boolean defValue);

    boolean isTaskRunning(String biz);

    boolean isTaskRunning(@NonNull String biz, @Nullable String scene, @Nullable String type);

    void onLowMemory();

    boolean registerPreRequestCallback(String key, RequestListener requestListener);

    boolean registerPreRequestCallback(String scene, String biz, String type, Option option, RequestListener requestListener);

    void sendPreRequest(Bundle bundle, String identify);

    void sendPreRequest(Bundle bundle, String biz, String type, Option option);

    void setCacheData(String tag, String biz, Option option, String subScene, Object data);

    void setCacheData(String tag, String biz, Option option, String subScene, String cacheType, Object data);

    void setPreRenderData(Context context, Object data);

    void unregisterPreRequestCallback(String key);

    void unregisterPreRequestCallback(String key, String scene, String type);

    void updateTemplateInfo(Context context, IPreViewHelper preViewHelper, Object value);

    void updateTemplateInfo(Context context, String key, IPreViewHelper preViewHelper, Object value);

    void updateTemplateInfoForWeb(String biz, String url, String tag, Object saveData);
}
