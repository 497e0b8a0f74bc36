/*
 * Opens the camera once the hosting activity is created and adds the captured picture to the
 * static selection list in MediaUtils. It then uploads the whole list in one of two ways chosen by
 * the "pictureType" argument. Type "2" compresses each file and sends it through OssUitlSTS,
 * returning the collected keys as JSON under "ossResult". Type "1" hands the list to a lazily
 * built PhotoUploadHelper whose callback returns URLs, models and info. Any other type uploads
 * nothing and sets no result; a cancelled capture sets RESULT_CANCELED and pops the fragment.
 */
package com.zenvelix.takephoto.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.util.PhotoSelectUtil;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;

public class ZenvelixTakePhotoFragment extends TripBaseFragment {

    private static final String TAG = ZenvelixTakePhotoFragment.class.getSimpleName();

    /**
     * Passed as the final argument of every OSS upload call made in initialSortOrder.
     */
    private int FILE_TYPE_IMAGE = 2;

    private String pictureType = "";
    // 拍照路径
    private String mCameraPicturePath = null;

    /**
     * Gets one object key per finished OSS upload, whether it succeeded or failed. When its size
     * reaches the selection size, every upload has reported back. It is cleared at the start of
     * each OSS batch.
     */
    private ArrayList<String> objectList = new ArrayList<>();

    /**
     * Cancels when nothing is selected and otherwise starts the upload. Right after
     * onActivityResult adds a picture, the list holds at least that entry.
     */
    private void clickOk() {
        if(MediaUtils.selectMediaInfos.isEmpty()) {
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        } else {
            initialSortOrder();
        }
    }

