/* Stand-in for the download SDK (com.taobao.downloader): fetches local file: URLs over java.net.URL and remote ones
   through the network stand-in (anetwork), which answers from its response files; without one they fail as network errors. */
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads each item of a request in the background into the request's store folder. */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private static Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public int download(final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean all = true;
                for (Item item : request.downloadList) {
                    all &= fetch(item, request, listener);
                }
                listener.onFinish(all);
            }
        });
        return 0;
    }

    private static InputStream open(String url) throws java.io.IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            anetwork.channel.Response response = new anetwork.channel.degrade.DegradableNetwork(context)
                    .syncSend(new anetwork.channel.entity.RequestImpl(url), null);
            if (response.getStatusCode() != 200 || response.getBytedata() == null) {
                throw new java.io.IOException("network error: " + url);
            }
            return new java.io.ByteArrayInputStream(response.getBytedata());
        }
        return new URL(url).openStream();
    }

    private boolean fetch(Item item, DownloadRequest request, DownloadListener listener) {
        String dir = request.downloadParam == null ? null : request.downloadParam.fileStorePath;
        if (dir == null) {
            dir = context != null ? context.getCacheDir().getAbsolutePath() : System.getProperty("java.io.tmpdir");
        }
        String name = item.name != null ? item.name : Integer.toHexString(item.url.hashCode());
        File file = new File(dir, name);
        listener.onDownloadStateChange(item.url, true);
        try {
            file.getParentFile().mkdirs();
            try (InputStream in = open(item.url); OutputStream out = new FileOutputStream(file)) {
                listener.onDownloadProgress(0);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            listener.onDownloadProgress(100);
            listener.onDownloadFinish(item.url, file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            file.delete();
            listener.onDownloadError(item.url, -1, "网络错误");
            return false;
        } finally {
            listener.onDownloadStateChange(item.url, false);
        }
    }
}
