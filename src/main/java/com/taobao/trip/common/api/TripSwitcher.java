/*
 * Process-wide static store of named switches, filled by setSwitch and read through getValue,
 * hasSwitch and isSwitchOn.
 */
package com.taobao.trip.common.api;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TripSwitcher {

    /**
     * putAll merges, so later maps overwrite matching keys and no key is ever removed;
     * ConcurrentHashMap rejects null keys and values, so such an entry throws.
     */
    private static Map<String, Object> switches = new ConcurrentHashMap<String, Object>();
    private static final String LOG_TAG = TripSwitcher.class.getSimpleName();

    /**
     * Casts the stored value, so a switch set to a non-String value throws ClassCastException
     * here.
     */
    public static String getValue(String key){
        return (String)switches.get(key);
    }

    public static boolean hasSwitch(String switchName) {
        if(switches.containsKey(switchName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the exact string "open" counts as on; for example "OPEN" or a Boolean true reads as
     * OFF.
     */
    public static boolean isSwitchOn(String switchName) {
        if(hasSwitch(switchName) && "open".equals(switches.get(switchName))) {
            UniApi.getLogger().d(LOG_TAG, switchName + ": ON");
            return true;
        } else {
            UniApi.getLogger().d(LOG_TAG, switchName + ": OFF");
            return false;
        }
    }

    public static void setSwitch(Map<String, Object> map) {
        if(map == null) {
            return;
        }
        UniApi.getLogger().d(LOG_TAG, "setSwitch:" + JSON.toJSONString(map));
        switches.putAll(map);
    }

}
