/*
 * Request statistics for one API, merged across calls by sendFusionEvent and serialized at
 * destroy.
 */
package mivevan.android.unicorn.adapter.track;

public class TrackMtopBean {

    public String version;

    public String api;

    /**
     * 网络请求的响应耗时, 以|分隔
     */
    public String durations;

    public int retryCount;

    public int prefetchCount;

    public int callCount;

}