    PhotoUploadHelper photoUploadHelper;
    /**
     * Built once and reused. The callback is attached only at creation, so every later
     * startUploadFile call reports through that same callback.
     */
    private PhotoUploadHelper getPhotoUploadHelper() {
        if (photoUploadHelper == null) {
            photoUploadHelper = new PhotoUploadHelper(mAct);
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {
                    showProgressDialog();
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> photos) {
                    dismissProgressDialog();
                    // With a null or empty list, only the dialog is dismissed; no result is set
                    // and the fragment stays on screen.
                    if (photos != null && photos.size() > 0) {
                        ArrayList<String> strs = new ArrayList<String>();
                        for (int i = 0; i < photos.size(); i++) {
                            strs.add(photos.get(i).getUploadUrl());
                        }

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // "photos" holds just the upload URLs, in the same order as "photosBean",
                        // so index i in both refers to the same picture.
                        bundle.putSerializable("photos", strs);
                        bundle.putSerializable("photosBean", photos);
                        bundle.putSerializable("photosInfo", MediaUtils.getSelectPhotoes());
                        intent.putExtras(bundle);

                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }
                }

                @Override
                public void onUploadPhotoFailed(int code, String msg) {
                    dismissProgressDialog();
                    // Only codes 1 and 2 show a short toast; any other code only closes the
                    // progress dialog.
                    switch (code) {
                        case 1:
                            toast("请先登录",Toast.LENGTH_SHORT);
                            break;
                        case 2:
                            toast("图片信息有误",Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return photoUploadHelper;
    }


    /**
     * Uploads every entry of MediaUtils.selectMediaInfos, not only the picture just taken, because
     * the loop covers the whole shared list.
     */
    private void initialSortOrder() {
        if (MediaUtils.selectMediaInfos == null) {
            return ;
        }
        if("2".equals(pictureType)) {
            objectList.clear();
            // Captured once, so every callback compares against the count taken before the loop;
            // three selected pictures give size 3.
            final int size = MediaUtils.selectMediaInfos.size();
            final ZenvelixPhotoSelectFragment.UrlReback ur = new ZenvelixPhotoSelectFragment.UrlReback();
            ur.tfsKeys = new ArrayList<>();
            ur.resourceUrls = new ArrayList<>();
            showProgressDialog();
            for (int i = 0; i < size; i++) {
                MediaInfo value = MediaUtils.selectMediaInfos.get(i);
                // Each picture's order is reset to -1 before its upload starts.
                value.order = -1;
                String filePath = value.getUrl();

                try {
                    // If compression throws, filePath keeps the original URL and the uncompressed
                    // file is uploaded instead.
                    filePath = Foam.with(mAct).get(value.getUrl()).getAbsolutePath();

                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "initialSortOrder Compress IMG ERROR", e);
                }

                // The object name is derived from the file name of the path actually uploaded,
                // which is the compressed one when compression worked.
                String headerImageName = ZenvelixPhotoSelectFragment.getUniqueFileName(
                        ZenvelixPhotoSelectFragment.getNameFromPath(filePath));

                OssUitlSTS.getInstance().uploadFileForUrl(headerImageName, filePath, new OssForUrlCallBack() {
                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    }
                    @Override
                    public void onFailure(String objectKey, String message) {
                        // A failed upload still adds its key, so it counts toward completion and
                        // the batch cannot stall waiting for it; nothing is added to ur.
                        objectList.add(objectKey);
                        sendResultWhenAllDone();
                    }
                    @Override
                    public void onSuccess(String objectKey, String bucketName, String region, String tfsKey) {
                        ur.tfsKeys.add(objectKey);
                        objectList.add(objectKey);
                        ur.resourceUrls.add(tfsKey);
                        // The result is sent from onSuccess or onFailure. With size 3, it is sent
                        // when a callback brings objectList to 3 entries, and ossResult then holds
                        // only the successful uploads.
                        sendResultWhenAllDone();
                    }
                    private void sendResultWhenAllDone() {
                        // Compares counts, so whichever callback arrives last sets RESULT_OK and
                        // pops, whatever order the uploads finish in.
                        if(size == objectList.size()) {
                            dismissProgressDialog();
                            String jsonStringUrls = JSON.toJSONString(ur);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("ossResult", jsonStringUrls);
                            intent.putExtras(bundle);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        }
                    }
                }, FILE_TYPE_IMAGE);
            }

        } else if("1".equals(pictureType)){
            uploadPhotos();
        }
    }

    private void uploadPhotos() {
        // On Android Q the pre-upload variant of the selection is sent instead of
        // getSelectPhotoes.
        if(APILevelUtil.isOnAndroidQ()) {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getPreUploadSelectPhotoes());
        } else {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getSelectPhotoes());
        }
    }


    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected String getPageSpmCnt() {
        return null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing key yields null, which matches neither "1" nor "2" in initialSortOrder, so no
        // upload would run.
        pictureType = getArguments().getString("pictureType");
        // 启动拍照
        new MediaUtils(mAct.getApplicationContext());
        // Request code 10 must match the check in onActivityResult. The returned path is kept for
        // cameras that return no data Uri.
        mCameraPicturePath = MediaUtils.launchCamera(this, 10);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            MediaInfo mediaInfo= null;
            // Prefers the Uri in the result, turned into a path by PhotoSelectUtil.query, and
            // falls back to the path returned by launchCamera.
            if (data != null && data.getData() != null) {// 兼容拍照没有URI的问题
                mediaInfo = new MediaInfo(PhotoSelectUtil.query(mAct, data.getData()));
            } else {
                if (mCameraPicturePath == null) {
                    return;
                }
                mediaInfo = new MediaInfo(mCameraPicturePath);
            }
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the new file
            // so it appears in media queries.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String url = mediaInfo.getUrl();
            // An empty URL returns here before the broadcast, so no result is set and nothing is
            // added to the selection.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.fromFile(new File(url));
            intent.setData(uri);
            mAct.sendBroadcast(intent);
            MediaUtils.selectMediaInfos.add(mediaInfo);
            clickOk();
        } else {
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        }
    }
}
