/*
 * Keeps full ItemVO payloads in a concurrent map keyed by id alone, not cacheMode. getCache copies
 * data, fullData and fullWebData into the item passed in and returns that same item; removal is by
 * id only.
 */
package com.zenvelix.android.performancev2.cache;

import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultMemoryCacheAdapter implements ICacheAdapter {
    private Map<String, ItemVO> items = new ConcurrentHashMap<>();

    @Override
    public ItemVO getCache(ItemVO itemVO) {
        if (itemVO != null) {
            ItemVO each = this.items.get(itemVO.id);
            // an entry may be known to the LRU index without having been stored here
            if (each != null) {
                itemVO.data = each.data;
                itemVO.fullData = each.fullData;
                itemVO.fullWebData = each.fullWebData;
            }
        }
        return itemVO;
    }

    @Override
    public void removeAllCache() {
        items.clear();
    }

    @Override
    public void removeCache(String key) {
        this.items.remove(key);
    }

    @Override
    public void setCache(ItemVO itemVO) {
        if (itemVO != null) {
            // A later item with the same id replaces the earlier one, so only the latest payload
            // per id is kept.
            this.items.put(itemVO.id, itemVO);
        }
    }

}
