package com.zenvelix.map.api.event;

/**
 * Told when an animated camera move ends or is replaced by another move.
 */
public interface TripCancelableCallback {
    void onFinish();

    void onCancel();
}
