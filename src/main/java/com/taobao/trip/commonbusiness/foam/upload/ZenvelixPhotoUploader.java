/*
 * Compresses and uploads one photo per launch, reporting progress to a listener and statistics to
 * UploadMonitor. A Builder collects the options. launch() returns a PhotoTask at once and queues
 * the work on a single background thread. That work first checks a process-wide cache of earlier
 * upload URLs, then optionally compresses the image with Foam, then calls the uploader
 * asynchronously. Listener callbacks are delivered through a main-looper Handler, and each
 * successful URL is stored in the cache for later launches.
 */
package com.taobao.trip.commonbusiness.foam.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.foam.Foam;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传类
 *
 */
public class ZenvelixPhotoUploader {

    private static final String TAG = "ZenvelixPhotoUploader";
    /**
     * A single thread runs the queued work of all launches one after another, in the order they
     * were submitted; each run ends once uploadAsync has been called.
     */
    private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Maps a cache key (the source path, plus "_c" when compression was requested) to the uploaded
     * file URL. It is shared by all builders, and entries are only ever added, never removed.
     */
    private static ConcurrentHashMap<String, String> sUploadCacheList = new ConcurrentHashMap<>();
    private static IUploaderManager sUploaderManager = UploaderCreator.get();

    /**
     * 取消任务
     */
    public static boolean cancelTask(IUploaderTask task) {
        // Returns whatever the uploader manager reports for the cancel request; the listener's
        // onCancel is reached only through the uploader's own callback.
        return sUploaderManager.cancelAsync(task);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /**
         * Passed unchanged to Foam.ignoreBy, and only used when compression is enabled.
         */
        private static final int DEFAULT_IGNORE_COMPRESS_SIZE = 100;
        /**
         * Keeps compressed and uncompressed uploads of the same path apart in the cache, e.g.
         * "/sdcard/a.jpg" and "/sdcard/a.jpg_c".
         */
        private static final String COMPRESS_KEY_EXTRA = "_c";
        private UploadTaskListener listener;
        private Context mContext;
        private String filePath;
        private boolean needCompress = true;
        private boolean needCache = true;
        private int ignoreCompressSize = DEFAULT_IGNORE_COMPRESS_SIZE;
        private Handler mHandler;
        private String bizId;


        Builder(Context context) {
            this.mContext = context;
            // Callbacks to the listener are posted on the main thread through this handler, which
            // is also handed to uploadAsync.
            mHandler = new Handler(mContext.getMainLooper());
        }

        private PhotoTask createTask(String path) {
            PhotoTask task = new PhotoTask();
            task.setFilePath(path);
            // The key is the original path and is not changed when compression later swaps the
            // file path.
            task.setKey(path);
            return task;
        }

        public PhotoTask launch() {
            // An empty path returns null and fires no listener callback or tracking event.
            if (TextUtils.isEmpty(filePath)) {
                UniApi.getLogger().e(TAG, "ZenvelixPhotoUploader find filePath is null");
                return null;
            }
            final PhotoTask photoTask = createTask(filePath);
            // The runnable reads the builder's fields when it runs, not when launch is called, so
            // setter calls made before the queued work starts still take effect.
            sThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    final UploadMonitor uploadMonitor = UploadMonitor.create();
                    uploadMonitor.setBizId(bizId);
                    /**
                     * check cache
                     */
                    if (needCache) {
                        // For example, "/sdcard/a.jpg" with compression enabled is looked up as
                        // "/sdcard/a.jpg_c".
                        final String key = needCompress ? filePath + COMPRESS_KEY_EXTRA : filePath;
                        final String result = sUploadCacheList.get(key);
                        // On a cache hit only onSuccess is posted, with the cached URL. There is
                        // no onCompress, onStart or progress callback, and the event is tracked
                        // without result or timing fields.
                        if (!TextUtils.isEmpty(result)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(photoTask, result);
                                    }
                                }
                            });
                            //log
                            uploadMonitor.setFindCatch(true);
                            uploadMonitor.track();
                            return;
                        } else {
                            uploadMonitor.setFindCatch(false);
                        }
                    }
                    try {
                        File file = new File(filePath);
                        // Shifting right by 10 converts bytes to KiB, rounded down; e.g. 204800
                        // bytes is recorded as 200.
                        uploadMonitor.setPhotoSize(file.length() >> 10);
                    } catch (Throwable e) {
                        UniApi.getLogger().warn(TAG, e);
                    }
                    /**
                     * compress img
                     */
                    if (needCompress) {
                        // The outer check avoids posting when there is no listener. The inner
                        // check re-reads the field when the post runs on the main thread.
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onCompress(photoTask);
                                    }
                                }
                            });
                        }
                        long compressStart = System.currentTimeMillis();
                        try {
                            File file = Foam.with(mContext)
                                    .ignoreBy(ignoreCompressSize)
                                    .get(filePath);
                            // If compression throws, the task keeps the original path, so the
                            // uncompressed file is uploaded and the compress time is still
                            // recorded.
                            photoTask.setFilePath(file.getAbsolutePath());
                        } catch (Exception e) {
                            UniApi.getLogger().e(TAG, "ZenvelixPhotoUploader Compress IMG ERROR", e);
                        }
                        uploadMonitor.setCompressTime(System.currentTimeMillis() - compressStart);
                        try {
                            File file = new File(photoTask.getFilePath());
                            // This measures whatever path the task now holds, which is the
                            // original file if compression failed.
                            uploadMonitor.setCompressedSize(file.length() >> 10);
                        } catch (Throwable e) {
                            UniApi.getLogger().warn(TAG, e);
                        }
                    }
                    final long uploadStart = System.currentTimeMillis();
                    /**
                     * upload IMG
                     */
                    sUploaderManager.uploadAsync(photoTask, new ITaskListener() {
                        @Override
                        public void onWait(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onWait(photoTask);
                            }
                        }

                        @Override
                        public void onStart(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onStart(photoTask);
                            }
                        }


                        @Override
                        public void onProgress(IUploaderTask iUploaderTask, int i) {
                            if (listener != null) {
                                listener.onProgress(photoTask, i);
                            }
                        }

                        @Override
                        public void onPause(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onPause(photoTask);
                            }
                        }

                        @Override
                        public void onResume(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onResume(photoTask);
                            }
                        }

                        @Override
                        public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                            String fileUrl = iTaskResult.getFileUrl();
                            if (listener != null) {
                                listener.onSuccess(photoTask, fileUrl);
                            }
                            // The key is rebuilt from the original path, not the compressed one,
                            // so a later launch with the same path and compress flag finds it. The
                            // URL is stored even when needCache is false.
                            String key = needCompress ? filePath + COMPRESS_KEY_EXTRA : filePath;
                            sUploadCacheList.put(key, fileUrl);
                            //log
                            uploadMonitor.setResult(true)
                                    .setTotalTime(System.currentTimeMillis() - start)
                                    .setUploadTime(System.currentTimeMillis() - uploadStart)
                                    .track();
                        }

                        @Override
                        public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                            if (listener != null) {
                                // No cache entry is written on failure; the error code is sent as
                                // error_type and the info text as both the listener message and
                                // error_msg.
                                listener.onFailure(photoTask, taskError.info);
                            }
                            //log
                            uploadMonitor.setResult(false)
                                    .setErrorMsg(taskError.info)
                                    .setErrorType(taskError.code)
                                    .track();
                        }

                        @Override
                        public void onCancel(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onCancel(photoTask);
                            }
                            //log
                            uploadMonitor.setResult(false)
                                    .setErrorMsg("onCancel")
                                    .track();
                        }
                    }, mHandler);

                }
            });

            // The task is returned before compression or upload has happened, so a caller can keep
            // it for cancelTask or to match listener callbacks.
            return photoTask;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setIgnoreCompressSize(int size) {
            this.ignoreCompressSize = size;
            return this;
        }

        public Builder setNeedCache(boolean flags) {
            // When false, the cache lookup is skipped, but a successful upload still adds its URL
            // to the cache.
            this.needCache = flags;
            return this;
        }

        public Builder setNeedCompress(boolean flags) {
            // Also selects which cache key is used, with or without the "_c" suffix.
            this.needCompress = flags;
            return this;
        }

        public Builder setUploadListener(UploadTaskListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
