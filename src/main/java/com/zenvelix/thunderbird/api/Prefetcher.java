package com.zenvelix.thunderbird.api;

import android.content.Intent;

/**
 * Prefetches the data that a page's prefetch description (a URL) names, for the page the intent opens.
 */
public interface Prefetcher {
    void prefetch(String prefetchUrl, Intent intent);
}
