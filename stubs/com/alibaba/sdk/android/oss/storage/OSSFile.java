/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSFile extends NormalDataObject {
    private String uploadFilePath;
    private String contentType;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        super(service, bucket, objectKey);
    }

    public void setUploadFilePath(String path, String contentType) {
        this.uploadFilePath = path;
        this.contentType = contentType;
    }

    /** Uploads the file set by setUploadFilePath on a worker thread. */
    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        final TaskHandler handler = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File source = new File(uploadFilePath);
                    if (!source.isFile()) {
                        throw new OSSException("no file to upload: " + uploadFilePath);
                    }
                    File target = new File(service.authorizedBucketDir(bucket), objectKey);
                    copy(source, target, handler, callback, null);
                    if (!handler.isCancelled()) {
                        callback.onSuccess(objectKey);
                    }
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                } catch (Exception e) {
                    callback.onFailure(objectKey, new OSSException(e.toString()));
                }
            }
        }, "oss-upload").start();
        return handler;
    }

    /** Downloads the object to savePath on a worker thread. */
    public TaskHandler downloadToInBackground(final String savePath, final GetFileCallback callback) {
        final TaskHandler handler = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File source = new File(service.authorizedBucketDir(bucket), objectKey);
                    if (!source.isFile()) {
                        throw new OSSException("NoSuchKey: " + objectKey);
                    }
                    copy(source, new File(savePath), handler, null, callback);
                    if (!handler.isCancelled()) {
                        callback.onSuccess(objectKey, savePath);
                    }
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                } catch (Exception e) {
                    callback.onFailure(objectKey, new OSSException(e.toString()));
                }
            }
        }, "oss-download").start();
        return handler;
    }

    private void copy(File source, File target, TaskHandler handler, SaveCallback save, GetFileCallback get) throws Exception {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        int total = (int) source.length();
        int done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while (!handler.isCancelled() && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (save != null) {
                    save.onProgress(objectKey, done, total);
                } else {
                    get.onProgress(objectKey, done, total);
                }
            }
        }
    }
}
