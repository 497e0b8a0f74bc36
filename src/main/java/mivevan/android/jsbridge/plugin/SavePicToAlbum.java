/*
 * Saves an image to the device's camera album as the "save_image_to_album" bridge method. execute
 * first asks for permission to write to external storage. Once that is granted, it loads the URL
 * the page supplied through Phenix and passes the final bitmap to saveBitmapToAlbum. It answers
 * with the saved file's absolute path or with an empty reply. saveBitmapToAlbum is public and
 * static, and the screenshot plugins call it too.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 保存图片到本地相册
 *
 */
@JsApiMetaData(method = "save_image_to_album", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class SavePicToAlbum extends JsApiPlugin {

    /**
     * Writes the bitmap as a full-quality JPEG named after the current time in milliseconds, and
     * returns the resulting File or null. Below Android Q it writes straight into the public
     * DCIM/Camera folder and asks the media scanner to index the file. From Q on it inserts a
     * MediaStore row under DCIM/Camera, streams the image into it, then reads the row's DATA
     * column to get a filesystem path back.
     */
    public static File saveBitmapToAlbum(Context context, Bitmap bitmap) {
        try {
            String fileName = System.currentTimeMillis() + ".jpg";

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Without mounted external storage nothing is written and null is returned.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    return null;
                }

                File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "Camera");
                if (!dcim.exists()) {
                    dcim.mkdirs();
                }
                File imageFile = new File(dcim, fileName);

                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                // 最后通知图库更新
                try {
                    // A failed scan broadcast is only logged; the file is already written, so it
                    // is still returned.
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(imageFile.getPath()))));
                } catch (Exception e) {
                    UniApi.getLogger().e("savePicToAlbum", e.getMessage(), e);
                }

                return imageFile;
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");

                final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = context.getContentResolver();

                // insert can return null, in which case no file is written and the method falls
                // through to return null.
                Uri insertUri = contentResolver.insert(contentUri, values);
                UniApi.getLogger().d("savePicToAlbum", "insertUri: " + insertUri);

                if (insertUri != null) {
                    OutputStream fos = contentResolver.openOutputStream(insertUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    String imagePath = null;
                    // The DATA column holds the absolute path of the new row, which becomes the
                    // path of the returned File.
                    Cursor cursor = contentResolver.query(insertUri, new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        imagePath = cursor.getString(0);
                        cursor.close();
                    }

                    UniApi.getLogger().d("savePicToAlbum", "imagePath: " + imagePath);

                    return new File(imagePath);

                }

            }

        } catch (Throwable e) {
            // Every failure in either branch, I/O errors included, is logged and turned into a
            // null result.
            UniApi.getLogger().e("savePicToAlbum", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        try {

            // Both outcomes are handled inside the permission callbacks, so the reply reaches the
            // page asynchronously after execute has already returned true.
            PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {

                    String imageUrl = params.getString("url");
                    // The URL goes through JsBridgeUtils.toHttpsUrl before loading; if the result
                    // is empty, no load starts and no reply is sent.
                    imageUrl = JsBridgeUtils.toHttpsUrl(imageUrl);

                    if (!TextUtils.isEmpty(imageUrl)) {
                        Phenix.instance().load(imageUrl)
                                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(SuccPhenixEvent succEvent) {
                                        // Events with no drawable, or marked as intermediate, are
                                        // skipped, so the album receives only the final image.
                                        if (succEvent.getDrawable() != null && !succEvent.isIntermediate()) {
                                            Bitmap bitmap = succEvent.getDrawable().getBitmap();
                                            File imageFile = saveBitmapToAlbum(mContext, bitmap);
                                            if (imageFile != null) {
                                                callback.invokeSuccess(imageFile.getAbsolutePath());
                                            } else {
                                                callback.replyEmpty();
                                            }
                                        }
                                        return true;
                                    }
                                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent failEvent) {
                                // A load failure answers with an empty reply, the same result as a
                                // failed save.
                                callback.replyEmpty();
                                return false;
                            }
                        }).fetch();
                    }

                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // A refusal answers "no_permission" and shows a long toast that points the
                    // user to the app's permission settings.
                    callback.invokeFailure("no_permission");
                    UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } catch (Exception e) {
            // ignore
        }

        return true;
    }

}
