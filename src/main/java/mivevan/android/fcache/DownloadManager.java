/*
 * Starts package downloads through FCacheDownloader while keeping at most one download per URL.
 * startDownload records the URL in downloadingUrls before dispatching. The wrapped
 * DownloadListener forwards each event to the caller's listener and drops the URL once the
 * download ends. When an error or finish leaves no URL in flight, reportIdle tells MonitorUtil
 * that the full task is done, passing the master config's t.
 */
package mivevan.android.fcache;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Md5Util;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.FCacheDownloadListener;
import mivevan.android.fcache.download.FCacheDownloader;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.util.ArrayList;
import java.util.Vector;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * The callbacks remove entries without taking this object's monitor and rely on Vector's own
     * locking.
     */
    private Vector<String> downloadingUrls = new Vector<>();

    /**
     * Called only after an error or a finish; a state change with start false removes the URL but
     * sends no report.
     */
    private void reportIdle() {
        if (downloadingUrls.size() == 0) {
            MonitorUtil.finishFullTask(FCache.getConfigManager().getMasterConfig().t);
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The synchronized check-then-add means two calls for the same URL start only one download;
     * the second call just logs.
     */
    public synchronized void startDownload(FCacheDownloadListener listener) {
        String downloadUrl = listener.getUrl();
        if (!downloadingUrls.contains(downloadUrl)) {
            Item item = new Item();
            item.url = downloadUrl;
            // The file name is the MD5 of the URL plus ".zip", so the same URL always maps to the
            // same name.
            item.name = Md5Util.getTextMd5(downloadUrl) + ".zip";

            Param param = new Param();
            param.bizId = "fcache";
            if (listener.isWifi()) {
                param.network = 5;  // wifi anyway
                // A Wi-Fi-only request made off Wi-Fi returns before the URL is recorded and
                // without calling the listener, so a later call can try again.
                if (!FCacheUtil.isWifi(StaticContext.getContext())) {
                    FLog.debugFormat("download", "stop download %s, reason: not wifi", downloadUrl);
                    return;
                }
            }
            param.priority = listener.getPriority();

            DownloadRequest request = new DownloadRequest();
            request.downloadList = new ArrayList<>(1);
            request.downloadList.add(item);
            request.downloadParam = param;

            // Recorded before download2, so a callback that fires straight away still finds the
            // entry to remove.
            downloadingUrls.add(downloadUrl);
            FLog.debugFormat("download", "onStart: %s, priority: %d", downloadUrl, listener.getPriority());

            FCacheDownloader.getInstance().download2(request, new DownloadListener() {
                @Override
                public void onDownloadError(String url, int errorCode, String message) {
                    listener.onDownloadError(url, errorCode, message);
                    // Removal uses the URL the downloader reports, so the entry is cleared only if
                    // that string equals the one recorded.
                    downloadingUrls.remove(url);

                    reportIdle();
                }

                @Override
                public void onDownloadFinish(String url, String filePath) {
                    listener.onDownloadFinish(url, filePath);
                    downloadingUrls.remove(url);

                    reportIdle();
                }

                @Override
                public void onDownloadProgress(int progress) {
                    listener.onDownloadProgress(progress);
                }

                @Override
                public void onDownloadStateChange(String url, boolean start) {
                    listener.onDownloadStateChange(url, start);
                    // A stop with start false frees the URL for a new request but sends no idle
                    // report.
                    if (!start) {
                        downloadingUrls.remove(url);
                    }
                }

                @Override
                public void onFinish(boolean allSuccess) {
                    listener.onFinish(allSuccess);
                }

                @Override
                public void onNetworkLimit(int networkStatus, Param param, NetworkLimitCallback callback) {
                    listener.onNetworkLimit(networkStatus, param, callback);
                }
            });
        }
        else {
            FLog.debug("download", "downloading: " + downloadUrl);
        }
    }

    public synchronized boolean isDownloading() {
        return !downloadingUrls.isEmpty();
    }

    public synchronized boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }
}
