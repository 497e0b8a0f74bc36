package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

/**
 * One step of the navigation chain, found through META-INF/services and ordered by
 * {@link RouterConfig#sort()}. A filter passes the intent on with chain.proceed or stops the
 * navigation by returning without it.
 */
public interface RouterIntentFilter {
    boolean doFilter(Context context, Intent intent, RouterChain chain);
}
