/*
 * Holds the per-business registry of BizVO entries keyed by business name, and forwards full
 * preview data to the cache manager it is built with. The registry map is public and is filled
 * both by callers that write to it directly and by the merging getter, which folds URL path and
 * query-key sets into an entry.
 */
package com.zenvelix.android.performance.data;

import com.zenvelix.android.performance.data.vo.BizVO;
import com.zenvelix.android.performancev2.cache.CacheManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ItemDataCenter {
    private final CacheManager cacheManager;
    public HashMap<String, BizVO> bizVOMap;

    public HashMap<String, BizVO> getBizVOMap() {
        return bizVOMap;
    }

    public ItemDataCenter(CacheManager cacheManager) {
        this.bizVOMap = new HashMap<>();
        this.cacheManager = cacheManager;
    }

    /**
     * 存储预览数据
     */
    public void saveItemsFullData(String id, Object item) {
        // Storage is left entirely to the cache manager; no copy is kept in the registry.
        cacheManager.saveFullData(id, item);
    }

    public void saveItemsFullWebData(String url, Object item) {
        cacheManager.saveFullWebData(url, item);
    }

    /**
     * Returns the whole registry, not just the named entry. A missing entry is created, but it is
     * only stored in the map when bizPathParams is non-null.
     */
    public HashMap<String, BizVO> getBizVOMap(String name, HashMap<String, HashSet<String>> bizPathParams) {
        BizVO bizVO = getBizVOMap().get(name);
        if (bizVO == null) {
            bizVO = BizVO.create(name);
        }
        if (bizPathParams != null) {
            // Map keys become paths and all value sets are pooled into one key set, skipping null
            // sets, e.g. {p1:[a,b], p2:[b,c]} adds p1 and p2 as paths and a, b, c as keys.
            Set<String> path = bizPathParams.keySet();
            Set<String> keys = new HashSet<>();
            for (HashSet<String> value : bizPathParams.values()) {
                if (value != null) {
                    keys.addAll(value);
                }
            }
            bizVO.bizPath.addAll(path);
            bizVO.bizKey.addAll(keys);
            getBizVOMap().put(name, bizVO);
        }
        return getBizVOMap();
    }

    public static ItemDataCenter getInstance() {
        return null;
    }

}
