/*
 * Uploads a list of local image paths received from Flutter and reports the outcome to an
 * UploadCallBack as a JSONObject. uploadPhotos reads photoList and uploadType from its parameter.
 * Type 0 tries to compress each file, then sends it to OSS on its own. Type 1 hands every path to
 * PhotoUploadHelper as one batch. Every outcome writes into the one result object held by the
 * instance, so later calls reuse it and keep any key not overwritten. Success carries success=true
 * and a uploadList of URLs, and failure carries success=false and a msg.
 */
package com.zenvelix.photoselect.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Flutter 端图片上传辅助类
 */
public class FlutterUploadHelper {

    private final static String TAG = FlutterUploadHelper.class.getSimpleName();

    /**
     * Shared by both upload paths and by every call on this instance; callbacks receive this same
     * object, not a copy.
     */
    private JSONObject result = new JSONObject();

    /**
     * Exactly one of the two methods is called per finished request. Some paths never call either:
     * an unknown uploadType, or an empty list in OSS mode.
     */
    public static interface UploadCallBack {
        void uploadSuccess(JSONObject result);
        void uploadFailed(JSONObject result);
    }

    /**
     * String.split drops trailing empty strings, so "a/b/pic.jpg" gives "pic.jpg", "a/b/" gives
     * "b", and "/" yields an empty array, which is why the length check returns "".
     */
    private static String lastPathSegment(String path) {
        String[] segments = path.split("/");
        return segments.length > 0 ? segments[segments.length - 1] : "";
    }

    /**
     * Prefixes the tail with the current millisecond time and this device's UTDID, joined by
     * underscores, so uploads of equally named files from different devices or moments get
     * distinct object names.
     */
    private static String buildUniqueFileName(String tail) {
        long now = System.currentTimeMillis();
        String deviceId = UTUtdid.instance(StaticContext.getContext()).getValue();
        return now + "_" + deviceId + "_" + tail;
    }

    /**
     * uploadType 为 1 时通过 PhotoUploadHelper 上传.
     */
    private void uploadWithPhotoHelper(Context context, List<String> originImgList, UploadCallBack callBack) {
        // The listener must be set before startUploadFile below, since the outcome arrives only
        // through it.
        PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(context);
        photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
            @Override
            public void onUploadPhotoStart() {
                // noop
            }

            @Override
            public void onUploadPhotoComplete(ArrayList<PhotoModel> photos) {
                // A null or empty photo list is reported as a failure even though the helper
                // called the complete method.
                if (photos != null && photos.size() > 0) {
                    List<String> uploadList = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        uploadList.add(photos.get(i).getUploadUrl());
                    }
                    result.put("success", true);
                    result.put("uploadList", uploadList);
                    callBack.uploadSuccess(result);
                } else {
                    result.put("success", false);
                    result.put("msg", "上传失败，数据为空");
                    callBack.uploadFailed(result);
                }
            }

            @Override
            public void onUploadPhotoFailed(int failedCode, String msg) {
                // Codes 1 and 2 get their own messages; any other code gets a generic one.
                switch (failedCode) {
                    case 1:
                        result.put("success", false);
                        result.put("msg", "请先登录");
                        callBack.uploadFailed(result);
                        break;
                    case 2:
                        result.put("success", false);
                        result.put("msg", "图片信息有误");
                        callBack.uploadFailed(result);
                        break;
                    default:
                        result.put("success", false);
                        result.put("msg", "未知错误");
                        callBack.uploadFailed(result);
                }
            }
        });
        // Only the original path is set on each model; any compression is left to
        // PhotoUploadHelper.
        ArrayList<PhotoModel> photoModels = new ArrayList<>();
        for (int i = 0; i < originImgList.size(); i++) {
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(originImgList.get(i));
            photoModels.add(model);
        }
        photoUploadHelper.startUploadFile(photoModels);
    }

    /**
     * Starts one asynchronous OSS upload per path and reports once, after the number of finished
     * uploads equals the input size. With an empty list no upload starts and the callback is never
     * called.
     */
    private void uploadWithOss(Context context, List<String> originImgList, final UploadCallBack callBack) {
        final int size = originImgList.size();
        // This local list of URLs shadows the result field; inside the callback the JSON object is
        // reached as FlutterUploadHelper.this.result.
        final List<String> result = new ArrayList<>();
        // Only its size matters: it counts finished uploads, successful or not, against size.
        final List<String> count = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MediaInfo info = new MediaInfo();
            info.setUrl(originImgList.get(i));
            // The MediaInfo here only holds the path for the compression lookup; it is not added
            // to any shared list.
            info.order = -1;
            String compressPath = info.getUrl();
            try {
                File file = Foam.with(context).get(info.getUrl());
                // If compression throws, compressPath keeps the original path and the uncompressed
                // file is uploaded.
                compressPath = file.getAbsolutePath();
            } catch (Throwable e) {
                TLog.e(TAG, "initialSortOrder Compress IMG ERROR", e);
            }
            // The object name is built from the compressed file's name, so "/x/y/pic.jpg" becomes
            // "<millis>_<utdid>_pic.jpg".
            final String fileName = buildUniqueFileName(lastPathSegment(compressPath));
            OssUitlSTS.getInstance().uploadFileForUrl(fileName, compressPath, new OssForUrlCallBack() {

                @Override
                public void onSuccess(String objKey, String localPath, String url, String originUrl) {
                    result.add(originUrl);
                    count.add(objKey);
                    // Failures also add to count, so once every upload has reported, success is
                    // sent with only the URLs that succeeded. The same completion check also runs
                    // in onFailure.
                    sendResultWhenAllDone();
                }

                @Override
                public void onProgress(String id, int progress, int total) {
                }

                @Override
                public void onFailure(String objKey, String msg) {
                    count.add(objKey);
                    sendResultWhenAllDone();
                }

                private void sendResultWhenAllDone() {
                    // Equality rather than >= means the callback fires once, on the report that
                    // brings the count to size.
                    if (size == count.size()) {
                        FlutterUploadHelper.this.result.put("success", true);
                        FlutterUploadHelper.this.result.put("uploadList", result);
                        callBack.uploadSuccess(FlutterUploadHelper.this.result);
                    }
                }
            }, 2);
        }
    }

    public void uploadPhotos(JSONObject param, UploadCallBack callBack) {
        // getIntValue yields 0 when the key is missing, which selects the OSS path.
        int uploadType = param.getIntValue("uploadType");
        final Context context = StaticContext.getContext();

        JSONArray photoList = param.getJSONArray("photoList");
        if (photoList == null) {
            result.put("success", false);
            result.put("msg", "参数photoList为空");
            callBack.uploadFailed(result);
            return;
        }
        // The array is re-serialized and parsed again so every element comes back typed as a
        // String.
        List<String> originImgList = JSON.parseArray(photoList.toJSONString(), String.class);
        if (originImgList == null) {
            result.put("success", false);
            result.put("msg", "参数photoList解析失败");
            callBack.uploadFailed(result);
            return;
        }

        // Any uploadType other than 0 or 1 returns without calling the callback.
        if (uploadType == 0) {
            uploadWithOss(context, originImgList, callBack);
        } else if (uploadType == 1) {
            uploadWithPhotoHelper(context, originImgList, callBack);
        }
    }

}
