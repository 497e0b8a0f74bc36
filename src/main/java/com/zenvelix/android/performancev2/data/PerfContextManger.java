/*
 * Keeps a process-wide static map of PerfContext objects keyed by context id. createContext
 * returns the existing entry for an id, or creates and stores one, then overwrites its biz, unique
 * id and option with whichever arguments are non-null. onCacheRemoved drops one entry and clear
 * drops all of them.
 */
package com.zenvelix.android.performancev2.data;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.vo.PerfContext;

import java.util.HashMap;

public class PerfContextManger {


    static HashMap<String, PerfContext> mContextMap = new HashMap<>();

    public static void onCacheRemoved(String pContextId) {
        mContextMap.remove(pContextId);
    }

    public static void clear() {
        mContextMap.clear();
    }

    /**
     * Passes a null uniqueId, so an existing context keeps its unique id.
     */
    public static PerfContext createContext(String pContextId, String biz, Option defaultOption) {
            return createContext(pContextId, biz, null, defaultOption);
    }

    public static PerfContext createContext(String pContextId, String biz, String uniqueId, Option defaultOption) {
        PerfContext perfContext = mContextMap.get(pContextId);
        if (perfContext == null) {
            perfContext = new PerfContext(pContextId);
            mContextMap.put(pContextId, perfContext);
        }
        if (biz != null) {
            perfContext.setBiz(biz);
        }
        if (uniqueId != null) {
            perfContext.setUniqueId(uniqueId);
        }
        if (defaultOption != null) {
            perfContext.setOption(defaultOption);
        }
        return perfContext;
    }
}
