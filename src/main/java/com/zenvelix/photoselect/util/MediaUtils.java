/*
 * Holds the photo picker's selection state in static fields and the operations that keep it
 * consistent. selectMediaInfos is the ordered preview selection, whose order values run 1..n.
 * allMediaInfos is the full gallery, and mediaInfoMapping copies order and checked state into it
 * from the selection. listDeleteNum holds selection indices, as strings, marked for removal, and
 * popDeleteData applies them through removePhoto. Every add or remove renumbers the selection. The
 * selection is converted to PhotoModel lists for upload, and a camera launcher creates the capture
 * target.
 */
package com.zenvelix.photoselect.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 媒体文件处理.
 *
 */
public class MediaUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /** 所有图片数据*/
    public static ArrayList<MediaInfo> allMediaInfos;
    /**已选择的*/
    public static  ArrayList<MediaInfo> selectMediaInfos = new ArrayList<>();

    /**
     * Reused by both conversion methods, so a list returned earlier is cleared and refilled by the
     * next conversion.
     */
    public static  ArrayList<PhotoModel> selectPhotoes;

    /**
     * Upper bound used by checkMaxSelected.
     */
    public static int mSelectNum;

    private static Context appContext;

    /**
     * Entries are decimal strings of positions in selectMediaInfos, compared by string value in
     * sortPreviewOrder(MediaInfo).
     */
    public static List<String> listDeleteNum =new ArrayList<String>();

    /**
     * Instances only serve to set the static appContext; methods needing a context fall back to
     * StaticContext when it is unset.
     */
    public MediaUtils(Context context)
    {
        appContext=context;
    }

    /**
     * 输出调试日志
     */
    static void Debug(String tips) {
        UniApi.getLogger().d("photoselect", tips);
    }

    /**
     * Converts the selection to PhotoModels using the path returned by Foam for each URL. When
     * that lookup throws IOException, the model is still added, with no original path set.
     */
    private static void fillPreUploadPhotoes()
    {
        if(selectPhotoes == null)
        {
            selectPhotoes = new ArrayList<>();
        }
        selectPhotoes.clear();

        for(int i = 0 ; i < selectMediaInfos.size() ; i ++)
        {
            PhotoModel p = new PhotoModel();

            try {
                p.setOriginalPath(Foam.with(StaticContext.getContext()).get(selectMediaInfos.get(i).getUrl()).getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            p.setPhotoTime(selectMediaInfos.get(i).getProduce_time());
            selectPhotoes.add(p);
        }
    }

    /**
     * 添加图片到预览集合中
     */
    public static void addMedia(MediaInfo photo) {
        // Renumbering first makes existing orders 1..n, so the new item gets n+1; with two
        // selected, the added photo gets order 3.
        MediaUtils.sortPreviewOrder();
        selectMediaInfos.add(photo);
        photo.order = selectMediaInfos.size();
    }

    public static boolean checkMaxSelected( Context context,boolean limit,int allMediaSize) {
        // Blocks only when limit is false. With mSelectNum 9, allMediaSize 9 returns false and
        // shows the toast, while 8 returns true.
        if (!limit && allMediaSize >= mSelectNum) {

            UIHelper.showToast(context, "你最多选择" + mSelectNum + "张图片", Toast.LENGTH_SHORT);

            return false;
        } else {
            return true;
        }


    }

    public static void clearCache()
    {
        selectMediaInfos.clear();
    }

    public static void clearDeleteNumber()
    {
        listDeleteNum.clear();
    }

    /**
     * Same as fillPreUploadPhotoes but uses each raw URL as the original path, without Foam.
     */
    public static void exchangePhotoes()
    {
        if(selectPhotoes == null)
        {
            selectPhotoes = new ArrayList<>();
        }
        selectPhotoes.clear();

        for(int i = 0 ; i < selectMediaInfos.size() ; i ++)
        {
            PhotoModel p = new PhotoModel();

            p.setOriginalPath(selectMediaInfos.get(i).getUrl());
            p.setPhotoTime(selectMediaInfos.get(i).getProduce_time());
            selectPhotoes.add(p);
        }
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(int type){
        if(appContext == null)
            appContext = StaticContext.getContext();
        File mediaStorageDir = null;
        if(isExistsSD()){
            // Used when external storage is mounted, in an "alitrip" folder under the app's
            // external Pictures directory; otherwise the app's internal files directory is used.
            mediaStorageDir =new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),  "alitrip");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()){
                if (!mediaStorageDir.mkdirs()){
                    Debug("failed to create directory");
                    return null;
                }
            }
        }else{
            mediaStorageDir =appContext.getFilesDir();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            // Any type other than image or video yields null.
            return null;
        }

        return mediaFile;
    }

    public static ArrayList<PhotoModel> getPreUploadSelectPhotoes()
    {
        fillPreUploadPhotoes();
        return selectPhotoes;
    }

    public static int getPreViewSize()
    {
        // Counts selected items not yet marked for deletion, for example 5 selected with 2 marked
        // gives 3.
        return selectMediaInfos.size()-listDeleteNum.size();
    }

    public static ArrayList<PhotoModel> getSelectPhotoes()
    {
        exchangePhotoes();
        return selectPhotoes;
    }

    public static Boolean isExistsSD() {
        if (Environment.getExternalStorageState().equals(//判断SD卡是否存在
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 调起系统照相机
     * @return 输出文件的路径，Android Q 及以上为输出 Uri
     */
    public static String launchCamera(final Fragment fragment, final int launchRequestCode) {
        // The target differs by API level: Q and above inserts a new MediaStore row by display
        // name, M to P inserts a row pointing at imageFile, and below M a file Uri is used
        // directly.
        Uri imageURI = null;
        if (fragment == null) {
            return null;
        }
        if(appContext == null)
            appContext = StaticContext.getContext();
        // The file path is computed on every level, but only pre-Q builds use it as the target and
        // return value.
        File imageFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (imageFile == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContentResolver mContentResolver = appContext.getContentResolver();
                if (APILevelUtil.isOnAndroidQ()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String timeStamp = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp);
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri = mContentResolver.insert(MediaStore.Images.Media.getContentUri("external"), contentValues);
                    imageURI = uri;
                } else {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    imageURI = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } else {
                imageURI = Uri.fromFile(imageFile);
            }
            Debug("uri[" + imageURI + "]");
            final Uri finalFileUri = imageURI;
            // The permission result arrives asynchronously, so this method returns before the
            // camera starts or even if permission is denied; callers get the target up front and
            // read it when the activity result arrives.
            PermissionsHelper.requestPermissionsWithRationale(fragment, "当您拍照时，需要用到相机权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // With a null Uri, for example a failed MediaStore insert, the camera is
                        // launched without EXTRA_OUTPUT.
                        if (finalFileUri != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, finalFileUri);
                        }
                        fragment.startActivityForResult(intent, launchRequestCode);
                    } catch (Throwable e) {
                        Log.w("StackTrace", e);
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    PermissionsHelper.showPermissionDeniedDialog(perms, true);
                }
            }, Manifest.permission.CAMERA);
        } catch (Throwable e) {
            // Any failure is logged, and the method still returns the target computed so far.
            Log.w("StackTrace", e);
        }

        if(APILevelUtil.isOnAndroidQ()){
            return imageURI == null ? null : imageURI.toString();
        }
        return imageFile.getAbsolutePath();
    }



    /**
     * selectMediaInfos => allMediaInfos
     */
    public static void mediaInfoMapping() {
        // Matching uses MediaInfo's equals, so only entries equal to a selected item are updated.
        // Entries for deselected items are left as they are here; removePhoto clears those itself.
        for (int a=0;a<selectMediaInfos.size();a++) {
            MediaInfo photo = selectMediaInfos.get(a);
            if (MediaUtils.allMediaInfos.contains(photo)) {
                int index = MediaUtils.allMediaInfos.indexOf(photo);
                if (index!=-1) {
                    MediaUtils.allMediaInfos.get(index).order=photo.order;
                    MediaUtils.allMediaInfos.get(index).isChecked=true;
                }
            }
        }
    }


    public static void popDeleteData() {
        if (selectMediaInfos==null) return;
        // Indices at or past the current size are skipped. All marked items are looked up before
        // any removal, so every index is read against the original list. The index list is cleared
        // afterwards.
        List<MediaInfo> deleteInfos = new ArrayList<MediaInfo>();
        for (int a=0;a<listDeleteNum.size();a++) {
            int num=Integer.valueOf(listDeleteNum.get(a));
            if (selectMediaInfos.size()>num) {
                MediaInfo deleteInfo= selectMediaInfos.get(num);
                deleteInfos.add(deleteInfo);
            }


        }
        for (MediaInfo deleteInfo : deleteInfos) {
            removePhoto(deleteInfo);
        }
        clearDeleteNumber();
    }

    /**
     * 从预览集合中删除照片
     */
    public static void removePhoto(MediaInfo photo) {
        PictureCommentUtils.log("removePhoto");
        int index=-1;
        for (int a=0;a<selectMediaInfos.size();a++) {
            MediaInfo previewPhoto = selectMediaInfos.get(a);
            if (previewPhoto!=null && previewPhoto.getUrl().equals(photo.getUrl())) {
                previewPhoto.order = -1;
                previewPhoto.isChecked =false;
                index = a;

                int allMediaInfoIndex = allMediaInfos.indexOf(previewPhoto);
                if (allMediaInfoIndex != -1) {
                    allMediaInfos.get(allMediaInfoIndex).isChecked = false;
                    allMediaInfos.get(allMediaInfoIndex).order = -1;
                }

                break;
            }
        }

        if (index!=-1)
            selectMediaInfos.remove(index);
        sortPreviewOrder();
        mediaInfoMapping();

    }

    /**
     * Same steps as removePhoto, but the match is made on the video URL instead of the image URL.
     */
    public static void replaceVideo(MediaInfo photo) {
        PictureCommentUtils.log("removePhoto");
        int index=-1;
        for (int a=0;a<selectMediaInfos.size();a++) {
            MediaInfo previewPhoto = selectMediaInfos.get(a);
            if (previewPhoto!=null && previewPhoto.getVideoURL().equals(photo.getVideoURL())) {
                previewPhoto.order = -1;
                previewPhoto.isChecked = false;
                index = a;

                int allMediaInfoIndex = allMediaInfos.indexOf(previewPhoto);
                if (allMediaInfoIndex != -1) {
                    allMediaInfos.get(allMediaInfoIndex).isChecked = false;
                    allMediaInfos.get(allMediaInfoIndex).order = -1;
                }

                break;
            }
        }

        if (index!=-1)
            selectMediaInfos.remove(index);
        sortPreviewOrder();
        mediaInfoMapping();
    }



    /**
     * 预览时的排序
     */
    public static void sortPreviewOrder() {
        try{
            if (MediaUtils.selectMediaInfos==null) {
                return;
            }

            int preViewCount=MediaUtils.selectMediaInfos.size();

            // Order comes from MediaInfo's own compareTo; renumbering after it makes order values
            // match list positions from 1.
            Collections.sort(MediaUtils.selectMediaInfos);    // 按元素的自然顺序排序
            int index = 0;
            for (int a = 0; a < preViewCount; a++) {
                MediaInfo previewMedia = MediaUtils.selectMediaInfos.get(a);
                {
                    ++index;
                    previewMedia.order = index;
                }
            }
        }
        catch (Exception e){
            UniApi.getLogger().e("MediaUtils",e.toString());
        }
    }


    /**
     * 重新为预览集合中的元素排序
     */
    public static int sortPreviewOrder(MediaInfo photo) {
        if (MediaUtils.selectMediaInfos==null) {
            return 0;
        }

        int preViewCount=MediaUtils.selectMediaInfos.size();

        int index = 0;
        for (int a=0;a<preViewCount;a++) {
            MediaInfo previewPhoto = MediaUtils.selectMediaInfos.get(a);
            if (!listDeleteNum.contains(String.valueOf(a))) {
                ++index;
                previewPhoto.order = index;
            }
        }
        return photo.order;
    }

    /**
     * Renumbers every item 1..n in list order, then returns the order of the last item whose URL
     * equals photo's, or -1 when none matches.
     */
    public static int sortZenvelixPhotoesOrder(MediaInfo photo) {
        if (MediaUtils.selectMediaInfos==null) {
            return 0;
        }

        int preViewCount=MediaUtils.selectMediaInfos.size();

        int index = 0;
        int sortNum=-1;
        for (int a=0;a<preViewCount;a++) {
            MediaInfo previewPhoto = MediaUtils.selectMediaInfos.get(a);
            ++index;
            previewPhoto.order = index;

            if (!TextUtils.isEmpty(previewPhoto.getUrl())&&previewPhoto.getUrl().equals(photo.getUrl()))
                sortNum=previewPhoto.order;
        }
        return sortNum;
    }

    public static void addPreViewData(MediaInfo info) {
    }
}
