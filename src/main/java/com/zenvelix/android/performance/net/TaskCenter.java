/*
 * Routes a page's result to the listener registered under its page id. registerCallback keeps one
 * listener per id in a plain HashMap with no locking. notifyResult looks the listener up; if it
 * also implements PerfTrack, it first gets trackMap merged with any "extra_info" map from data.
 * The listener then gets onSuccess with the "cache" value and "type", or onFailure with trackMap
 * when there is no cache.
 */
package com.zenvelix.android.performance.net;

import com.zenvelix.android.performance.v2.net.PerfTrack;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

/**
 * 任务中心
 */
public class TaskCenter {

    private HashMap<String, RequestListener> listeners = new HashMap<String, RequestListener>();
    public void notifyResult(String pageId, HashMap<String, Object> data, HashMap<String, String> trackMap){
        try {
            // An id that is unknown or unregistered gives null, and the whole call does nothing.
            RequestListener listener = listeners.get(pageId);
            Object result = null;
            String type = "";

            if(listener != null) {
                if (listener instanceof PerfTrack) {
                    if(trackMap == null){
                        // The map is created so that a PerfTrack listener always gets a non-null
                        // map, even when the caller passed none.
                        trackMap = new HashMap<>();
                    }
                    if(data != null && data.get("extra_info") instanceof HashMap){
                        trackMap.putAll((HashMap<String, String>)data.get("extra_info"));
                    }
                    ((PerfTrack) listener).perfTrack(trackMap);
                }
                if (data != null && data.get("cache") != null) {
                    result = data.get("cache");
                    // A "type" value that is not a String throws ClassCastException, and the outer
                    // catch only prints it.
                    type = (String) data.get("type");
                    listener.onSuccess(result, type);
                } else {
                    listener.onFailure(trackMap);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void registerCallback(String pageId, RequestListener l){
        listeners.put(pageId, l);
    }

    public void unregisterCallback(String pageId){
        // This stores null instead of removing the key, so notifyResult later finds a null
        // listener and skips.
        listeners.put(pageId, null);
    }
}
