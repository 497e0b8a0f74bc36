/*
 * Saves a displayed picture to the shared Pictures folder after the user confirms. saveImage shows
 * a confirm dialog and, on confirm, checks or requests WRITE_EXTERNAL_STORAGE. saveImageToGallery
 * then names the file from the URL and loads the picture through Phenix. Its success listener
 * writes the picture as JPEG under a free name from freeFile, asks the media scanner to index it
 * and shows a toast.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ZenvelixPhotoBrowserSaveUtil {
    /**
     * Returns dir/fileName if no such file exists, else the first of fileName with "_1", "_2", ...
     * in place of its ".jpg" that does not exist yet. fileName must end in ".jpg".
     */
    public static File freeFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        int index = 1;
        while (file.exists()) {
            // index++ uses the current value and then increments, so the tries go name_1.jpg,
            // name_2.jpg and so on until one is free.
            file = new File(dir, fileName.substring(0, fileName.length() - 4) + "_" + index++ + ".jpg");
        }
        return file;
    }

    private static void saveImageToGallery(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String[] splits = url.split("/");
        if (splits.length < 2) {
            return;
        }
        String filename = splits[splits.length - 1];
        final String fileName;
        // The name is the piece just before the last dot, with ".jpg" added. "a.png" becomes
        // "a.jpg", "x.y.png" becomes "y.jpg", and a name without dots such as "photo" becomes
        // "photo.jpg".
        String[] fileNameSplits = filename.split("\\.");
        if (fileNameSplits.length < 2) {
            fileName = filename + ".jpg";
        } else {
            fileName = fileNameSplits[fileNameSplits.length - 2] + ".jpg";
        }

        final String picUrl;
        if (StringUtils.isEmpty(url) || url.startsWith("http")) {
            picUrl = url;
        } else {
            picUrl = "file://" + url;
        }

        Phenix.instance().load(picUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Only a success event is handled here; a failed load writes nothing and shows no
                // message.
                if (succPhenixEvent != null && succPhenixEvent.getDrawable() != null) {
                    try {
                        File appDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                        // Creates the public Pictures folder if it is absent. If mkdir fails, the
                        // later file creation throws and the catch logs it.
                        if (!appDir.exists() || !appDir.isDirectory()) {
                            appDir.mkdir();
                        }
                        Bitmap bitmap = succPhenixEvent.getDrawable().getBitmap();
                        // A file with the same name is left untouched; the picture is saved under
                        // a numbered name instead.
                        File file = freeFile(appDir, fileName);
                        file.createNewFile();
                        //根据图片大小判断保存的图片质量
                        int quality = 100;
                        // Pictures larger than 2400 pixels on both sides are written at quality
                        // 80, and all others at 100. A 3000 by 2000 picture therefore still gets
                        // 100.
                        if(bitmap.getWidth() > 2400 && bitmap.getHeight() > 2400){
                            quality = 80;
                        }


                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                        fos.flush();
                        fos.close();
                        // 把文件插入到系统图库
                        MediaScannerConnection.scanFile(StaticContext.getContext(), new String[]{file.getPath()}, null, null);
                        UIHelper.showToast(StaticContext.getContext(), "保存成功!", Toast.LENGTH_SHORT);

                    } catch (Exception e) {
                        // Any I/O or bitmap failure is only logged, and the user sees no toast in
                        // that case.
                        Log.w("StackTrace", e);
                    }
                }
                return true;
            }
        }).fetch();
    }

    public static void saveImage(final TripBaseFragment fragment, final String url, String trackUrl) {
        // Nothing happens unless the fragment is attached with an activity and a context, is not
        // being removed, and url is non-empty.
        if (fragment != null && fragment.getActivity() != null && fragment.getContext() != null && !fragment.isDetached() && !fragment.isRemoving() && !TextUtils.isEmpty(url)) {
            fragment.showAlertDialog("", fragment.getString(R.string.photo_browser_save),
                    fragment.getString(R.string.photo_browser_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 检查权限
                            if (PermissionsHelper.areAllGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                saveImageToGallery(url);
                            } else {
                                PermissionsHelper.requestPermissionsWithRationale(fragment.getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
                                    @Override
                                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                                        // Only one permission is requested, so a granted list of
                                        // exactly one entry counts as success.
                                        if (perms != null && perms.size() == 1) {
                                            saveImageToGallery(url);
                                        }
                                    }

                                    @Override
                                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                                        // 没有权限的话，提示下吧
                                        UIHelper.showToast(StaticContext.getContext(), "保存失败，请检查是否有读写sd卡权限!", Toast.LENGTH_SHORT);
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }, "取消", null);
        }
    }
}
