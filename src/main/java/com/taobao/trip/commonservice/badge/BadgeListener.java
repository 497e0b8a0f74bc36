package com.taobao.trip.commonservice.badge;

/**
 * Told when a badge node changes (BadgeManager.registerListener). A listener that only keeps its
 * registration alive needs no body.
 */
public interface BadgeListener {

    default void badgeChanged(String nodeId, NodeItem nodeItem) {
    }
}
