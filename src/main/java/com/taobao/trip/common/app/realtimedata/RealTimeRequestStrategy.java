package com.taobao.trip.common.app.realtimedata;

/**
 * When a real-time strategy sends its request: after a tap, or when its owner asks.
 */
public enum RealTimeRequestStrategy {
    AFTER_TAP,
    USER_CONTROL
}
