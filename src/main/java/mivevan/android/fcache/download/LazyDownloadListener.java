/*
 * Wraps another listener, copying its identity and priority, and forwards getUrl and
 * onDownloadFinish to it while keeping the base error handling.
 */
package mivevan.android.fcache.download;

import mivevan.android.fcache.log.FLog;

public class LazyDownloadListener extends FCacheDownloadListener {
    private FCacheDownloadListener listener;
    public LazyDownloadListener(FCacheDownloadListener listener) {
        // The copied fields keep sort order and wifi checks the same as for the wrapped listener.
        super(listener.masterV, listener.name, listener.fromVersion, listener.version, listener.wifi, listener.priority, listener.md5,listener.type);

        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return listener.getUrl();
    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        FLog.debug("onLazyDownloadFinish", " url: " + url);
        listener.onDownloadFinish(url,filePath);
    }
}
