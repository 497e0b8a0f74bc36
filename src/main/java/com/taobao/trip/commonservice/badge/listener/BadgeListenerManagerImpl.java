/*
 * Keeps, per node id, a list of badge listeners and passes badge changes on to them. Registering
 * adds a listener to a node's list at most once and creates the list on first use. Unregistering
 * removes the listener. The list overloads just run the single-node call for each id. Notifying
 * copies the node's list under the instance lock and then calls each listener outside the lock, so
 * a listener can register or unregister during its callback without disturbing the loop.
 */
package com.taobao.trip.commonservice.badge.listener;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeListenerManagerImpl implements BadgeListenerManager {

	/**
	 * Maps a node id to its listeners in registration order; a node's list stays in the map even
	 * after its last listener is removed.
	 */
	Map<String, List<BadgeListener>> listenerMap = new HashMap<String, List<BadgeListener>>();

	@Override
	public void notifyListener(String nodeId, NodeItem item) {
		if (nodeId == null || item == null) {
			return;
		}
		List<BadgeListener> badgeListeners = listenerMap.get(nodeId);
		if (badgeListeners == null) {
			return;
		}

		// This copy lets the callbacks run without holding the instance lock.
		List<BadgeListener> list = new ArrayList<BadgeListener>();
		synchronized (this) {
			list.addAll(badgeListeners);
		}
		for (BadgeListener badgeListener : list) {
			badgeListener.badgeChanged(nodeId, item);
		}
	}

	@Override
	public void registerListener(String nodeId, BadgeListener listener) {
		if (nodeId == null || nodeId.length() == 0) {
			return;
		}
		if (listener == null) {
			return;
		}

		List<BadgeListener> badgeListeners = listenerMap.get(nodeId);
		synchronized (this) {
			if (badgeListeners == null) {
				badgeListeners = new ArrayList<BadgeListener>();
				listenerMap.put(nodeId, badgeListeners);
			}
			// contains uses equals, so registering the same listener twice for one node keeps a
			// single entry, and that listener is notified once.
			if (!badgeListeners.contains(listener)) {
				badgeListeners.add(listener);
			}
		}

	}

	@Override
	public void unRegisterListener(String nodeId, BadgeListener listener) {
		if (nodeId == null || nodeId.length() == 0) {
			return;
		}
		if (listener == null) {
			return;
		}

		List<BadgeListener> badgeListeners = listenerMap.get(nodeId);
		synchronized (this) {
			if (badgeListeners != null && badgeListeners.contains(listener)) {
				badgeListeners.remove(listener);
			}
		}
	}

	@Override
	public void unRegisterListener(List<String> list, BadgeListener listener) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (listener == null) {
			return;
		}

		for (String nodeId : list) {
			unRegisterListener(nodeId, listener);
		}
	}

	@Override
	public void registerListener(List<String> nodeList, BadgeListener listener) {
		if (nodeList == null || nodeList.size() == 0) {
			return;
		}
		if (listener == null) {
			return;
		}

		for (String nodeId : nodeList) {
			registerListener(nodeId, listener);
		}

	}
}
