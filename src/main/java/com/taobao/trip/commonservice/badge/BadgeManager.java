/*
 * Lazily created singleton that wires badge state together: a listener registry, an updater built
 * with that registry, and a login monitor whose callback is the updater. Callers mark or query
 * node ids through the updater. Registering a listener first records it in the registry and then
 * calls the updater's notifyNode for the same node and listener.
 */
package com.taobao.trip.commonservice.badge;

import com.taobao.trip.commonservice.badge.listener.BadgeListenerManager;
import com.taobao.trip.commonservice.badge.listener.BadgeListenerManagerImpl;
import com.taobao.trip.commonservice.badge.update.BadgeUpdator;
import com.taobao.trip.commonservice.badge.update.LoginMonitor;
import com.taobao.trip.commonservice.badge.update.LoginMonitorImpl;

import java.util.List;

public class BadgeManager {

    private static BadgeManager instance;

    private LoginMonitor loginMonitor;

    private BadgeUpdator badgeUpdator;

    private BadgeListenerManager listenerManager;

    private boolean initialized = false;

    private BadgeManager() {
        init();
    }

    /**
     * Guarded by initialized, so the second call from getInstance, after the constructor has
     * already run it, returns without building another updater or starting another monitor.
     */
    private void init() {
        if(initialized) {
            return;
        }
        BadgeListenerManagerImpl listenerManagerImpl = new BadgeListenerManagerImpl();
        listenerManager = listenerManagerImpl;
        // The updater gets the concrete impl while the field keeps the interface type; both refer
        // to the same registry object.
        badgeUpdator = new BadgeUpdator(listenerManagerImpl);
        loginMonitor = new LoginMonitorImpl();
        // The callback is set before startLoginMonitor, so the updater is already attached when
        // monitoring begins.
        loginMonitor.setLoginCallback(badgeUpdator);
        loginMonitor.startLoginMonitor();
        initialized = true;
    }

    public synchronized static BadgeManager getInstance() {
        if(instance == null) {
            instance = new BadgeManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Stops the login monitor but leaves initialized true and the singleton in place, so
     * getInstance keeps returning this same instance afterwards.
     */
    public synchronized void destory() {
        if(initialized) {
            loginMonitor.stopLoginMonitor();
        }
    }


    public void markNode(String... nodeIds) {
        badgeUpdator.markNode(nodeIds);
    }


    public void queryNode(String... nodeIds) {
        badgeUpdator.queryNode(nodeIds);
    }

    public void registerListener(String node, BadgeListener listener) {
        listenerManager.registerListener(node, listener);
        badgeUpdator.notifyNode(node, listener);
    }

    public void unRegisterListener(String node, BadgeListener listener) {
        listenerManager.unRegisterListener(node, listener);
    }

    public void unRegisterListener(List<String> nodes, BadgeListener listener) {
        listenerManager.unRegisterListener(nodes, listener);
    }

    public void registerListener(List<String> nodes, BadgeListener listener) {
        listenerManager.registerListener(nodes, listener);
        badgeUpdator.notifyNode(nodes, listener);
    }
}
