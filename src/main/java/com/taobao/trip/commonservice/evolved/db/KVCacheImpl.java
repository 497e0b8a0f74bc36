/*
 * Exposes DBManager's synchronous key-value methods as the KVCache service, registered through
 * AutoService so a service loader can find it. Each call delegates to the shared singleton.
 */
package com.taobao.trip.commonservice.evolved.db;

import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;

@AutoService(KVCache.class)
public class KVCacheImpl implements KVCache {

    @Override
    public void delValue(String key) {
        DBManager.getInstance().delValue(key);
    }

    @Override
    public String getValueFromKey(String key) {
        return DBManager.getInstance().getValueFromKey(key);
    }

    @Override
    public void setKeyValue(String key, String value) {
        DBManager.getInstance().setKeyValue(key, value);
    }
}
