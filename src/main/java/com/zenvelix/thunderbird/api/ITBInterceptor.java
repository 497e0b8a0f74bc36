package com.zenvelix.thunderbird.api;

import android.content.Context;
import android.content.Intent;

/**
 * Sees each navigation before the page opens, to start its prefetch.
 */
public interface ITBInterceptor {
    void intercept(Context context, Intent intent);
}
