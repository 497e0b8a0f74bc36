/*
 * Sends a request through the registered plugins in turn until one of them accepts it. Plugins are
 * held in a copy-on-write set, so a registration made during a dispatch does not disturb the loop
 * in progress, and a plugin equal to one already present is stored only once.
 */
package com.zenvelix.android.performancev2.execute;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RequestCenter {
    private Set<IRequestPlugin> plugins;

    public RequestCenter() {
        plugins = new CopyOnWriteArraySet<IRequestPlugin>();
    }

    public void registerPlugin(IRequestPlugin requestPlugin) {
        plugins.add(requestPlugin);
    }

    /**
     * The first plugin that returns true wins and later plugins are not asked. If no plugin
     * accepts, including when none are registered, the listener gets onFailure with the request as
     * JSON text, and the method returns false.
     */
    public boolean sendRequest(Object request, RequestListener requestListener) {
        for (IRequestPlugin plugin : plugins) {
            if (plugin.sendRequest(request, requestListener)) {
                return true;
            }
        }
        requestListener.onFailure("no IRequestPlugin can sendRequest this params" + JSON.toJSONString(request));
        return false;
    }
}
