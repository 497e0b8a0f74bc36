/*
 * Decides whether lottie playback should be scaled back and reports each such case as a monitoring
 * alarm. checkDeviceDowngrade reads a config switch for render mode and then the device checks in
 * DeviceUtils, calling the matching listener methods. reportDowngrade sends every report, and each
 * public or private report method passes it its own code.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class ZenvelixLottieDowngradeRuler
{
    private void reportDeviceDowngrade() {
        this.reportDowngrade("1001");
    }
    
    /**
     * Commits a fail alarm under module "fliggylottie" and point "downgrade", with the JSON text
     * {"success":"true"} as argument, the given code and an empty message. Failures are only
     * logged.
     */
    private void reportDowngrade(final String s) {
        try {
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("success", "true");
            AppMonitor.Alarm.commitFail("fliggylottie", "downgrade", JSON.toJSONString((Object)hashMap), s, "");
        }
        catch (Exception ex) {
            UniApi.getLogger().error("ZenvelixLottieDowngradeRuler", ex);
        }
    }
    
    private void reportLowMemory() {
        this.reportDowngrade("1002");
    }
    
    public void checkDeviceDowngrade(final OnPlayLottieDowngradeListener onPlayLottieDowngradeListener) {
        // With no listener, nothing is checked or reported.
        if (onPlayLottieDowngradeListener == null) {
            return;
        }
        try {
            // The render-mode switch is read from config with default false and acts independently
            // of the device checks below.
            if (UniApi.getConfigCenter().getBoolean("lottie", "renderModeDowngrade", false)) {
                onPlayLottieDowngradeListener.onRenderModeDowngrade();
            }
            // Old or small devices are checked first. The low-memory check runs only when that
            // fails, so at most one report goes out per call, while both cases call
            // onPlayDowngradeRepeatCount.
            if (DeviceUtils.isDeviceDowngrade()) {
                this.reportDeviceDowngrade();
                onPlayLottieDowngradeListener.onPlayDowngradeRepeatCount();
            }
            else if (DeviceUtils.isLowMemory(StaticContext.getContext())) {
                this.reportLowMemory();
                onPlayLottieDowngradeListener.onPlayDowngradeRepeatCount();
            }
        }
        catch (Throwable t) {
            UniApi.getLogger().error("ZenvelixLottieDowngradeRuler", t);
        }
    }
    
    public void monitorDrawDowngrade() {
        this.reportDowngrade("1003");
    }
    
    public void monitorParseDowngrade() {
        this.reportDowngrade("1004");
    }
    
    public interface OnPlayLottieDowngradeListener
    {
        void onPlayDowngradeRepeatCount();
        
        void onRenderModeDowngrade();
    }
}
