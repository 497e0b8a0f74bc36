package com.taobao.trip.commonservice.utils.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.NormalDataObject;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import mivevan.android.uniapi.UniApi;

public class OSSAndroidFileOperatorSTS {
    /**
     * Copied from OssUitlSTS.ossService during init; later changes to the shared field are not
     * seen here until init runs again.
     */
    private OSSService ossService;
    /**
     * Stays null when the configured bucket name is empty, because init then skips both the lookup
     * and the CDN host setup.
     */
    private OSSBucket ossBucket;
    private static String logTag = "OSSAndroidFileOperatorSTS";

    public OSSAndroidFileOperatorSTS() {

    }

    /**
     * Blocks the calling thread for 30000 ms; an interruption is logged and swallowed, so the
     * method may return early without telling the caller.
     */
    public void delay() {
        try {
            Thread.sleep(30000);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    // download object by object key
    public void downloadFileByObjectKey(String objectKey, final String savePath, final OssUploadCallBack callBackInterface) {

        // The resource URL is only logged; the download itself uses the bucket and key.
        OSSFile ossfile = ossService.getOssFile(ossBucket, objectKey);
        UniApi.getLogger().d("Woodpecker", ossfile.getResourceURL());
        // The download runs in the background and this call returns at once, so every result
        // reaches the caller only through the callback below.
        TaskHandler handler = ossfile.downloadToInBackground(savePath, new GetFileCallback() {
            @Override
            public void onSuccess(final String key, String localFile) {
                UniApi.getLogger().d(logTag, "[onSuccess] - " + key + " storage path: " + localFile);
                // The caller gets a base URL and bucket name instead of the local file, which it
                // already passed in as savePath.
                callBackInterface.onSuccess(key, "http://" + ossBucket.getBucketHostId(), ossBucket.getBucketName());
                // Drops the task keyed by the local path the SDK reports, so the tracker no longer
                // holds the finished handler.
                OssUitlSTS.getInstance().removeTask(localFile);
            }

            @Override
            public void onProgress(String key, int byteCount, int totalSize) {
                UniApi.getLogger().d(logTag, "[onProgress] - current download: " + key + " bytes:" + byteCount + " in total:" + totalSize);
                callBackInterface.onProgress(key, byteCount, totalSize);
            }

            @Override
            public void onFailure(String key, OSSException ossException) {
                UniApi.getLogger().e(logTag, "[onFailure] - download " + key + " failed!\n" + ossException.toString());
                callBackInterface.onFailure(key, ossException.getMessage());
                // On failure the task is removed under the same savePath key it was added with.
                OssUitlSTS.getInstance().removeTask(savePath);
                Log.w("StackTrace", ossException);
            }
        });
        // Keyed by savePath, so the failure callback can find and remove this handler.
        OssUitlSTS.getInstance().addTask(savePath, handler);
    }

    /**
     * 获取objectKey对应的资源url
     */
    public String getResourceUrl(final String objectKey) {
        // Returns "" instead of null when the SDK gives no object.
        String url = "";
        NormalDataObject dataObj = ossService.getOssFile(ossBucket, objectKey);
        if (dataObj != null) {
            // The second argument is 60 * 60 = 3600.
            url = dataObj.getResourceURL(objectKey, 60 * 60);
        }
        return url;
    }

    public void initeOssAndroidFileOperator(int platform) {
        ossService = OssUitlSTS.ossService;
        // initOssServiceBySTS is called only when the shared service is still null. ossService
        // is then read again from the shared service.
        if (null == ossService) {
            OssUitlSTS.getInstance().initOssServiceBySTS(platform);
            ossService = OssUitlSTS.ossService;
        }
        // 初始化bucketName
        String bucketName = OssUitlSTS.getInstance().getOssInfo().get(platform).getBucketNameSTS();
        if (!TextUtils.isEmpty(bucketName)) ossBucket = ossService.getOssBucket(bucketName);
        // getHost may prefix the bucket name to the host; see OssSTSInfo.
        if (ossBucket != null) ossBucket.setCdnAccelerateHostId(OssUitlSTS.getInstance().getOssInfo().get(platform).getHost());
    }

    // upload by local file path
    public void uploadFileByPath(String uploadFilePath, String objectKey, final OssUploadCallBack callBack, int fileType) {
        OSSFile ossFile = ossService.getOssFile(ossBucket, objectKey);
        // Any exception thrown while setting up the upload is logged and reported through the
        // callback's onFailure.
        try {
            // Type codes: 1 is an image (jpeg or png by extension), 2 video, 3 zip, 4 text; any
            // other code uploads with an empty content type.
            String fileContentType = "";
            if (fileType == 1) {
                // The dot is escaped because split takes a regex. Example: "trip/a.PNG" gives
                // ["trip/a", "PNG"], so the last part matches png and the type becomes image/png.
                String[] listPicNames = objectKey.split("\\.");
                for (String listPicName : listPicNames) {
                    UniApi.getLogger().d("Need", "###listPicNames:" + listPicName);
                }
                int length = listPicNames.length - 1;
                fileContentType = "image/jpeg";
                // A key made only of dots, such as ".", splits into an empty array, giving length
                // -1; the default image/jpeg is then kept. "a.gif" also keeps the default because
                // neither test matches.
                if (length >= 0) {
                    // The jpg tests come first, so a last segment that contains both jpg and png
                    // is sent as jpeg.
                    if(listPicNames[length].contains("jpg")||listPicNames[length].contains("JPG")||listPicNames[length].contains("JPEG") || listPicNames[length].contains("jpeg")){
                        fileContentType = "image/jpeg";
                    }else if(listPicNames[length].contains("png")|| listPicNames[length].contains("PNG")){
                       fileContentType = "image/png";
                    }
                }
            } else if (fileType == 2) {
                fileContentType = "video/mpeg4";
            } else if (fileType == 3) {
                fileContentType = "application/zip";
            } else if (fileType == 4) {
                fileContentType = "text/plain";
            }
            // The path and content type must be set before the upload starts, because the
            // resumable upload reads them from ossFile.
            ossFile.setUploadFilePath(uploadFilePath, fileContentType);
            ossFile.ResumableUploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    OSSFile file = ossService.getOssFile(ossBucket, objectKey);
                    Log.d(logTag, "[onSuccess] - " + objectKey + " upload success!");
                    callBack.onSuccess(objectKey, "http://" + ossBucket.getBucketHostId(), ossBucket.getBucketName());
                }

                @Override
                public void onFailure(final String objectKey, OSSException ossException) {
                    // The SDK may report failure with a null exception, so a fixed message is sent
                    // in its place.
                    if (ossException != null) {
                        Log.e(logTag, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                        Log.w("StackTrace", ossException);
                        callBack.onFailure(objectKey, ossException.getMessage());
                    } else {
                        callBack.onFailure(objectKey, "上传失败，异常为空");
                    }
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(logTag, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
                    callBack.onProgress(objectKey, byteCount, totalSize);
                }
            });
        } catch (Exception e) {
            Log.w("StackTrace", e);
            callBack.onFailure(objectKey, e.getMessage());
        }
    }
}
