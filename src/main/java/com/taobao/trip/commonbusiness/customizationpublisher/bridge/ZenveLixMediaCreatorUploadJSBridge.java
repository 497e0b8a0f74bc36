/*
 * Uploads a local photo or video on behalf of a web page that calls media_file_upload. The execute
 * method reads file_url and media_type and stores the callback and path in fields. Videos go to
 * VideoUploader; anything else has its bounds read and goes to ZenvelixPhotoUploader. Both
 * listeners push progress events to Flutter and the web view unless a remote config switch says
 * "false", record a tracking event with the outcome, and finish the callback. The video listener
 * reads mCallback and localFileUrl when it fires, so a later execute call changes what an earlier
 * video upload reports to.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploader;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploaderAdapterListener;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@JsApiMetaData(method = {"media_file_upload"},securityLevel = 0)
@AutoService({JsApiPlugin.class})
public class ZenveLixMediaCreatorUploadJSBridge extends JsApiPlugin
{
    // Shared event name for progress, used both for the Flutter dispatch and for the web view
    // fireEvent.
    public static final String MEDIA_EVENT_NAME = "media_file_upload.progress";
    public static final String MEDIA_EVENT_PACKAGE = "zenvelix_common_publish";
    // Path of the most recent execute call; the video progress payload reads it at event time, not
    // at launch time.
    String localFileUrl;
    // Callback of the most recent execute call; only the video listener replies through it, the
    // image listener uses its own captured parameter.
    JsCallBackContext mCallback;
    // Holds {height, width} in that order, as returned by getImageSize; filled before an image
    // upload starts and read in the image onSuccess.
    int[] widthHeight = new int[2];
    // Taken once when the plugin is constructed, not per call; used as the uploader context and
    // for the network check in onWait.
    Activity mTopActivity = RunningPageStack.getTopActivity();

    // Reads only the image bounds; returns {outHeight, outWidth}
    private int[] getImageSize(String url){
        // With inJustDecodeBounds set, decodeFile only fills outHeight and outWidth and allocates
        // no pixel data.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url,options);
        return new int[]{options.outHeight,options.outWidth};
    }



    // Launches the video upload at once; every outcome is reported asynchronously through the
    // listener below.
    private void uploadVideo(String url){
        VideoUploader.with(mTopActivity).setVideoPath(url).setUploaderListener(new VideoUploaderAdapterListener()
        {
            public void onCancel(VideoTask task)
            {
                // Cancel and failure send the same tracking event key with a different result
                // value, and the page receives the map's toString form, e.g. "{result=cancel}".
                Map<String,String> map = new HashMap<>(1);
                map.put("result","cancel");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT",19999,"upload_video_28388227",null,null,map);
                mCallback.invokeFailure(map.toString());
            }

            public void onFailure(VideoTask task, String message)
            {
                Map<String,String> map = new HashMap<>(1);
                map.put("result","failure");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT",19999,"upload_video_28388227",null,null,map);
                mCallback.invokeFailure(map.toString());

            }

            public void onProgress(VideoTask task, int percent)
            {
                // Payload example: at 40 percent the events carry
                // {"progress":40,"file_url":"<path>"}. A missing config value defaults to "",
                // which is not "false", so both targets get events unless switched off.
                Map<String, Object> map = new HashMap<>();
                map.put("progress", Integer.valueOf(percent));
                map.put("file_url", localFileUrl);
                if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToFlutter", "").equals("false")) {
                    FlutterUtil.dispatchEvent(MEDIA_EVENT_PACKAGE, MEDIA_EVENT_NAME, map);
                }
                if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToH5", "").equals("false")) {
                    mWebView.fireEvent(MEDIA_EVENT_NAME, JSON.toJSONString(map));
                }
            }

            public void onSuccess(VideoTask task, String cloudUrl, String cloudId, String extra)
            {
                // Success is tracked, then the page gets the cloud URL and id as upload_url and
                // upload_id.
                Map<String,String> map = new HashMap<>(1);
                map.put("result","success");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT",19999,"upload_video_28388227",null,null,map);
                CallBackResult data = new CallBackResult();
                data.putString("upload_url",cloudUrl);
                data.putString("upload_id",cloudId);
                mCallback.replyResult(data);
            }
        }).launch();
    }

    @Override
    protected boolean execute( String action, JSONObject params, JsCallBackContext callback)
    {
        // Stored before validation, so even the empty reply below goes through the field.
        mCallback = callback;
        String url = params.getString("file_url");
        String mediaType = params.getString("media_type");
        // Without both parameters the call ends at once with an empty reply and returns false.
        if (url == null || mediaType == null){
            mCallback.replyEmpty();
            return false;
        }
        localFileUrl = url;
        // Any media_type other than exactly "video" is treated as an image.
        if (mediaType.equals("video")){
            uploadVideo(localFileUrl);
        }else {
            //GET IMG SIZE
            widthHeight = getImageSize(localFileUrl);
            uploadImage2CDN(localFileUrl, callback);
        }
        return true;



    }

    public void uploadImage2CDN(final String localPath, final JsCallBackContext callback)
    {
        // Produces "<current millis>_<0..999>", so two uploads in the same millisecond can share a
        // bizId.
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);

        UploadTaskListener photoListener = new UploadTaskListener()
        {
            // Pausing is not kept as a state: the task is cancelled instead.
            public void onPause(PhotoTask photoTask)
            {
                ZenvelixPhotoUploader.cancelTask(photoTask);
            }

            @Override
            public void onStart(PhotoTask task) {

            }

            // Same payload and switches as the video progress handler, but uses the captured
            // localPath rather than the field.
            public void onProgress(PhotoTask photoTask, int process)
            {
                Map<String, Object> map = new HashMap<>();
                map.put("progress", Integer.valueOf(process));
                map.put("file_url", localPath);
                if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToFlutter", "").equals("false")) {
                    FlutterUtil.dispatchEvent(MEDIA_EVENT_PACKAGE, MEDIA_EVENT_NAME, map);
                }
                if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToH5", "").equals("false")) {
                    mWebView.fireEvent(MEDIA_EVENT_NAME, JSON.toJSONString(map));
                }

            }

            // Failure and cancel answer the captured callback, not mCallback, with the image
            // tracking event key.
            public void onFailure( PhotoTask photoTask, String error) {
                Map<String,String> map = new HashMap<>(1);
                map.put("result","failure");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT",19999,"upload_image_28388227",null,null,map);
                callback.invokeFailure(map.toString());
            }

            public void onCompress(PhotoTask photoTask) {

            }

            // A task that waits while the device has no connection is cancelled rather than left
            // queued.
            public void onWait(PhotoTask photoTask) {
               if(!NetworkUtil.isConnected(mTopActivity)) {
                  ZenvelixPhotoUploader.cancelTask(photoTask);
                }
            }

            public void onSuccess(PhotoTask photoTask, String cdnUrl){
                Map<String,String> map = new HashMap<>(1);
                map.put("result","success");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT",19999,"upload_image_28388227",null,null,map);
                CallBackResult data = new CallBackResult();
                data.putString("upload_url",cdnUrl);
                // Index 1 is width and index 0 is height; for a 1080-wide, 1920-high image
                // getImageSize gives {1920, 1080}, so upload_width is 1080.
                data.put("upload_width",widthHeight[1]);
                data.put("upload_height",widthHeight[0]);
                callback.replyResult(data);
            }

            public void onCancel( PhotoTask photoTask) {
                Map<String,String> map = new HashMap<>(1);
                map.put("result","cancel");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT",19999,"upload_image_28388227",null,null,map);
                callback.invokeFailure(map.toString());
            }

            public void onResume( PhotoTask photoTask) {

            }
        };

        // Caching is turned off and the bizId tags this task; launch starts it, and the listener
        // delivers the result.
        ZenvelixPhotoUploader.with(mTopActivity)
                .setFilePath(localPath)
                .setNeedCache(false)
                .setBizId(bizId)
                .setUploadListener(photoListener)
                .launch();
    }
}
