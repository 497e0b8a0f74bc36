package com.taobao.trip.common.util;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.uniapi.UniApi;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hands the ACCS messages of a business (its ACCS service id) on to the callbacks registered for it, each
 * under its event id; a sticky registration first gets the last message the business received.
 */
public class AccsMessageManager {
    private static AccsMessageManager instance;
    private final Map<String, Map<String, Callback>> callbacks = new HashMap<>();
    private final Map<String, String> lastContents = new HashMap<>();
    private final Set<String> listening = new HashSet<>();

    public interface Callback {
        void onContent(String eventId, String content);
    }

    public static synchronized AccsMessageManager getInstance() {
        if (instance == null) {
            instance = new AccsMessageManager();
        }
        return instance;
    }

    public synchronized void registerEvent(String bizName, boolean isSticky, String eventId, Callback callback) {
        Map<String, Callback> bizCallbacks = callbacks.get(bizName);
        if (bizCallbacks == null) {
            bizCallbacks = new LinkedHashMap<>();
            callbacks.put(bizName, bizCallbacks);
        }
        bizCallbacks.put(eventId, callback);
        if (listening.add(bizName)) {
            try {
                ACCSClient.getAccsClient(null).registerDataListener(bizName, new Receiver(bizName));
            } catch (Exception e) {
                listening.remove(bizName);
                UniApi.getLogger().e("AccsMessageManager", "no ACCS client for " + bizName, e);
            }
        }
        if (isSticky && lastContents.containsKey(bizName)) {
            callback.onContent(eventId, lastContents.get(bizName));
        }
    }

    public synchronized void unregisterEvent(String eventId) {
        for (Map<String, Callback> bizCallbacks : callbacks.values()) {
            bizCallbacks.remove(eventId);
        }
    }

    synchronized void onContent(String bizName, String content) {
        lastContents.put(bizName, content);
        Map<String, Callback> bizCallbacks = callbacks.get(bizName);
        if (bizCallbacks != null) {
            for (Map.Entry<String, Callback> entry : new LinkedHashMap<>(bizCallbacks).entrySet()) {
                entry.getValue().onContent(entry.getKey(), content);
            }
        }
    }

    private class Receiver extends AccsAbstractDataListener {
        private final String bizName;

        Receiver(String bizName) {
            this.bizName = bizName;
        }

        @Override
        public void onData(String serviceId, String userId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
            onContent(bizName, new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        }

        @Override
        public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        }

        @Override
        public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        }

        @Override
        public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, TaoBaseService.ExtraInfo extraInfo) {
        }
    }
}
