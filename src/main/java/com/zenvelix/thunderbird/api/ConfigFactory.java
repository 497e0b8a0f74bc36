package com.zenvelix.thunderbird.api;

import android.content.Context;
import android.content.Intent;

/**
 * Gives the prefetch description (a URL) of the page an intent opens, or nothing when it has none.
 */
public interface ConfigFactory {
    String provideConfig(Context context, Intent intent);
}
