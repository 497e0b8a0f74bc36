/*
 * Singleton facade over dynamic resources. init and checkConfig resolve the Android context from
 * StaticContext and pass it to the resource utilities or to the config updater. The two lookup
 * methods pass key and file name straight to DynamicResourceUtils and need no context.
 */
package com.taobao.trip.commonservice;

import android.content.Context;

import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.commonservice.impl.update.DynamicConfigUpdate;

import mivevan.android.context.StaticContext;

import java.io.InputStream;

public class DynamicResourceManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DynamicResourceManager instance = new DynamicResourceManager();
    
    /**
     * Reads StaticContext twice in a row with no wait between the reads, so if both reads return
     * null, callers get null.
     */
    private Context resolveContext() {
        Context realContext = StaticContext.getContext();
        // Ask once more if the context was not available yet
        if (realContext == null) {
            realContext =  StaticContext.getContext();
        }
        return realContext;
    }
    
    public static DynamicResourceManager getInstance() {
        return instance;
    }
    
    public void init() {
        DynamicResourceUtils.getInstance().initDynamicResource(this.resolveContext());
    }
    
    public void checkConfig() {
        DynamicConfigUpdate.getInstance(this.resolveContext()).requireConfigUpdate();
    }
    
    public String getResourceAbsolutePath(String key, String fileName) {
        return DynamicResourceUtils.getInstance().getResourceAbsolutePath(key, fileName);
    }
    
    public InputStream getResourceInputStream(String key, String fileName) {
        return DynamicResourceUtils.getInstance().getResourceInputStream(key, fileName);
    }
}
