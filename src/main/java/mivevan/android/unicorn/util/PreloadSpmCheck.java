/*
 * Page tracker registered through AutoService whose only working hook is onPageRename, which
 * refreshes preloading for the renamed page. It preloads all SSR pages when SSR is enabled, or
 * else rechecks the SSR config against the new spmCnt. It then notifies the resource manager for
 * native pages or hands webview pages to JsRuntime. All other callbacks do nothing, and
 * getPageName returns null.
 */
package mivevan.android.unicorn.util;

import android.os.Bundle;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.RequestManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;

import java.util.Map;

@AutoService(PageTracker.class)
public class PreloadSpmCheck implements PageTracker {

    @Override
    public void onPageRename(Object page, String spmCnt) {
        if (ConfigManager.getInstance().isSSREnabled()) {
            SSRCacheManager.getInstance().preloadAll();
        } else {
            // 更新当前page
            RequestManager.getInstance().checkSsrConfig(spmCnt);
        }
        // The cast to TrackUrlParams below relies on ActWebviewActivity being one; any other page
        // takes the spm-based manifest check with the OnCreate state.
        boolean isWebview = page instanceof ActWebviewActivity;

        if (!isWebview) {
            // 非webview页面直接通知页面变化
            ResourceManager.getInstance().checkManifestWithSpmCnt(spmCnt, ResourceManager.State.OnCreate);
        }

        // webview页面交给JsRuntime更新当前页面
        if (isWebview) {
            JsRuntime.getInstance().onPageEnter((TrackUrlParams) page);
        }
    }

    @Override
    public void onPageEnter(Object o) {

    }

    @Override
    public void attach(TrackContext trackContext) {

    }

    @Override
    public void onPageLeave(Object o, String s) {

    }

    @Override
    public void updatePageParams(Map<String, String> map) {

    }

    @Override
    public void setPageParams(Object o, Map<String, String> map) {

    }

    @Override
    public void onPageUpdate(Object o, String s, Bundle bundle) {

    }

    @Override
    public void onPageEvent(Object o, String s, Map<String, String> map) {
    }

    @Override
    public String getPageName() {
        return null;
    }

    public void trackPageLeave(Object o) {

    }
}
