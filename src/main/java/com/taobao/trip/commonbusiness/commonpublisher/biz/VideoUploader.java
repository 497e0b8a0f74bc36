/*
 * Uploads a video file through a shared uploader manager, reports its progress to a caller's
 * listener, and caches the result of each successful upload in memory by file path. A caller gets
 * a Builder from with(context), sets the path and listener, then calls launch. launch builds a
 * VideoTask and either answers at once from the cache or starts an asynchronous upload whose
 * callbacks are posted through a main-looper handler. The static cache and manager are shared by
 * every Builder in the process, and the task that launch returns can be passed to cancelTask.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoUploader {
    /**
     * One manager, fetched once when the class loads, serves every upload and every cancel call.
     */
    private static IUploaderManager sUploaderManager = UploaderCreator.get();
    public static final String TAG = "VideoUploader";
    /**
     * Maps a file path to the JSON of its VideoUploadBizBean after a successful upload. It lives
     * as long as the process and nothing here removes entries, so the same path keeps returning
     * the first result, even if the file at that path has changed.
     */
    private static ConcurrentHashMap<String, String> sUploadCacheList = new ConcurrentHashMap<>();

    /**
     * 取消对应的任务
     *
     * @return cancelled: true 调用成功; false 调用失败
     */
    public static boolean cancelTask(IUploaderTask task) {
        // Returns the manager's answer to the cancel request. For a cache hit no upload was ever
        // started, so there is nothing running to cancel.
        return sUploaderManager.cancelAsync(task);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context mContext;
        private Handler mVideoHandler;
        private String videoPath;
        private VideoUploaderAdapterListener listener;

        public Builder(Context context) {
            mContext = context;
            // Upload callbacks are posted through this handler, which is bound to the context's
            // main looper, so they run on the main thread; only the cache-hit path calls the
            // listener on the caller's thread.
            mVideoHandler = new Handler(mContext.getMainLooper());
        }

        private VideoTask createTask(String path) {
            VideoTask task = new VideoTask();
            task.setFilePath(path);
            // The extension comes back without its dot: "/sdcard/a.b.mp4" splits into "/sdcard/a",
            // "b" and "mp4", giving "mp4". A path with no dot gives null, so VideoTask reports
            // ".mp4".
            task.setFileType(getFileExtension(path));
            // The path doubles as the key, the same value launch uses to read and write the result
            // cache.
            task.setKey(path);
            return task;
        }

        private String getFileExtension(String path) {
            if (TextUtils.isEmpty(path) || !path.contains(".")) {
                return null;
            }
            try {
                // split takes a regular expression, so the dot must be escaped; on any exception
                // the trace is printed and null is returned.
                String[] pathArray = path.split("\\.");
                return pathArray[pathArray.length - 1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * 创建任务并开始上传
         *
         * @return 返回一个<code>VideoTask</code>对象，稍后这个对象可以用来取消其中的upload task.
         */
        public VideoTask launch() {
            // The task is built before the listener check, so a VideoTask is returned even when no
            // upload starts.
            final VideoTask videoTask = createTask(videoPath);
            if (listener != null) {
                final String key = videoPath;        //  用来存取已上传的文件缓存
                String  bizObject = sUploadCacheList.get(videoPath);     //  先判断缓存中存不存在
                // A missing or empty cache entry, or one lacking fileUrl or mediaCloudFileId,
                // falls through to a fresh upload.
                if (!TextUtils.isEmpty(bizObject)) {
                    VideoUploadBizBean uploadBizBean = JSON.parseObject(bizObject, VideoUploadBizBean.class);

                    if (null != uploadBizBean) {
                        String fileUrl = uploadBizBean.fileUrl;
                        String mediaCloudFileId = uploadBizBean.mediaCloudFileId;
                        // A cache hit reports success at once, on the calling thread, and no
                        // upload is started for it.
                        if (listener != null && !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(mediaCloudFileId)) {
                            listener.onSuccess(videoTask, fileUrl, mediaCloudFileId, uploadBizBean.fileId);
                            return videoTask;
                        }
                    }
                }
                // Every callback hands the listener the VideoTask built above rather than the task
                // the manager passes in, so callers can match events against the object that
                // launch returned.
                sUploaderManager.uploadAsync(videoTask, new ITaskListener() {
                    @Override
                    public void onCancel(final IUploaderTask task) {
                        if(listener != null){
                            listener.onCancel(videoTask);
                        }
                    }

                    @Override
                    public void onFailure(final IUploaderTask task, final TaskError taskError) {
                        if(listener != null){
                            // Only the error's info text reaches the listener.
                            listener.onFailure(videoTask, taskError.info);
                        }
                    }

                    @Override
                    public void onPause(final IUploaderTask task) {
                        if(listener != null){
                            listener.onPause(videoTask);
                        }

                    }

                    @Override
                    public void onProgress(final IUploaderTask task, final int percent) {
                        if(listener != null){
                            listener.onProgress(videoTask, percent);
                        }
                    }

                    @Override
                    public void onResume(final IUploaderTask task) {
                        if(listener != null){
                            listener.onResume(videoTask);
                        }
                    }

                    @Override
                    public void onStart(final IUploaderTask task) {
                        if(listener != null){
                            listener.onStart(videoTask);
                        }
                    }

                    @Override
                    public void onSuccess(final IUploaderTask task, final ITaskResult result) {
                        String fileId = null;
                        String fileUrl = null;
                        // Both values are read from the result map by fixed keys; a missing map or
                        // a missing key leaves them null.
                        if (result.getResult() != null && result.getResult().containsKey("x-arup-file-id")) {
                            fileId = result.getResult().get("x-arup-file-id");
                        }

                        if (result.getResult() != null && result.getResult().containsKey("x-arup-file-url")) {
                            fileUrl = result.getResult().get("x-arup-file-url");
                        }
                        String mediaCID = null;
                        if (result.getBizResult() != null) {
                            String bizObject = result.getBizResult();
                            try {
                                // The business result is parsed as a flat JSON object of strings,
                                // so {"mediaCloudFileId":"m1"} gives "m1". A parse failure is only
                                // logged at debug level and leaves mediaCID null.
                                Map<String, String> map = JSON.parseObject(String.valueOf(bizObject), new TypeReference<Map<String, String>>() {
                                });
                                if (map != null) {
                                    mediaCID = map.get("mediaCloudFileId");
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().d(TAG, e.toString());
                            }
                        }
                        final VideoUploadBizBean videoUploadBizBean = new VideoUploadBizBean();
                        videoUploadBizBean.fileId = fileId;
                        videoUploadBizBean.fileUrl = fileUrl;
                        videoUploadBizBean.mediaCloudFileId = mediaCID;
                        // Success is reported, and cached under the path, only when both mediaCID
                        // and fileUrl are present; otherwise the listener gets no call for this
                        // completion. fileId may be null in either case.
                        if (listener != null && !TextUtils.isEmpty(mediaCID) && !TextUtils.isEmpty(fileUrl)) {
                            listener.onSuccess(videoTask, videoUploadBizBean.fileUrl,
                                    videoUploadBizBean.mediaCloudFileId, videoUploadBizBean.fileId);
                            String retResultJson = JSON.toJSONString(videoUploadBizBean);
                            // The result is cached after the listener is notified, so the next
                            // launch for the same path is answered from the cache without
                            // uploading.
                            sUploadCacheList.put(key, retResultJson);        //  将上传成功的实体存起来
                        }
                    }

                    @Override
                    public void onWait(final IUploaderTask task) {
                        if(listener != null){
                            listener.onWait(videoTask);
                        }
                    }
                }, mVideoHandler);
            } else {
                // Without a listener nothing is uploaded; this warning is the only trace, and the
                // task is still returned.
                UniApi.getLogger().w(TAG, "no UploaderListener found" );
            }
            return videoTask;
        }

        public Builder setUploaderListener(VideoUploaderAdapterListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setVideoPath(String path) {
            videoPath = path;
            return this;
        }

    }

    /**
     * Serialized to JSON for the cache and parsed back in launch; its three public fields are the
     * whole cached record.
     */
    public static class VideoUploadBizBean implements Serializable {
        public String fileId;//上传成功后服务端返回文件对应keyId
        public String fileUrl;//上传成功后服务端返回文件对应下载的URL
        public String mediaCloudFileId;//如果是视频，上传成功后服务端返回视频对应的mediaCloudFileId
    }
}
