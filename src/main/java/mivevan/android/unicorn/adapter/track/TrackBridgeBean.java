/*
 * Per-API bridge call counters that sendErrorEvent updates and onDestory serializes.
 */
package mivevan.android.unicorn.adapter.track;

/**
 * 保存JSBridge接口的调用情况
 */
public class TrackBridgeBean {

    public transient long startTime;

    public int callCount;

    public int successCount;

    public int state;//0,1

    public long totalDuration;

}
