/*
 * Reads two remote switches, one for prefetching and one for attaching prefetch data by string
 * edits; each defaults to true when the config has no value.
 */
package mivevan.android.mtop.actor;

import mivevan.android.uniapi.UniApi;

/**
 * 预加载功能触发控制器
 *
 */
final class PrefetchSwitcher {

    private PrefetchSwitcher() {}

    static boolean isPrefetchEnabled() {
        return UniApi.getConfigCenter().getBoolean("wctrl_alitrip_android_global_prefetch", "isEnabled", true);
    }

    static boolean isStringManipulationEnabled() {
        return UniApi.getConfigCenter()
                .getBoolean("wctrl_alitrip_android_global_prefetch", "usingStringManipulation", true);
    }
}
