package com.taobao.trip.commonservice.badge.update;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonservice.badge.cache.BadgeCache;
import com.taobao.trip.commonservice.badge.listener.BadgeListenerManager;

/**
 * The badge nodes that the chat client's unread count feeds. This app carries no chat client, so
 * no node is a chat node; the notify calls answer from the badge cache like any other node.
 */
class WangMonitor {

    private final BadgeCache badgeCache;
    private final BadgeListenerManager listenerManager;

    WangMonitor(BadgeCache badgeCache, BadgeListenerManager listenerManager) {
        this.badgeCache = badgeCache;
        this.listenerManager = listenerManager;
    }

    boolean isWang(String nodeId) {
        return false;
    }

    boolean isRelNode(String nodeId) {
        return false;
    }

    /**
     * Tells the given listener, or with none every listener of the node.
     */
    void notifyWangRelativeNode(NodeItem item, BadgeListener listener) {
        if (listener != null) {
            listener.badgeChanged(item.getNodeId(), item);
        } else {
            listenerManager.notifyListener(item.getNodeId(), item);
        }
    }

    void notifyWangElseRelNode(String nodeId, BadgeListener listener) {
        NodeItem item = badgeCache.getNodeItem(nodeId);
        if (item != null) {
            notifyWangRelativeNode((NodeItem) item.clone(), listener);
        }
    }
}
