/*
 * Stand-in for the mtop file upload SDK (outside code): the upload server cannot be had, so an
 * upload is answered from the local file "upload_<bizCode>.json" in the folder that the system
 * property "mtop.response.dir" names: its text is the uploaded file's URL. With no such file (or
 * no local file to upload) the upload fails as a network error does. The listener is called on the
 * main thread.
 */
package mtopsdk.mtop.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();
    private final Map<UploadFileInfo, Boolean> tasks = new ConcurrentHashMap<UploadFileInfo, Boolean>();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public void addTask(final UploadFileInfo info, final FileUploadBaseListener listener) {
        tasks.put(info, Boolean.TRUE);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dir = System.getProperty("mtop.response.dir");
                File answer = dir == null ? null : new File(dir, "upload_" + info.getBizCode() + ".json");
                String url = null;
                try {
                    if (answer != null && answer.isFile() && new File(info.getFilePath()).isFile()) {
                        url = new String(Files.readAllBytes(answer.toPath()), "UTF-8").trim();
                    }
                } catch (Exception ignored) {
                }
                final String uploaded = url;
                // the listener hears of the task on the main thread, after the call that queued it
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                        if (tasks.remove(info) == null) {
                            return;
                        }
                        if (uploaded == null) {
                            listener.onError("NETWORK_ERROR", "ANDROID_SYS_NETWORK_ERROR", "network error");
                        } else {
                            listener.onProgress(100);
                            listener.onFinish(info, uploaded);
                        }
                    }
                });
            }
        }, "mtop-upload").start();
    }

    public void removeTask(UploadFileInfo info) {
        tasks.remove(info);
    }
}
