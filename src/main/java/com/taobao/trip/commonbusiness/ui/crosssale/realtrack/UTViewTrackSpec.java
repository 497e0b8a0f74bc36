/*
 * Keeps a process-wide record of exposure keys already committed. It is an LRU cache of 200
 * entries, so the oldest keys drop out and can be tracked again.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

import androidx.collection.LruCache;

public class UTViewTrackSpec {

    private static LruCache lruCache = new LruCache(200);

    public static boolean containsKey(String key){
        if(key == null){
            return false;
        }
        return lruCache.get(key) != null;
    }

    public static void putKey(String key){
        lruCache.put(key,new Boolean(true));
    }

    public static void removeKey(String key){
        if(key == null){
            return;
        }
        lruCache.remove(key);
    }

    public static void removeAll(){
        lruCache.evictAll();
    }
}
