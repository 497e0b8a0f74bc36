package mivevan.android.tracker.page;

/**
 * 控制是否跳过页面埋点
 */
public interface TrackSkip {
    /**
     * @return Skip or not.
     */
    boolean shouldSkip();
}
