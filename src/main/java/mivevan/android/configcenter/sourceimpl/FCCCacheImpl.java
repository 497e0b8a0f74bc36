/*
 * Reads configuration back from the stored per-namespace cache, either as the raw stored string or
 * as that string parsed as a JSON object into a flat string map.
 */
package mivevan.android.configcenter.sourceimpl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.configcenter.cache.FCCCacheSharedPreferences;
import mivevan.android.configcenter.source.FCCSource;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ZenvelixConfigCenter的FCCSource基于本地缓存的实现类
 */
public class FCCCacheImpl implements FCCSource {
    public FCCCacheImpl() {}

    @Override
    public String getCustomConfig(String s) {
        return  FCCCacheSharedPreferences.getData(s);
    }

    /**
     * Returns null when nothing is stored, when parsing fails (the exception is logged) or when
     * the object is empty. Every exit logs the elapsed uptime in milliseconds.
     */
    @Override
    public Map<String, String> getConfigs(String s) {
        long begin = SystemClock.uptimeMillis();
        String data = FCCCacheSharedPreferences.getData(s);
        if(TextUtils.isEmpty(data)){
            UniApi.getLogger().d("FCCCacheImpl","耗时="+(SystemClock.uptimeMillis()-begin));

            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(data);
        } catch (Exception e) {
            UniApi.getLogger().e("FCCCacheImpl", e);
        }
        if(jsonObject==null||jsonObject.isEmpty()){
            UniApi.getLogger().d("FCCCacheImpl","耗时="+(SystemClock.uptimeMillis()-begin));

            return null;
        }
        Map<String,String> result=new HashMap<>();
        Set<String> keySet = jsonObject.keySet();
        // Each value is read as a string, so a stored {"a":1} gives a map with a → "1".
        for (String key : keySet) {
            String string = jsonObject.getString(key);
            result.put(key,string);
        }

        UniApi.getLogger().d("FCCCacheImpl","耗时="+(SystemClock.uptimeMillis()-begin));

        return result;
    }
}
