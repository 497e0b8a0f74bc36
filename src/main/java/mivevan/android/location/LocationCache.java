/*
 * Keeps the last saved location in memory and in a preferences file, loading the stored copy when
 * built. Saving stamps the location with the current time and updates memory and storage under one
 * lock. Freshness checks compare that stamp with the current time.
 */
package mivevan.android.location;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.location.internal.CachedLocation;
import mivevan.android.location.internal.LocationLog;

/**
 * 定位结果缓存
 */
class LocationCache {
    /**
     * Volatile and also read under the lock, so readers see the object as set by the last save.
     */
    private volatile CachedLocation cachedLocation;
    private final Object lock = new Object();//同步锁
    private SharedPreferences prefs;

    public LocationCache(){
        prefs = FSharedPreferences.getSharedPreferences("Zenvelix_location_sp_cache");
        // 尝试从持久化中加载数据
        String cache = prefs.getString("last_valid_location", null);
        LocationLog.log("LocationCache", "init cache is " + cache);
        if (!TextUtils.isEmpty(cache)) {
            // Parsed once here; later saves replace it without reading the file again.
            cachedLocation = JSON.parseObject(cache, CachedLocation.class);
        }
    }


    private void setCachedLocation(CachedLocation cachedLocation) {
        this.cachedLocation = cachedLocation;
    }

    private void persistLocation(CachedLocation location) {
        String json =JSON.toJSONString(location);
        // commit writes before returning, and runs inside the lock held by saveLocation.
        prefs.edit().putString("last_valid_location", json).commit();
    }

    /**
     * 获取本地缓存的Location
     *
     * @return LocationVO 缓存的位置信息
     */
    public LocationVO getLocation() {
        LocationLog.log("LocationCache", "read cache");
        synchronized (lock) {
            if (cachedLocation != null) {
                return cachedLocation.getLocation();
            }
        }

        return null;
    }
    /**
     * 获取本地缓存的Location
     *
     * @param maxMs 缓存过期时间
     * @return LocationVO 缓存的位置信息
     */
    LocationVO getLocationIfFresh(long maxMs) {
        if (isFresh(maxMs)) {
            return getLocation();
        }
        return null;
    }

    /**
     * With nothing cached the stamp is -1, so the age is now plus one and is fresh only for a huge
     * maxMs; getLocation then still returns null. Example: stamp now minus 30000 with maxMs 60000
     * gives 30000, which is fresh.
     */
    boolean isFresh(long maxMs) {
        return (System.currentTimeMillis() - getCacheTime()) <= maxMs;
    }

    long getCacheTime() {
        synchronized (lock) {
            if (cachedLocation != null) {
                return cachedLocation.getLocateTime();
            }
        }

        return -1;
    }
    void saveLocation(LocationVO location) {
        LocationLog.log("LocationCache", "write cache");
        if (location == null) {
            return;
        }
        // The stamp is the save time, not the time the location was found.
        long currentTime = System.currentTimeMillis();
        CachedLocation cachedLocation = new CachedLocation(location, currentTime);

        // Memory and storage change together, so getLocation and getCacheTime never see one
        // without the other from this method.
        synchronized (lock) {
            this.setCachedLocation(cachedLocation);
            this.persistLocation(cachedLocation);
        }
    }

}
