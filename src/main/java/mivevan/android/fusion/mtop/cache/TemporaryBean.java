/*
 * Holds one cache group's entries in insertion order, each with its key, bytes and write time,
 * plus the group's count and expiry limits.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于内存临时存储
 */
public class TemporaryBean implements Serializable {

    /** 子数据对象 这里默认是一条 **/
    List<SubTemporary> list;

    /**
     * Maximum entries before putData drops the oldest; at zero or below, nothing is ever dropped.
     */
    public int countLimit = 1;

    /**
     * Expiry in seconds; -1 means the entry never expires.
     */
    public int timeLimit = -1;

    public void putData(String key, byte[] data, long timestamp) {
        SubTemporary subTemporary = new SubTemporary();
        subTemporary.key = key;
        subTemporary.data = data;
        subTemporary.timestamp = timestamp;
        if (list == null) {
            list = new ArrayList<SubTemporary>();
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            SubTemporary item = list.get(i);
            if (item != null && TextUtils.equals(item.key, key)) {
                index = i;
                break;
            }
        }
        // Replacing a key first removes its old entry, so each key appears at most once.
        if (index != -1 && list.size() > index) {
            list.remove(index);
            TrackCacheUtils.trackCacheEvent("offline_update_cache", true, key);
        }
        // With countLimit 1 and list [A], putting B removes A, leaving [B].
        if (list.size() == countLimit && list.size() > 0) {
            list.remove(0);
            TrackCacheUtils.trackCacheEvent("offline_cache_control", true, key);
        }
        list.add(subTemporary);
    }


    public static class SubTemporary {
        public String key;

        public byte[] data;

        public long timestamp;
    }
}
