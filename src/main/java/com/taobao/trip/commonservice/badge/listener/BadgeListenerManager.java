package com.taobao.trip.commonservice.badge.listener;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.List;

/**
 * The listeners of each badge node.
 */
public interface BadgeListenerManager {

    void notifyListener(String nodeId, NodeItem item);

    void registerListener(String nodeId, BadgeListener listener);

    void unRegisterListener(String nodeId, BadgeListener listener);

    void unRegisterListener(List<String> nodeIds, BadgeListener listener);

    void registerListener(List<String> nodeIds, BadgeListener listener);
}
