/*
 * Caches items in three layers: an LRU index created with capacity 100 that is keyed by id and
 * cacheMode and holds ItemVOs without payload, one ICacheAdapter per cacheMode that holds the
 * payload, and an optional disk cache. Writes put a copy that carries data into the adapter, and
 * into disk when enabled, and a stripped ItemVO into the LRU. Reads take the LRU entry, fill a
 * copy of it from the adapter, and check its age against the option's expiry. A fresh disk hit is
 * promoted back through saveItem into the adapter and the LRU.
 */
package com.zenvelix.android.performancev2.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheSaveListener;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.log.LogCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CacheManager {
    public static final String CACHE = "cache";
    public static final String CACHE_EXTRA = "extra_info";
    public static final String CACHE_MODE_DEFAULT = "default";
    public static final String EXPIRED = "expired";
    /**
     * One adapter per cacheMode key; for a mode with no adapter, reads return a null cache and
     * data writes are dropped.
     */
    private final ConcurrentMap<String, ICacheAdapter> adapters = new ConcurrentHashMap<>();
    /**
     * Holds ItemVO entries with their data cleared; the capacity 100 is also printed by
     * getStatusDesc.
     */
    private final FPLruCache<ItemVO> memoryCache = new FPLruCache<>(100);
    private final DiskCache diskCache;
    /**
     * Told the id after each successful saveData that carries data; may be null.
     */
    private ICacheSaveListener saveListener;

    public CacheManager(Context context) {
        this(context, null);
    }

    public CacheManager(Context context, ICacheSaveListener listener) {
        this.diskCache = new DiskCache(context);
        saveListener = listener;
        // Keeps adapters in step with the LRU: an entry that leaves the index also loses its
        // payload in the adapter of its own cacheMode, and PerfContextManger is told its id.
        this.memoryCache.setRemoveListener(new FPLruCache.IFPEntryRemoveListener() {
            @Override
            public void onEntryRemoved(Object value) {
                if (value instanceof ItemVO) {
                    String id = ((ItemVO) value).id;
                    PerfContextManger.onCacheRemoved(id);

                    ICacheAdapter adapter = adapters.get(((ItemVO) value).option.cacheMode);
                    if (adapter != null) {
                        adapter.removeCache(id);
                    }
                }
            }
        });
    }

    /**
     * Marks the result expired; cache here is the value converted by getExpiredData, which may be
     * null.
     */
    public static HashMap<String, Object> wrapExpiredResult(Object cache, Map<String, Object> extraMap) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(CACHE, cache);
        map.put(EXPIRED, true);
        map.put(CACHE_EXTRA, extraMap);
        return map;
    }

    @NonNull
    public static HashMap<String, Object> wrapResult(Object cache) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(CACHE, cache);
        return map;
    }

    @NonNull
    public static HashMap<String, Object> wrapResult(Object cache, Map<String, Object> extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(CACHE, cache);
        map.put(CACHE_EXTRA, extra);
        return map;
    }

    /**
     * Round-trips fastjson objects and arrays through a JSON string, so changing the result does
     * not touch the cached value; any other type is returned as the same reference.
     */
    private static Object deepCopy(Object cache) {
        if(cache instanceof JSONObject){
            return JSON.parseObject(JSON.toJSONString(cache));
        }else if(cache instanceof JSONArray){
            return JSON.parseArray(JSON.toJSONString(cache));
        }
        return cache;
    }

    /**
     * The LRU entry for id, filled from the adapter, or null when either has nothing. A copy is
     * filled, so the payload-free LRU entry is never given data.
     */
    private ItemVO getFilledItem(ICacheAdapter adapter, String id, String cacheMode) {
        ItemVO item = this.memoryCache.get(id, cacheMode);
        if (item == null) {
            return null;
        }
        return adapter.getCache(item.copy());
    }

    /**
     * A null context or an empty identifier does nothing; otherwise the entry is removed from the
     * LRU and from disk by id.
     */
    public void cleanCache(PerfContext context) {
        if (context == null) {
            return;
        }
        String id = context.getIdentifier();
        if (!TextUtils.isEmpty(id)) {
            this.memoryCache.remove(id, context.getOption().cacheMode);
            this.diskCache.remove(id);
        }
    }

    /**
     * Empties the LRU and disk and resets PerfContextManger; adapters are not cleared directly
     * here.
     */
    public void clear() {
        this.memoryCache.removeAll();
        this.diskCache.removeAll();
        PerfContextManger.clear();
    }

    /**
     * Builds one context per LRU key, created from the id alone; a null key set gives an empty
     * result.
     */
    public Set<PerfContext> getAllCacheModels() {
        Set<PerfContext> result = new HashSet<>();
        Set<String> keys = getKeySet();
        if (keys != null) {
            for (String id : keys) {
                result.add(PerfContextManger.createContext(id, null, null));
            }
        }
        return result;
    }

    public HashMap<String, Object> getData(@NonNull PerfContext context) {
        return getData(context, true);
    }

    /**
     * Lookup order is the adapter for the option's cacheMode, then the LRU entry filled from that
     * adapter, then disk if enabled. Ages use a strict less-than, so with memoryCacheExpiredTime
     * 60000 an entry saved 59999 ms ago is served and one saved 60000 ms ago counts as expired.
     */
    public HashMap<String, Object> getData(@NonNull PerfContext context, boolean needLog) {
        Option option = null;
        ItemVO cacheItemVO = null;
        ItemVO tmp = null;
        if (context != null) {
            option = context.getOption();
            cacheItemVO = new ItemVO(context.getIdentifier());
            cacheItemVO.option = option;

            // Without an adapter, even a disk entry is not consulted.
            ICacheAdapter adapter = adapters.get(option.cacheMode);
            if (adapter == null) {
                if (needLog) {
                    LogCenter.log("getCacheFailed", context.getBiz(), cacheItemVO.id, "no adapter " + option.cacheMode);
                }
                return wrapResult(null);
            }
            tmp = getFilledItem(adapter, cacheItemVO.id, option.cacheMode);
            long memoryCacheExpiredTime = option.memoryCacheExpiredTime;
            long diskCacheExpiredTime = option.diskCacheExpiredTime;
            if (tmp != null) {
                if (System.currentTimeMillis() - tmp.updateTime < memoryCacheExpiredTime) {

                    Object cache = tmp.data;
                    if(option.enableDeepCopy){
                        cache = deepCopy(cache);
                    }
                    if (needLog) {
                        LogCenter.log("getCacheSuccess", context.getBiz(), cacheItemVO.id, "from cache");
                    }
                    return wrapResult(cache, tmp.extraInfo);
                }
                // An expired memory entry is dropped and returned in expired form; disk is not
                // checked in this case.
                this.memoryCache.remove(tmp.id, option.cacheMode);
                if (needLog) {
                    LogCenter.log("getCacheFailed", context.getBiz(), cacheItemVO.id, "cache timeout");
                    LogCenter.logForUt("cacheExpired", context.getBiz(), context.getIdentifier(), context.getUniqueId());
                }
                return wrapExpiredResult(getExpiredData(context, tmp.data), tmp.extraInfo);
            }
            if (option.enableDiskCache) {
                tmp = this.diskCache.get(cacheItemVO);
                if (tmp != null) {
                    if (System.currentTimeMillis() - tmp.updateTime < diskCacheExpiredTime) {
                        // Promotes the fresh disk item into the adapter and the LRU, so the next
                        // read hits memory.
                        saveItem(tmp);
                        if (needLog) {
                            LogCenter.log("getCacheSuccess", context.getBiz(), cacheItemVO.id, "from disk");
                        }
                        return wrapResult(option.enableDeepCopy ? deepCopy(tmp.data) : tmp.data, tmp.extraInfo);
                    } else {
                        if (needLog) {
                            LogCenter.log("getCacheFailed", context.getBiz(), cacheItemVO.id, "disk cache time out");
                            LogCenter.logForUt("cacheExpired", context.getBiz(), context.getIdentifier(), context.getUniqueId());
                        }
                        return wrapExpiredResult(getExpiredData(context, tmp.data), tmp.extraInfo);
                    }
                }
            }
        }
        // Reached on a full miss; the event uploaded depends on whether PerformanceKit reports a
        // task running for this id.
        if (needLog) {
            LogCenter.log("getCacheFailed", context.getBiz(), cacheItemVO.id, "cache miss");
            PerformanceKit kit = PerformanceKit.getInstance();
            if (!kit.isTaskRunning(cacheItemVO.id)) {
                LogCenter.logForUt("cacheModelEmpty", context.getBiz(), context.getIdentifier(), context.getUniqueId());
            } else {
                LogCenter.logForUt("cacheEmpty", context.getBiz(), context.getIdentifier(), context.getUniqueId());
            }
        }
        return wrapResult(null);
    }

    /**
     * Builds a PContext for the context's biz and lets its performance provider convert the stale
     * cache; returns null if biz is empty or no provider is set.
     */
    public Object getExpiredData(PerfContext context, Object cache) {
        if (context == null || TextUtils.isEmpty(context.getBiz())) {
            return null;
        }
        PContext pContext = PContext.create(context.getBiz(), null);
        pContext.init();
        if (pContext.getPerformanceProvider() != null) {
            return pContext.getPerformanceProvider().cacheCovert(context.getIdentifier(), cache);
        }
        return null;
    }

    /**
     * The option comes from ItemVO.create(id). An item updated more than 600000 ms (10 minutes)
     * ago is returned without data, fullData and fullWebData; at exactly 600000 ms they are kept.
     * The LRU entry itself is not touched, since getFilledItem fills a copy.
     */
    public ItemVO getItem(String id) {
        ItemVO itemVO = ItemVO.create(id);
        ICacheAdapter adapter = adapters.get(itemVO.option.cacheMode);
        if (adapter == null) {
            return null;
        }
        ItemVO item = getFilledItem(adapter, itemVO.id, itemVO.option.cacheMode);
        if (item != null) {
            if (System.currentTimeMillis() - item.updateTime > 600 * 1000) {
                item.fullData = null;
                item.fullWebData = null;
                item.data = null;
            }
        }
        return item;
    }

    public Set<String> getKeySet() {
        return this.memoryCache.getKeySet();
    }

    public String getStatusDesc() {
        return "memory status" + "\n" + "cache : " + memoryCache.getCurrentSize() + "/" + 100;
    }

    /**
     * Same lookup as getData, but with no logging. A stale memory entry is not removed and, unlike
     * in getData, falls through to disk, which is also checked when no adapter is registered. A
     * fresh disk hit is promoted through saveItem, so this check can write. Returns true only when
     * the item found has non-null data.
     */
    public boolean hasValidCache(@NonNull PerfContext context) {
        if (context == null) {
            return false;
        }
        Option option = context.getOption();
        ItemVO cacheItemVO = new ItemVO(context.getIdentifier());
        cacheItemVO.option = option;
        ICacheAdapter adapter = adapters.get(option.cacheMode);
        if (adapter != null) {
            ItemVO tmp = getFilledItem(adapter, cacheItemVO.id, option.cacheMode);
            long memoryCacheExpiredTime = option.memoryCacheExpiredTime;
            if (tmp != null && System.currentTimeMillis() - tmp.updateTime < memoryCacheExpiredTime) {
                return tmp.data != null;
            }
        }
        if (option.enableDiskCache) {
            ItemVO tmp = this.diskCache.get(cacheItemVO);
            long diskCacheExpiredTime = option.diskCacheExpiredTime;
            if (tmp != null && System.currentTimeMillis() - tmp.updateTime < diskCacheExpiredTime) {
                saveItem(tmp);
                return tmp.data != null;
            }
        }
        return false;
    }

    public void onLowMemory() {
        Log.i("CacheManager", "onLowMemory " + getStatusDesc());
        this.memoryCache.onLowMemory();
    }

    /**
     * An empty key or a null adapter is ignored; a second adapter under the same key replaces the
     * first.
     */
    public void registerCacheAdapter(String key, ICacheAdapter cacheAdapter) {
        if (TextUtils.isEmpty(key) || cacheAdapter == null) {
            return;
        }
        adapters.put(key, cacheAdapter);
    }

    /**
     * Records only an index entry with the current time; no payload reaches the adapter or disk.
     */
    public void saveData(PerfContext context) {
        if (context == null) {
            return;
        }
        Option option = context.getOption();
        String id = context.getIdentifier();
        ItemVO itemVO = new ItemVO(id);
        itemVO.updateTime = System.currentTimeMillis();
        itemVO.option = option;
        this.memoryCache.put(itemVO.id, option.cacheMode, itemVO);
    }

    public void saveData(PerfContext context, Object data) {
        saveData(context, data, null);
    }

    /**
     * Without an adapter nothing is stored, setCacheFailed is logged, and the listener is not
     * called.
     */
    public void saveData(PerfContext context, Object data, Map<String, Object> extra) {
        if (context == null) {
            return;
        }
        Option option = context.getOption();
        String id = context.getIdentifier();
        ItemVO itemVO = new ItemVO(id);
        itemVO.data = data;
        itemVO.extraInfo = extra;

        itemVO.updateTime = System.currentTimeMillis();
        itemVO.option = option;

        ICacheAdapter adapter = adapters.get(option.cacheMode);
        if (adapter == null) {
            LogCenter.log("setCacheFailed", context.getBiz(), id, "no adapter " + option.cacheMode);
            return;
        }
        // The copy with data goes to the adapter and disk first; clearing data on itemVO
        // afterwards means the LRU entry keeps extraInfo but no data.
        ItemVO fullItemVO = itemVO.copy();
        adapter.setCache(fullItemVO);
        if (option.enableDiskCache) {
            this.diskCache.save(fullItemVO);
        }

        itemVO.data = null;
        this.memoryCache.put(itemVO.id, option.cacheMode, itemVO);
        LogCenter.log("setCacheSuccess", context.getBiz(), id, "cacheMode " + option.cacheMode);

        if (this.saveListener != null) {
            this.saveListener.onCacheSave(id);
        }
    }

    /**
     * cacheMode comes from ItemVO.create(id), not from a PerfContext. Existing data and
     * fullWebData are carried over from the adapter payload so this write only replaces fullData.
     */
    public void saveFullData(String id, Object fullData) {
        ItemVO itemVO = ItemVO.create(id);
        ICacheAdapter adapter = adapters.get(itemVO.option.cacheMode);
        if (adapter == null) {
            return;
        }
        ItemVO temp = getFilledItem(adapter, itemVO.id, itemVO.option.cacheMode);
        if (temp != null) {
            itemVO.data = temp.data;
            itemVO.fullWebData = temp.fullWebData;
        }
        // Writes to the adapter only, never to disk; the LRU receives itemVO itself with all three
        // payload fields cleared.
        itemVO.fullData = fullData;
        itemVO.updateTime = System.currentTimeMillis();
        ItemVO fullItemVo = itemVO.copy();
        adapter.setCache(fullItemVo);
        itemVO.data = null;
        itemVO.fullData = null;
        itemVO.fullWebData = null;
        this.memoryCache.put(itemVO.id, itemVO.option.cacheMode, itemVO);
    }

    /**
     * Mirrors saveFullData: data and fullData are carried over from the adapter payload, only
     * fullWebData is replaced, and nothing is written to disk.
     */
    public void saveFullWebData(String id, Object fullWebData) {
        ItemVO itemVO = ItemVO.create(id);
        ICacheAdapter adapter = adapters.get(itemVO.option.cacheMode);
        if (adapter == null) {
            return;
        }
        ItemVO temp = getFilledItem(adapter, itemVO.id, itemVO.option.cacheMode);
        if (temp != null) {
            itemVO.data = temp.data;
            itemVO.fullData = temp.fullData;
        }
        itemVO.fullWebData = fullWebData;
        itemVO.updateTime = System.currentTimeMillis();
        ItemVO fullItemVo = itemVO.copy();
        adapter.setCache(fullItemVo);
        itemVO.data = null;
        itemVO.fullData = null;
        itemVO.fullWebData = null;
        this.memoryCache.put(itemVO.id, itemVO.option.cacheMode, itemVO);
    }

    /**
     * A null option is replaced by Option.defaultOption() on the caller's object. The adapter
     * keeps itemVO itself, payload included, while the LRU gets a stripped copy; disk is not
     * written, so a promotion from disk does not rewrite it.
     */
    public void saveItem(ItemVO itemVO) {
        if (itemVO == null) {
            return;
        } else if (itemVO.option == null) {
            itemVO.option = Option.defaultOption();
        }
        ICacheAdapter adapter = adapters.get(itemVO.option.cacheMode);
        if (adapter == null) {
            return;
        }
        adapter.setCache(itemVO);
        ItemVO tmp = itemVO.copy();
        tmp.data = null;
        tmp.fullWebData = null;
        tmp.fullData = null;
        this.memoryCache.put(tmp.id, tmp.option.cacheMode, tmp);
    }

    /**
     * A null list is ignored; null elements are skipped by saveItem.
     */
    public void saveItemList(List<ItemVO> list) {
        if (list == null) {
            return;
        }
        for (ItemVO itemVO : list) {
            saveItem(itemVO);
        }
    }
}
