/*
 * Prefetches ahead of a navigation: for each intercepted Intent it asks the ConfigFactory for a
 * config string, and only when that string is non-empty passes it, together with the Intent, to
 * the Prefetcher.
 */
package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvelix.thunderbird.api.ConfigFactory;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.Prefetcher;

/**
 * hook起来的针对Nav预加载拦截器实现，具体预加载过程交由{@link Prefetcher}去实现。
 *
 */
public class TBPrefetchInterceptor implements ITBInterceptor {

    protected ConfigFactory configFactory;

    protected Prefetcher prefetcher;

    public TBPrefetchInterceptor(ConfigFactory configFactory, Prefetcher prefetcher) {
        this.configFactory = configFactory;
        this.prefetcher = prefetcher;
    }

    private String resolveConfig(Context context, Intent intent) {
        return configFactory.provideConfig(context, intent);
    }


    @Override
    public void intercept(final Context context, final Intent intent) {
        String config = resolveConfig(context, intent);
        // TextUtils.isEmpty treats null and "" alike, so either result skips prefetching.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        prefetcher.prefetch(config, intent);
    }
}
