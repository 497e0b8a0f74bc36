/*
 * Reports cache errors and events. Errors go to the UniApi logger, and hits, write backs and
 * evictions go to the user tracker as events carrying a success flag. Each method catches its own
 * exceptions, so a reporting failure never interrupts a cache operation.
 */
package mivevan.android.fusion.mtop.cache;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class TrackCacheUtils {

    /**
     * 日志跟踪
     *
     * @param tag        标签名
     * @param errMessage 异常内容
     */
    public static void trackError(String tag, String errMessage) {
        try {
            // Logged under this class's simple name.
            UniApi.getLogger().e(TrackCacheUtils.class.getSimpleName(), errMessage);
            Map<String, String> errorMap = new HashMap<>(2);
            errorMap.put("errorMsg", errMessage);
            errorMap.put("tag", tag);
            JSON.toJSONString(errorMap);
        } catch (Exception e) {
            UniApi.getLogger().e(TrackCacheUtils.class.getSimpleName(), e.getMessage());
        }
    }

    public static void trackSuccess(String event, boolean success) {
        try {
            Map<String, String> map = new HashMap<>(1);
            map.put("success", success + "");
            UniApi.getUserTracker().trackEvent(event, null, map);
        } catch (Exception e) {
            // A tracking failure is logged at debug level and then passed on to trackError.
            UniApi.getLogger().d(TrackCacheUtils.class.getSimpleName(), e.getMessage());
            trackError(TrackCacheUtils.class.getSimpleName(), e.getMessage());
        }
    }

    public static void trackCacheEvent(String event, boolean success, String encodeMtop) {
        try {
            // Cache keys are stored encoded, so the key is decoded back to the API name before it
            // is reported.
            String mtop = ZenvelixCacheUtils.decode(encodeMtop);
            Map<String, String> map = new HashMap<>(2);
            map.put("success", success + "");
            map.put("mtop", mtop);
            UniApi.getUserTracker().trackEvent(event, null, map);
        } catch (Exception e) {
            UniApi.getLogger().d(TrackCacheUtils.class.getSimpleName(), e.getMessage());
            trackError(TrackCacheUtils.class.getSimpleName(), e.getMessage());
        }
    }

}
