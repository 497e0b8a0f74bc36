/*
 * Describes one resource lookup: the URL, the originating system, the referer, preload and
 * cache-skip flags, and an optional cache id to load from.
 */
package mivevan.android.fcache;

public class FCacheRequest {

    /**
     * 请求的URL
     */
    private String url;

    /**
     * 来源系统
     */
    private Source source;

    /**
     * 请求来源页
     */
    private String referer;

    /**
     * 预加载？
     */
    private boolean preload = false;

    /**
     *
     * 强制跳过缓存
     *
     */
    private boolean ignoreCache = false;

    /**
     * 期望从哪个插件加载
     */
    private String cacheId;

    /**
     * Each system carries a string value; for example, WEEX maps to "weexCache".
     */
    public enum Source {

        WEBVIEW("cache"),
        WEEX("weexCache"),
        FLUGY("flugyCache");

        private String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public FCacheRequest(String url) {
        this.url = url;
        if (this.url.startsWith("//")) {
            this.url = "https:" + this.url;
        }
        // This constructor always treats the request as coming from the WEBVIEW source, with no
        // referer.
        this.source = Source.WEBVIEW;
    }

    public String getReferer() {
        return referer;
    }

    public Source getSource() {
        return source;
    }

    public String getCacheId() {
        return cacheId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    /**
     * Stores the URL exactly as given, with no "//" rewrite. This is the only way to set the
     * referer.
     */
    public FCacheRequest(Source source, String url, String referer) {
        this.source = source;
        this.url = url;
        this.referer = referer;
    }
}
