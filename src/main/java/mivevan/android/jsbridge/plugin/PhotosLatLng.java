package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "photos_lat_lng", securityLevel = 1)
public class PhotosLatLng extends JsApiPlugin {
    /**
     * Maps each image key to its location object. An empty object marks an image already read with
     * no location, so it is not read again. The map is persisted under "photos_lat_lng_info".
     */
    private JSONObject cachedInfo = null;
    /**
     * The handler replies to whichever context the most recent execute stored.
     */
    private JsCallBackContext callBack;
    private static final String TAG = "PhotosLatLng";

    // what == 1：成功结果；what == 2：错误信息
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Throwable is caught so that a failing callback cannot escape handleMessage on the
            // main looper.
            try {
                switch (msg.what) {
                    case 1:
                        callBack.successWithResult((CallBackResult) msg.obj);
                        break;
                    case 2:
                        callBack.failure((String) msg.obj);
                        break;
                }
            } catch (Throwable e) {
                JsBridgeLogger.logError(TAG, e.getMessage());
            }
        }
    };

    private void commitTrack(String result) {
        try {
            Map<String, String> props = new HashMap<>();
            props.put("result", result);
            UniApi.getTracker().trackCommitEvent("photo_authorize", null, props);
        } catch (Throwable e) {
            JsBridgeLogger.logErrorWithThrowable("commitTrack", e.getMessage(), e);
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private JSONArray queryPhotosLatLng() {
        try {
            ContentResolver cr = mContext.getContentResolver();
            // No selection or sort order is given, so every image row is visited.
            Cursor cur = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  // 这个是固定的路径，从这里去读图片
                    new String[] { MediaStore.Images.ImageColumns._ID,          // 获取图片的ID
                            MediaStore.Images.ImageColumns.DATA,        // 获取图片的路径
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,// 获取图片所在相册的名字
                            MediaStore.Images.Media.SIZE },             // 获取图片的大小
                    null, null, null);
            // Rows are walked from last to first. The do-while body runs once even when moveToLast
            // finds no row.
            cur.moveToLast();
            JSONArray photosLatLng = new JSONArray();
            cachedInfo = JSON.parseObject(GetIt.get(KVCache.class).getValueFromKey("photos_lat_lng_info"));
            if (cachedInfo == null) {
                cachedInfo = new JSONObject();
            }

            do {
                Uri uri = getImageUri(cur);
                ContentResolver contentResolver = cr;
                String filePath = null;
                // On Q and above the cache key is the content URI. Below Q it is the DATA file
                // path, so cached keys differ across these versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    filePath = uri.toString();
                } else {
                    int imagePathColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    filePath = cur.getString(imagePathColumn);
                }

                JSONObject photosLatLngInfo = null;
                // A cached entry skips reading the image's location again.
                if (cachedInfo.containsKey(filePath)) {
                    photosLatLngInfo = cachedInfo.getJSONObject(filePath);
                } else {
                    photosLatLngInfo = JsBridgeUtils.getImageLatLng(mContext, filePath, contentResolver, null);
                    if (photosLatLngInfo != null) {
                        cachedInfo.put(filePath, photosLatLngInfo);
                    } else {
                        // Images with no location are cached as an empty object. The size() > 0
                        // check below keeps them out of the result.
                        cachedInfo.put(filePath, new JSONObject());
                    }
                }

                if (photosLatLngInfo != null && photosLatLngInfo.size() > 0) {
                    photosLatLng.add(photosLatLngInfo);
                }
            } while (cur.moveToPrevious());

            // The whole map is written back on every call and gains an entry for each newly seen
            // image.
            GetIt.get(KVCache.class).setKeyValue("photos_lat_lng_info", cachedInfo.toJSONString());
            JsBridgeLogger.logDebug(TAG, photosLatLng.toJSONString());
            return photosLatLng;
        } catch (Throwable e) {
            JsBridgeLogger.logErrorWithThrowable(TAG, e.getMessage(), e);
        }
        // Any failure, including a missing KVCache, yields null, which the caller reports as "data
        // is null".
        return null;
    }

    private void requestPhotoPermission(final JsCallBackContext context) {
        PermissionsHelper.requestPermissions(mContext, "获取相册权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // The media query runs off the main thread. Its outcome goes to the main looper
                // through the handler, with what 1 for success and 2 for failure.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        commitTrack("authorized");
                        JSONArray photosLatLng = queryPhotosLatLng();
                        // An empty result is reported as a failure, the same as a null one.
                        if (photosLatLng != null && photosLatLng.size() > 0) {
                            CallBackResult result = new CallBackResult();
                            result.addData("success", true);
                            result.addArrayData("images", photosLatLng);

                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = "data is null";
                            handler.sendMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                commitTrack("denied");
                PermissionsHelper.handlePermissionsDenied(perms, true);
                // A denial replies through the passed context directly, not through the handler.
                context.failure("Permissions is error");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    private Uri getImageUri(Cursor cur) {
        int imageId = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        String uriString = cur.getString(imageId);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uriString);
    }

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // The context is stored before the permission request, because the handler reads it when
        // results arrive.
        this.callBack = context;
        requestPhotoPermission(context);
        return true;
    }
}
