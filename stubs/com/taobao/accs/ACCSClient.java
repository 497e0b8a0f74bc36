/*
 * Stand-in for the ACCS push connection SDK (com.taobao.accs). There is no push server here: a
 * client is kept per config tag, binding the app or a user is accepted locally and reported to the
 * app's receiver; no data ever arrives.
 */
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static int environment;

    private final AccsClientConfig config;
    private IAppReceiver receiver;
    private String userId;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config is null");
        }
        CLIENTS.put(config.getTag(), new ACCSClient(config));
        Log.i("ACCS", "init " + config.getTag() + " env " + environment);
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        // No tag: the default (first) client.
        ACCSClient client = tag != null ? CLIENTS.get(tag)
                : CLIENTS.isEmpty() ? null : CLIENTS.values().iterator().next();
        if (client == null) {
            throw new AccsException("no ACCS client for tag " + tag + ": call init first");
        }
        return client;
    }

    private final Map<String, com.taobao.accs.base.AccsAbstractDataListener> dataListeners = new ConcurrentHashMap<>();

    /** Keeps the receiver of a service's messages (none arrive without a push server). */
    public void registerDataListener(String serviceId, com.taobao.accs.base.AccsAbstractDataListener listener) {
        dataListeners.put(serviceId, listener);
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.receiver = receiver;
        Log.i("ACCS", "bindApp " + config.getAppKey() + " " + ttid);
        receiver.onBindApp(200);
    }

    public void bindUser(String userId) {
        this.userId = userId;
        if (receiver != null) {
            receiver.onBindUser(userId, 200);
        }
    }

    public void unbindUser() {
        this.userId = null;
        if (receiver != null) {
            receiver.onUnbindUser(200);
        }
    }

    public String getUserId() {
        return userId;
    }
}
