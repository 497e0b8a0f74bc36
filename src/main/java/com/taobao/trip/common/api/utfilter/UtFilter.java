/*
 * Keeps a process-wide map from tracking-point names to rules and answers whether a name is
 * switched off. setFilterRule merges new rules in and overwrites names already present, and filter
 * returns true only when the stored rule equals "close".
 */
package com.taobao.trip.common.api.utfilter;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class UtFilter {
    private static final String TAG = "UtFilter";
    /**
     * Never cleared, so rules accumulate across setFilterRule calls.
     */
    private static Map<String,Object> filterRules = new HashMap<String,Object>();
    /**
     * 根据utName判断是否被关闭
     * @param utName 埋点名称
     * @return 是否被关闭
     */
    public static boolean filter(String utName){
        UniApi.getLogger().d(TAG, "utname:" + utName);
        // Any rule other than the string "close", including null, leaves the point open.
        if(filterRules.containsKey(utName)){
            if("close".equals(filterRules.get(utName))){
                UniApi.getLogger().d(TAG, "utclose:" + utName);
                return true;
            }
        }else{
            UniApi.getLogger().d(TAG, "utopen:" + utName);
            return false;
        }
        UniApi.getLogger().d(TAG, "utopen:" + utName);
        return false;
    }

    /**
     * 添加过滤规则
     * @param map 规则
     */
    public static void setFilterRule(Map<String,Object> map){
        UniApi.getLogger().d(TAG, "setRule:" + JSON.toJSONString(map));
        filterRules.putAll(map);
    }

}
