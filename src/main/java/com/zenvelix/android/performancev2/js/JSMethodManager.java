/*
 * Process-wide registry that maps a name to an IJSMethod. The single instance is created lazily
 * through a holder class, and a ConcurrentHashMap lets lookups and registrations come from any
 * thread.
 */
package com.zenvelix.android.performancev2.js;

import com.zenvelix.android.performancev2.protocol.IJSMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSMethodManager {
    private Map<String, IJSMethod> methods = new ConcurrentHashMap<String, IJSMethod>();

    public static JSMethodManager getInstance(){
        return JSMethodManagerHolder.instance;
    }

    /**
     * Returns null when nothing is registered under the name; a null name throws
     * NullPointerException, because ConcurrentHashMap rejects null keys.
     */
    public IJSMethod getMethod(String method) {
        return methods.get(method);
    }

    /**
     * Registering a name that already exists replaces the earlier method, and a null name or
     * method throws NullPointerException.
     */
    public void registerMethod(String methodName, IJSMethod method) {
        methods.put(methodName, method);
    }

    public void unregisterMethod(String name) {
        methods.remove(name);
    }
    private JSMethodManager() {
    }

    private static class JSMethodManagerHolder {
        private static final JSMethodManager instance = new JSMethodManager();
    }

}
