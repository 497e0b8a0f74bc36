/* Stand-in for the download SDK (com.taobao.downloader): fetches over java.net.URL (local file: URLs here; remote ones fail offline as network errors). */
package com.taobao.downloader.request;

public interface DownloadListener {
    interface NetworkLimitCallback {
        void hasChangeParam(Param param);
    }

    void onDownloadError(String url, int errorCode, String message);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int progress);

    void onDownloadStateChange(String url, boolean isDownloading);

    void onFinish(boolean allSuccess);

    void onNetworkLimit(int networkStatus, Param param, NetworkLimitCallback callback);
}
