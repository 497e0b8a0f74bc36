/*
 * Wraps the advertising SDK for the app behind one lazily built instance that holds the
 * Application taken from StaticContext when the holder class loads. init starts the SDK once,
 * handleADUrl rewrites ad links, and trackShowWithIfs reports exposures. Exceptions from the SDK
 * are printed and swallowed, so callers get null or nothing instead of a crash.
 */
package com.taobao.trip.common.app.ad;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.alimama.cpm.ifs.IfsBuilder;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

public class AliMaMaADTrack {


    public static AliMaMaADTrack getInstance() {
        return InstanceHolder.instance;
    }

    private Application application ;
    private boolean initialized;



    /**
     * Returns null when the url is empty or when the SDK throws. Otherwise it returns whatever the
     * SDK gives back for the url and the confirm flag.
     */
    public String handleADUrl(String url,boolean showConfirm) {
        String realUrl = null ;
        if(TextUtils.isEmpty(url)) return realUrl ;
        try {
            realUrl = AlimamaAdvertising.instance().handleAdUrl(url, showConfirm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realUrl ;
    }



    /**
     * Only the first call with a non-null application reaches the SDK. Later calls are ignored,
     * even when they pass different extraInfo.
     */
    public void init(Application application, HashMap<String, Object> extraInfo) {
        if (!initialized && application != null) {
            AlimamaAdvertising.instance().init(application, extraInfo);
            initialized = true ;
        }
    }

    /**
     * Uses the application captured at construction, not the one passed to init. Does nothing when
     * that application is null or the exposure url is empty. An empty scene, page or params is
     * left off the builder before commit.
     */
    public void trackShowWithIfs(String exposureUrl, String sceneName, String pageName, Map<String, String> params) {
        if(this.application!=null&&!TextUtils.isEmpty(exposureUrl)){
        try {
            // 初始化曝光
            IfsBuilder ifsBuilder = AlimamaAdvertising.instance().buildIfsExposure(this.application, exposureUrl);
            // 添加动态标参
            if(!TextUtils.isEmpty(sceneName)){
                ifsBuilder.withArgNamespace(sceneName);
            }
            if(!TextUtils.isEmpty(pageName)){
                ifsBuilder.withArgPid(pageName);
            }
            if(params!=null&&!params.isEmpty()){
                ifsBuilder.withArgs(params);
            }
            // 提交
            ifsBuilder.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

    private AliMaMaADTrack(Application application) {
        this.application = application;
    }

    private static class InstanceHolder {
        static AliMaMaADTrack instance = new AliMaMaADTrack(StaticContext.getApplication());
    }
}
