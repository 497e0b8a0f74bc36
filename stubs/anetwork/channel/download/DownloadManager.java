/*
 * Stand-in for the network SDK's downloader (outside code): the download runs through
 * anetwork.channel.degrade.DegradableNetwork, so it is answered from a local response file (see
 * anetwork.channel.interceptor.InterceptorManager) and written to the given folder and name.
 */
package anetwork.channel.download;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final AtomicInteger ids = new AtomicInteger();

    public interface DownloadListener {
        void onSuccess(int index, String filePath);

        void onProgress(int index, long curSize, long totalSize);

        void onFail(int index, int errorCode, String errorMsg);
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public int enqueue(final String url, final String folder, final String fileName, final DownloadListener listener) {
        final int id = ids.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(folder, fileName);
                Response response = new DegradableNetwork(null).syncSend(new RequestImpl(url), null);
                byte[] data = response.getBytedata();
                if (response.getStatusCode() != 200 || data == null) {
                    listener.onFail(id, response.getStatusCode(), target.getAbsolutePath());
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(target)) {
                    out.write(data);
                } catch (Exception e) {
                    listener.onFail(id, -1, target.getAbsolutePath());
                    return;
                }
                listener.onProgress(id, data.length, data.length);
                listener.onSuccess(id, target.getAbsolutePath());
            }
        }, "download-" + id).start();
        return id;
    }
}
