package com.zenvelix.android.performancev2.cache.protocol;

import com.zenvelix.android.performancev2.data.vo.ItemVO;

/** A cache store for items. */
public interface ICacheAdapter {
    ItemVO getCache(ItemVO itemVO);

    void setCache(ItemVO itemVO);

    void removeCache(String key);

    void removeAllCache();
}
