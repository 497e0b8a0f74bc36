/*
 * Single shared entry point for package downloads. download2 sends a request either to the Taobao
 * Downloader or, when that is disabled in FCacheConfig, to a plain HttpURLConnection fetch run on
 * an internal pool of five threads. execute runs other work on that same pool, which either path
 * creates the first time it is needed.
 */
package mivevan.android.fcache.download;

import android.content.Context;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.FCacheConfig;
import mivevan.android.fcache.log.FLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FCacheDownloader {
    protected static FCacheDownloader instance;

    public static FCacheDownloader getInstance() {
        if (instance == null) {
            instance = new FCacheDownloader();
        }
        return instance;
    }


    private ExecutorService executor;

    private FCacheDownloader(){

        // The context is fetched but the result is not used.
        StaticContext.getContext();
    }

    /**
     * 下载，DownloadRequest可支持多个item下载，目前只支持单个下载
     */
    public void download2(final DownloadRequest request, final DownloadListener listener) {
        // Checked on every call, so a change to the flag takes effect on the next download.
        if (FCacheConfig.getInstance().isTbDownloaderEnabled()) {
            Downloader.getInstance().download(request, listener);
        } else {
            downloadByHttp(request, listener);
        }
    }

    /**
     * 用httpConnection请求
     */
    private void downloadByHttp(final DownloadRequest request, final DownloadListener listener) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = StaticContext.getContext();
                // Only the first item of the request is downloaded, and it is saved in the app
                // cache dir under its item name.
                Item item = request.downloadList.get(0);
                File file = new File(context.getCacheDir(), item.name);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection();
                    conn.connect();
                    // Reporting progress 0 before reading makes FCacheDownloadListener record the
                    // download start time.
                    listener.onDownloadProgress(0);
                    boolean success = FileUtil.writeStreamToFile(conn.getInputStream(), file);
                    if (success) {
                        listener.onDownloadProgress(100);
                        listener.onDownloadFinish(item.url, file.getAbsolutePath());
                    } else {
                        listener.onDownloadError(item.url, -1, "write file failed");
                    }
                } catch (Exception e) {
                    FLog.errorWithException("fcacheDownload", item.url, e);
                    // Any exception, including a connection or stream failure, is passed on as
                    // error code -1 with its message.
                    listener.onDownloadError(item.url, -1, e.getMessage());
                }
            }
        });
    }


    /**
     * 在内部线程池中执行任务
     */
    public void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        executor.execute(runnable);
    }
}
