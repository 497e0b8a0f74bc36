package com.zenvelix.android.performancev2.execute;

import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

/** What every task context shares: the host adapter, the cache, the configs and the request plugins. */
public class ExecuteEnv {
    public IEnvAdapter mEnvAdapter;
    public CacheManager mCacheManager;
    public ConfigCenter mConfigCenter;
    public RequestCenter mRequestCenter;
}
