/*
 * Sends module-level tracking events. Callers fill a ZenvelixUITrackData through its chained
 * setters and pass it to uploadWidgetData. That method runs upload, ignores a null object, and
 * logs any Throwable as a warning instead of passing it on.
 */
package com.taobao.trip.commonbusiness.utils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片级的UT埋点
 */
public class WidgetUTUtil {
    public static void uploadWidgetData(ZenvelixUITrackData data) {
        if (data != null){
            try {
                data.upload();
            }catch (Throwable e){
                UniApi.getLogger().warn("WidgetUTUtil",e);
            }
        }
    }

    /**
     * client_type is always "Android" because no setter changes it. Each setter returns the same
     * instance, so fields can be chained before one upload.
     */
    public static class ZenvelixUITrackData {
        private String module_id;
        private String module_name;
        private String page_spm;
        private String client_type = "Android";

        public ZenvelixUITrackData setModule_id(String module_id) {
            this.module_id = module_id;
            return this;
        }

        public ZenvelixUITrackData setModule_name(String module_name) {
            this.module_name = module_name;
            return this;
        }

        public ZenvelixUITrackData setPage_spm(String page_spm) {
            this.page_spm = page_spm;
            return this;
        }

        /**
         * Fields never set are sent as null values. All four go out in one "zenvelixUI" commit
         * event.
         */
        public void upload() {
            Map<String, String> map = new HashMap<>(4);
            map.put("module_id", module_id);
            map.put("module_name", module_name);
            map.put("page_spm", page_spm);
            map.put("client_type", client_type);
            UniApi.getUserTracker().trackCommitEvent("zenvelixUI", null, map);
        }
    }
}
