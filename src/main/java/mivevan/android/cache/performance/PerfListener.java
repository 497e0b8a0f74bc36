package mivevan.android.cache.performance;

/**
 * 用于性能采点的侦听
 */
public class PerfListener {
}
