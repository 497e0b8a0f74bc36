/*
 * Uploads a network connected or disconnected event on every status change signalled by
 * NetworkStatusHelper. It queries the current connection state each time instead of reading the
 * status passed to the listener.
 */
package com.taobao.trip.common.app.usereventtrackers.defaulttrackers;

import anet.channel.status.NetworkStatusHelper;

import com.taobao.trip.common.app.usereventtrackers.UserEventTracker;

import mivevan.android.uniapi.UniApi;

/**
 * 埋网络连接的点
 */
public class NetworkEventTracker extends UserEventTracker {

    @Override
    public void startTrack() {
        NetworkStatusHelper.addStatusChangeListener(statusChangeListener);
    }

    @Override
    public void stopTrack() {
        NetworkStatusHelper.removeStatusChangeListener(statusChangeListener);
    }

    /**
     * Each callback uploads one event with no extra args, so repeated changes in the same state
     * send repeated events. Errors from the status query are logged and nothing is sent.
     */
    private void reportNetworkState() {
        try {
            if (NetworkStatusHelper.isConnected()) {
                //network connected
                upload("zenvelix_client_network_connected", null);
            } else {
                //network disconnected
                upload("zenvelix_client_network_disconnected", null);
            }
        } catch (Throwable t) {
            UniApi.getLogger().error("NetworkEventTracker", t);
        }
    }

    /**
     * The same listener instance is used for adding and removing, so stopTrack detaches exactly
     * what startTrack attached.
     */
    private final NetworkStatusHelper.INetworkStatusChangeListener statusChangeListener =
            new NetworkStatusHelper.INetworkStatusChangeListener() {
                @Override
                public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
                    reportNetworkState();
                }
            };

}
