package com.taobao.trip.commonservice.badge.cache;

import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The last known state of each badge node.
 */
public class BadgeCache {

    private final Map<String, NodeItem> items = new HashMap<>();

    public synchronized NodeItem getNodeItem(String nodeId) {
        return items.get(nodeId);
    }

    /**
     * A node is news when it is not cached yet, or when a version at least as new brings another
     * count or style.
     */
    public synchronized boolean checkNotify(NodeItem item) {
        NodeItem cached = items.get(item.getNodeId());
        return cached == null || item.getVersion() >= cached.getVersion()
                && (item.getCount() != cached.getCount() || item.getStyle() != cached.getStyle());
    }

    public synchronized void udpateCache(NodeItem item) {
        items.put(item.getNodeId(), item);
    }

    public synchronized void clear() {
        items.clear();
    }
}
