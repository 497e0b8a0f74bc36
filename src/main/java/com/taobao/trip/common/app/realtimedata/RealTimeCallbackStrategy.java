package com.taobao.trip.common.app.realtimedata;

/**
 * When the callback of a real-time strategy hears of its data.
 */
public enum RealTimeCallbackStrategy {
    RIGHT_NOW
}
