package com.taobao.trip.commonbusiness.customizationpublisher.biz;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploader;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploaderAdapterListener;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationEditBoxPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTitlePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.GoodsPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.LocationIconPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationManager;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布业务类
 */
public class CustomizationPublisherBiz implements NewIPublisherBiz {

    /**
     * Host screen: it receives deleteSelectTopic, setTopic and setTagName calls, supplies the
     * context for uploads and navigation, and holds the edit-again type that openAlbumPage reads.
     */
    private ZenvelixCustomizationPublisherActivity mActivity;
    /**
     * Injected through setMediaGridAdapter; until then addMediaInfos, resetImagesNoUpload,
     * setVideoData2Grid and every upload callback skip their grid updates.
     */
    private CustomizationDragMediaViewAdapter mGridAdapter;

    public CustomizationPublisherBiz(ZenvelixCustomizationPublisherActivity activity) {
        this.mActivity = activity;
    }

    private CustomizationTitlePlugin mTitlePlugin;
    /**
     * Request codes passed when opening pages; onActivityResult switches on them to route each
     * result. Codes 1, 4 and 6 are handled under RESULT_OK, while 5, 9, 16 and 8 are handled only
     * when the result code equals H5_RESULT.
     */
    private static final int REQUEST_SELECT_IMAGE_VIDEO_CODE = 1;
    private static final int REQUEST_PREVIEW_IMAGE = 2;
    private static final int REQUEST_SELECT_TOPIC_CODE = 4;
    private static final int REQUEST_SELECT_LOCATION_CODE = 5;
    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;
    private static final int REQUEST_SELECT_TOPIC_NEW_CODE = 9;
    private static final int REQUEST_SELECT_TAG_CODE = 16;
    private static final int REQUEST_SELECT_GOODS_CODE = 8;

    /**
     * Intent extra key read from the result of the topic page opened by goToSelectMoreTag.
     */
    public static final String TOPIC_NAME = "topic_name";

    private GoodsPlugin mGoodsPlugin;
    private CustomizationEditBoxPlugin mEditPlugin;
    /**
     * Read once when the class loads; it is true only when the config value is exactly 1, with 0
     * passed as the default.
     */
    public static final boolean isOldRecorder = UniApi.getConfigCenter().getInt("discovery_taopai_switch_recorder", "isOld", 0) == 1;
    private LocationIconPlugin mLocationIconPlugin;
    /**
     * Shared location singleton, used here only to check location permission before the location
     * page opens.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();

    @Override
    public void setTitlePlugin(CustomizationTitlePlugin plugin) {
        mTitlePlugin = plugin;
    }

    @Override
    public void setGoodsPlugin(GoodsPlugin plugin) {
        this.mGoodsPlugin = plugin;
    }

    @Override
    public void setEditBoxPlugin(CustomizationEditBoxPlugin plugin) {
        this.mEditPlugin = plugin;
    }

    @Override
    public void deleteSelectTopic() {
        mActivity.deleteSelectTopic();
    }

    @Override
    public void setLocationIconPlugin(LocationIconPlugin locationIconPlugin) {
        this.mLocationIconPlugin = locationIconPlugin;
    }

    // 检测#[^#]+#
    private static final String TAG_MATCH = "#[^#]+#";
    // 检测#[\s]*#
    private static final String TAG_IGONRE = "#[\\s]*#";
    // 检测 #([^ #\f\n\r\t\v]{1,20})\s
    private static final String TAG_NEW_MATCH = "#([^ #\\f\\n\\r\\t\\v]{1,20})\\s";

    /**
     * Highlights new-style topic tags in text and collects them. Each match is a '#', then 1 to 20
     * characters other than '#', space, tab or line-break and form-feed characters, then one
     * whitespace character, which stays in the group. The start argument is the offset of text
     * inside span, so both span ends are shifted by it. Example: text "hi #sea x" with start 10
     * matches "#sea " at index 3, so span indices 13 to 18 are colored. A '#' followed by 21 such
     * characters before a space never matches.
     */
    @Override
    public void checkTopic(List<String> topicList, SpannableString span, String text, int start) {
        Pattern pattern = Pattern.compile(TAG_NEW_MATCH);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String group = matcher.group();
            boolean isAddSpan = true;
            Matcher matcher1 = Pattern.compile(TAG_IGONRE).matcher(group);
            while (matcher1.find()) {
                isAddSpan = false;
            }
            if (isAddSpan) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag from taking
                // on the color.
                span.setSpan(new ForegroundColorSpan(0xFF6666FF), matcher.start() + start, matcher.start() + group.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The stored topic keeps its trailing whitespace character, e.g. "#sea " rather
                // than "#sea".
                topicList.add(group);
            }

        }
    }

    /**
     * Prefix that marks a path as a content-provider URI rather than a file path; on Android Q and
     * later such videos are copied into the cache before upload.
     */
    public static final String CONTENT_URI_PREFFIX = "content://";

    /**
     * Gates the album page on the four MEDIA_PERMISSIONS. Only the permissions still denied are
     * requested, along with a rationale that lists them. The album opens right away when none are
     * denied, or after the grant callback reports exactly as many permissions as were requested.
     * Any exception along the way is logged, and the page is not opened.
     */
    private void checkMediaPermissions(final Activity activity, int imageCount, int videoCount) {
        try {
            List<String> permissionList = PermissionsHelper.getDeniedPermissions(MEDIA_PERMISSIONS);
            if (permissionList.size() == 0) {//所有权限都已经获取到
                openAlbumPage(activity, imageCount, videoCount);
            } else {
                //申请权限
                String[] permissionArray = new String[permissionList.size()];
                permissionList.toArray(permissionArray);
                PermissionsHelper.requestPermissions(activity, buildPermissionRationale(permissionList), new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int i, List<String> list) {
                        // A partial grant, such as camera granted but microphone refused, leaves
                        // the sizes unequal, so the album stays closed.
                        if (list.size() == permissionArray.length) {//所有权限都ok
                            openAlbumPage(activity, imageCount, videoCount);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<String> permission) {
                        // Denial is passed on to the helper's denied handling; nothing else
                        // happens here.
                        PermissionsHelper.handlePermissionsDenied(permission, true);
                    }
                }, permissionArray);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("checkStorageCameraPermissions", e.getMessage());
        }
    }

    /**
     * Deletes everything below the given directory depth first, so each subfolder is emptied
     * before its own delete call; the directory passed in is left in place. A null listing, which
     * File.listFiles returns for a non-directory or on an I/O error, ends the call. An exception
     * is logged and stops the remaining loop.
     */
    private void deleteFilesRecursively(@NonNull File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        try {
            for (File f : files) {
                if (f.exists()) {
                    deleteFilesRecursively(f);
                    f.delete();
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("PublisherBiz", e.toString());
        }
    }

    /**
     * Returns the external cache subfolder used for copied videos, or null when the external cache
     * is unavailable or not mounted, or the folder cannot be created.
     */
    private File getVideoCacheDir() {
        File cachePath = mActivity.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(cachePath)) && cachePath != null) {
            File videoCacheDir = new File(cachePath, "zenvelix_video_cache");
            // mkdirs returns false when the folder already exists, so the exists and isDirectory
            // checks keep an existing folder usable.
            if (videoCacheDir.mkdirs() || (videoCacheDir.exists() && videoCacheDir.isDirectory())) {
                return videoCacheDir;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a time-named path such as <cache dir>/<current millis>.mp4; the file itself is only
     * created later by the copy in uploadVideo2CDN.
     */
    private String createVideoCachePath() {
        return getVideoCacheDir() + "/" + System.currentTimeMillis() + ".mp4";
    }

    private MediaUploadModel buildVideoUploadModel(String videoPath, String coverPath, String duration) {
        MediaUploadModel videoModel = new MediaUploadModel();
        videoModel.type = CustomizationDragMediaViewAdapter.TYPE_VIDEO;
        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoPath) && videoPath.startsWith(CONTENT_URI_PREFFIX)) {
            videoModel.videoUri = videoPath;
            videoPath = createVideoCachePath();
        }
        videoModel.videoPath = videoPath;
        videoModel.localFilePath = coverPath;
        videoModel.videoRecordTime = duration;
        return videoModel;
    }

    /**
     * Opens the album with the remaining quotas. Example: imageCount 9 with 3 items already in the
     * grid sends image_count 6. Any existing grid item sets video_count to 0. The edit-again type
     * zeroes image_count for video and video_count for image. The picked media come back through
     * onActivityResult under REQUEST_SELECT_IMAGE_VIDEO_CODE.
     */
    private void openAlbumPage(Activity activity, int imageCount, int videoCount) {
        Bundle bundle = new Bundle();
        if (mGridAdapter != null) {
            imageCount -= mGridAdapter.getMediaCount();
        }
        bundle.putInt("image_count", (((ZenvelixCustomizationPublisherActivity) activity).mEditAgainType != null && ((ZenvelixCustomizationPublisherActivity) activity).mEditAgainType.equals("editAgainTypeVideo")) ? 0 : imageCount);
        if (mGridAdapter.getMediaCount() > 0) {
            videoCount = 0;
        }
        bundle.putInt("video_count", (((ZenvelixCustomizationPublisherActivity) activity).mEditAgainType != null && ((ZenvelixCustomizationPublisherActivity) activity).mEditAgainType.equals("editAgainTypeImage")) ? 0 : videoCount);
        bundle.putLong("video_max_d", 300 * 1000l);// 视频最大为5min
        bundle.putLong("video_min_d", 5 * 1000l); //视频最小为5s
        UniApi.getNavigator().openPageForResultDefault(activity, "page://publish_album_page", bundle, REQUEST_SELECT_IMAGE_VIDEO_CODE);
    }

    /**
     * Permissions the album flow needs: reading and writing storage, the camera and the
     * microphone.
     */
    private static final String[] MEDIA_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Builds the rationale text shown with the permission request. Each denied permission that has
     * a label adds that label plus the separator "、"; write-storage has no label and adds nothing.
     * The final deleteCharAt drops the trailing separator. Example: [CAMERA, RECORD_AUDIO] yields
     * the prefix, the camera label, "、", then the microphone label.
     */
    private String buildPermissionRationale(List<String> permissionList) {
        StringBuilder rationale = new StringBuilder();
        rationale.append("当您选取和拍摄图片和视频时需要用到");
        for (String item : permissionList) {
            switch (item) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    rationale.append("手机存储权限").append("、");
                    break;
                case Manifest.permission.CAMERA:
                    rationale.append("摄像头权限").append("、");
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    rationale.append("麦克风权限").append("、");
                    break;
                default:
            }
        }
        rationale.deleteCharAt(rationale.length() - 1);
        return rationale.toString();
    }

    @Override
    public void onActivityPopBack() {
        if (APILevelUtil.isOnAndroidQ() && getVideoCacheDir() != null) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    deleteFilesRecursively(getVideoCacheDir());
                }
            });
        }
    }

    @Override
    public void openSelectImageVideoPage(Activity activity, int imageCount, int videoCount) {
        // Hides the soft keyboard first; the album then opens only through the permission gate.
        Utils.hideKeyboard(activity);
        checkMediaPermissions(activity, imageCount, videoCount);
    }

    @Override
    public void openMapLocationPage() {

    }

    /**
     * Lifts or drops a grid item over 200 ms: it scales to 1.1 with alpha 0.6 when scaleLarge is
     * set, and back to 1 with full alpha otherwise. Alpha changes at once rather than being
     * animated, and both axes run together in one AnimatorSet.
     */
    @Override
    public void scaleImageItem(View view, boolean scaleLarge) {
        if (scaleLarge) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animatorX, animatorY);
            animSetXY.setDuration(200);
            view.setAlpha(0.6f);
            animSetXY.start();
        } else {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animatorX, animatorY);
            animSetXY.setDuration(200);
            view.setAlpha(1.f);
            animSetXY.start();
        }
    }

    /**
     * Turns picked image infos into picture items, fills the grid, then uploads each path. An
     * empty grid gets the batch through setData; otherwise the batch is appended with addData.
     * Nothing is shown or uploaded while the adapter is null, and a null list gives an empty
     * setData or addData call with no uploads.
     */
    private void addMediaInfos(ArrayList<MediaInfo> list) {
        if (mGridAdapter == null) {
            return;
        }
        List<MediaUploadModel> modelList = new ArrayList<>();
        List<String> urlList = null;
        if (list != null) {
            for (MediaInfo info : list) {
                String localPath = info.getUrl();
                MediaUploadModel model = new MediaUploadModel(localPath);
                model.type = CustomizationDragMediaViewAdapter.TYPE_PICTURE;
                if (urlList == null) {
                    urlList = new ArrayList<>();
                }
                urlList.add(localPath);
                modelList.add(model);
            }
        }
        if (mGridAdapter.getMediaCount() == 0) {//首屏展示
            mGridAdapter.setData(modelList);
        } else {//跟随选择的
            mGridAdapter.addData(modelList);
        }
        // Uploads start only after the grid holds the new items, with one uploadImage2CDN call per
        // path, all reporting through mUploadTaskListener.
        if (urlList != null && !urlList.isEmpty()) {
            for (String path : urlList) {
                uploadImage2CDN(path);
            }
        }
    }

    /**
     * Wraps plain paths as MediaInfo and reuses addMediaInfos; if the loop throws, the infos built
     * so far are still added.
     */
    @Override
    public void addImagesWithPath(ArrayList<String> imagePaths) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        try {
            for (String path : imagePaths) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setUrl(path);

                mediaInfos.add(mediaInfo);
            }
        } catch (Exception e) {
            UniApi.getLogger().logException("addImagesWithPath error", e);
        }
        addMediaInfos(mediaInfos);

    }

    @Override
    public void setMediaGridAdapter(CustomizationDragMediaViewAdapter adapter) {
        mGridAdapter = adapter;
    }

    /**
     * Routes page results. Under RESULT_OK it handles album, topic and cover results. Web pages
     * instead return H5_RESULT; their results are matched by request code and each is read from a
     * serializable "backdata" map. Missing keys or wrong types in those maps throw inside the try
     * blocks and are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE_VIDEO_CODE://相册选取
                    if (data != null && data.getExtras() != null) {
                        // A media_type of "video" selects the video branch; any other value is
                        // treated as images.
                        boolean isVideo = data.getExtras().getString("media_type").equals("video");
                        if (isVideo) {
                            mActivity.isFirstTimeToNoteVideo = false;
                            // The video replaces the grid contents before its upload starts, and
                            // the integer duration is stored as decimal text, e.g. 12 becomes
                            // "12".
                            MediaUploadModel model = buildVideoUploadModel(data.getExtras().getString("videoURL"), data.getExtras().getString("coverImage"), String.valueOf(data.getExtras().getInt("duration")));
                            setVideoData2Grid(model);
                            uploadVideo2CDN(model);
                        } else {
                            ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
                            try {
                                // IMAGE_PATH is the text of a JSON array of objects with a "path"
                                // field; a parse error keeps the entries read so far.
                                String IMAGE_PATH = (String) data.getExtras().getSerializable("IMAGE_PATH");
                                JSONArray IMAGE_PATHS = new JSONArray(IMAGE_PATH);
                                for (int i = 0; i < IMAGE_PATHS.length(); i++) {
                                    JSONObject pathjObject = IMAGE_PATHS.getJSONObject(i);
                                    MediaInfo mediaInfo = new MediaInfo();
                                    mediaInfo.setUrl(pathjObject.getString("path"));
                                    mediaInfos.add(mediaInfo);
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().logException("getSerializable IMAGE_PATH error", e);
                            }
                            addMediaInfos(mediaInfos);
                        }
                    }
                    break;
                case REQUEST_SELECT_TOPIC_CODE:
                    if (data != null) {
                        String topicName = data.getStringExtra(TOPIC_NAME);
                        // Empty names are ignored, as are results that arrive before the edit box
                        // plugin is set.
                        if (!StringUtils.isEmpty(topicName) && mEditPlugin != null) {
                            mEditPlugin.insertTag2EditBox(topicName);
                        }
                    }
                    break;
                case REQUEST_SELECT_VIDEO_COVER_CODE://视频封面选取完成
                    if (data != null && data.getExtras() != null) {

                        try {
                            // The picked cover is uploaded like any image, through the shared
                            // listener.
                            uploadImage2CDN(data.getExtras().getString("coverPath"));
                        } catch (Exception e) {
                            UniApi.getLogger().logException("getString coverPath error", e);
                        }
                    }

                    break;
            }
        } else if (H5_RESULT == resultCode && requestCode == REQUEST_SELECT_LOCATION_CODE) {
            if (data != null && data.getExtras() != null && mLocationIconPlugin != null) {
                try {
                    Map backData = (Map) data.getExtras().getSerializable("backdata");
                    Map poiMap = (Map) backData.get("poiInfo");
                    mLocationIconPlugin.poiName = (String) poiMap.get("name");
                    mLocationIconPlugin.poiCityName = (String) poiMap.get("cityName");
                    mLocationIconPlugin.poiInfo = poiMap;
                    // The bound label is the POI name when present, otherwise the city name; when
                    // both are empty, null is bound.
                    if (!TextUtils.isEmpty(mLocationIconPlugin.poiName) || !TextUtils.isEmpty(mLocationIconPlugin.poiCityName)) {
                        if (TextUtils.isEmpty(mLocationIconPlugin.poiName)) {
                            mLocationIconPlugin.bindLocationInfo(mLocationIconPlugin.poiCityName);
                        } else {
                            if (TextUtils.isEmpty(mLocationIconPlugin.poiCityName)) {
                                mLocationIconPlugin.bindLocationInfo(mLocationIconPlugin.poiName);
                            } else {
                                mLocationIconPlugin.bindLocationInfo(mLocationIconPlugin.poiName);
                            }
                        }
                    } else {
                        mLocationIconPlugin.bindLocationInfo(null);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().logException("request select location code error", e);
                }
            }
        } else if (H5_RESULT == resultCode && requestCode == REQUEST_SELECT_TOPIC_NEW_CODE) {
            if (data != null && data.getExtras() != null) {
                try {
                    Map backData = (Map) data.getExtras().getSerializable("backdata");
                    Map activityInfo = (Map) backData.get("activityInfo");
                    String name = (String) activityInfo.get("name");
                    // Only a non-null name updates the topic, and the whole activityInfo map is
                    // passed along with it.
                    if (name != null) {
                        mActivity.setTopic(name,activityInfo);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().logException("request select topic new error", e);
                }

            }
        } else if (H5_RESULT == resultCode && requestCode == REQUEST_SELECT_TAG_CODE) {
            try {
                if (data != null && data.getExtras() != null) {
                    Map backData = (Map) data.getExtras().getSerializable("backdata");
                    CustomizationPublisherPostBean.TagBean mSelectTag = new CustomizationPublisherPostBean.TagBean();

                        mSelectTag.tagName = (String) backData.get("tagName");

                    // The id goes through String.valueOf, so a numeric id such as 42 becomes "42";
                    // an absent id leaves tagId unset.
                    if (backData.get("id") != null) {
                        mSelectTag.tagId = String.valueOf(backData.get("id"));
                    }
                    if (mSelectTag.tagName != null) {
                        mActivity.setTagName(mSelectTag);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().logException("request select tag error", e);
            }

        } else if (H5_RESULT == resultCode && requestCode == REQUEST_SELECT_GOODS_CODE) {
            if (data != null && data.getExtras() != null && mGoodsPlugin != null) {
                try {
                    Map backData = (Map) data.getExtras().getSerializable("backdata");
                    // The goods list is handed to the plugin as is, without checking its element
                    // types.
                    ArrayList goodsList = (ArrayList) backData.get("goods");
                    mGoodsPlugin.bindGoodsData(goodsList);
                } catch (Exception e) {
                    UniApi.getLogger().logException("request select goods error", e);
                }
            }
        }
    }

    /**
     * Restores media from a bundle holding a list of maps with "url" and "mediaType", then reuses
     * addMediaInfos, which adds each entry as a picture item and uploads it. A missing list throws
     * and is logged, and the empty list is still passed on.
     */
    @Override
    public void onGotoDataReset(Bundle data) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        try {
            ArrayList noteImgpaths = data.getParcelableArrayList("mediaInfos");
            for (int i = 0; i < noteImgpaths.toArray().length; i++) {
                HashMap map = (HashMap) noteImgpaths.get(i);
                String url = (String) (map.get("url"));
                String mediaType = (String) map.get("mediaType");

                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setUrl(url);
                mediaInfo.setMediaType(mediaType);
                mediaInfos.add(mediaInfo);
            }
        } catch (Exception e) {
            UniApi.getLogger().logException("getSerializable mediaInfos error", e);
        }
        addMediaInfos(mediaInfos);
    }


    /*
     *打开视频选择页面
     */
    @Override
    public void openSelectVideoPage() {
        // Opens the album for a single video; its result returns through the same album branch of
        // onActivityResult, where media_type selects the video path.
        Utils.hideKeyboard(mActivity);
        Bundle bundle = new Bundle();
        bundle.putInt("max_select", 1);
        bundle.putBoolean("async", true);
        bundle.putBoolean("fromDiscovery", false);
        bundle.putString("mediaType", "media_video");
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://publish_album_page", bundle, REQUEST_SELECT_IMAGE_VIDEO_CODE);
    }

    @Override
    public void popToast(String toast) {
        // Shows a short toast through a helper bound to the host activity.
        UIHelper uiHelper = new UIHelper(mActivity);
        uiHelper.toast(toast, Toast.LENGTH_SHORT);
    }

    @Override
    public void goToSelectLocation(String picWidth, String picHeight, Map map) {
        try {
            if (!mLocationManager.hasLocationPermission()) {
                PermissionsHelper.requestPermissions(mActivity, "当您获取所在位置时需要用到位置权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        jump2LocationPage();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.handlePermissionsDenied(perms, true);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                jump2LocationPage();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("goToSelectLocation", e.getMessage());
        }
    }

    /**
     * Opens the native topic page in choose mode with a fixed title and category. The chosen name
     * returns under REQUEST_SELECT_TOPIC_CODE in the TOPIC_NAME extra and is inserted into the
     * edit box.
     */
    @Override
    public void goToSelectMoreTag() {
        // 调转话题落地页逻辑
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_topic", true);
        bundle.putString("topic", "选择话题");
        bundle.putString("category_id", "54");

        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://community_topic_home", bundle, REQUEST_SELECT_TOPIC_CODE);
    }

    /**
     * Opens the POI picker web page in a webview. The host depends on the environment: PRECAST
     * gets its own host, and other non-daily environments get the default one. The page answers
     * with H5_RESULT, which onActivityResult reads under REQUEST_SELECT_LOCATION_CODE.
     */
    public void jump2LocationPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("not_select", true);
        bundle.putBoolean("click_select", true);
        StringBuilder h5Url = new StringBuilder();
        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
        } else if (envConstant == EnvConstant.PRECAST) {
            h5Url.append("https://market-pre.publisher.example/app/trip/rx-publisher/pages/poi");
        } else {
            h5Url.append("https://market.publisher.example/app/trip/rx-publisher/pages/poi");
        }
        bundle.putString("url", h5Url.toString());

        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://act_webview", bundle, REQUEST_SELECT_LOCATION_CODE);
    }

    /**
     * Uses the same environment-based host choice as jump2LocationPage, for the activity page. Its
     * backdata carries activityInfo, which is read under REQUEST_SELECT_TOPIC_NEW_CODE.
     */
    @Override
    public void goToSelectTopic() {
        Bundle bundle = new Bundle();
        StringBuilder h5Url = new StringBuilder();
        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
        } else if (envConstant == EnvConstant.PRECAST) {
            h5Url.append("https://market-pre.publisher.example/app/trip/rx-publisher/pages/activity");
        } else {
            h5Url.append("https://market.publisher.example/app/trip/rx-publisher/pages/activity");
        }
        bundle.putString("url", h5Url.toString());
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://act_webview", bundle, REQUEST_SELECT_TOPIC_NEW_CODE);
    }

    /**
     * Opens the tag web page, chosen by the same environment rule; the picked tagName and id come
     * back under REQUEST_SELECT_TAG_CODE.
     */
    @Override
    public void goToSelectTag() {
        Bundle bundle = new Bundle();
        StringBuilder h5Url = new StringBuilder();
        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
        } else if (envConstant == EnvConstant.PRECAST) {
            h5Url.append("https://market-pre.publisher.example/app/trip/rx-publisher/pages/topic?disableNav=YES&titleBarHidden=2&_fli_background_transparent=true");
        } else {
            h5Url.append("https://market.publisher.example/app/trip/rx-publisher/pages/topic?disableNav=YES&titleBarHidden=2&_fli_background_transparent=true");
        }
        bundle.putString("url", h5Url.toString());
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://act_webview", bundle, REQUEST_SELECT_TAG_CODE);
    }

    /**
     * Opens the goods web page with the current selection as the URL-encoded itemList parameter,
     * e.g. "1,2" becomes "1%2C2". A null id makes URLEncoder.encode throw, which is logged, and
     * the page is not opened. The chosen goods return under REQUEST_SELECT_GOODS_CODE.
     */
    @Override
    public void goToSelectGoods(String selectedGoodsId) {
        Bundle bundle = new Bundle();
        StringBuilder h5Url = new StringBuilder();
        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        try {
            if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
            } else if (envConstant == EnvConstant.PRECAST) {
                h5Url.append("https://market-pre.publisher.example/app/trip/rx-publisher/pages/goods?itemList=" + URLEncoder.encode(selectedGoodsId, "UTF-8") + "&disableNav=YES&titleBarHidden=2");
            } else {
                h5Url.append("https://market.publisher.example/app/trip/rx-publisher/pages/goods?itemList=" + URLEncoder.encode(selectedGoodsId, "UTF-8") + "&disableNav=YES&titleBarHidden=2");
            }
            bundle.putString("url", h5Url.toString());
            UniApi.getNavigator().openPageForResultDefault(mActivity, "page://act_webview", bundle, REQUEST_SELECT_GOODS_CODE);
        } catch (Exception e) {
            UniApi.getLogger().e("URLEncoder error", e.toString());
        }


    }

    /**
     * Opens the photo browser at index currentIdx, with the infos serialized to JSON text by
     * fastjson and a selection limit of 9.
     */
    @Override
    public void previewImage(int currentIdx, List<MediaInfo> mediaInfos) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", currentIdx);
        bundle.putInt("max_select", 9);
        bundle.putString("mediaInfos_content", JSON.toJSONString(mediaInfos));
        bundle.putBoolean("hideTag", true);
        bundle.putBoolean("showCount", true);
        bundle.putBoolean("changeSize", true);
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://zenvelix_commonui_photopicker_publishscan_browser", bundle, REQUEST_PREVIEW_IMAGE);
    }


    /**
     * Returns a one-entry map holding the template type, read from a static field of the activity
     * class, or an empty map when no activity is set.
     */
    @Override
    public Map<String, String> getBizTypeParam() {
        Map<String, String> params = new HashMap<>(1);
        if (mActivity != null) {
            params.put("bizType", ZenvelixCustomizationPublisherActivity.mTemplateType);
        }
        return params;
    }

    /**
     * Opens the cover picker for the video at grid position 0, passing its path in the "elements"
     * query parameter as a JSON array such as [{"fileUrl":"/a.mp4"}], which Uri.Builder encodes.
     * Nothing opens when the grid is empty or the first item has no video path. The chosen cover
     * returns under REQUEST_SELECT_VIDEO_COVER_CODE and is uploaded.
     */
    @Override
    public void goToSelectViedoCoverImg(Activity context) {
        Utils.hideKeyboard(context);
        Map params = new HashMap();
        if (mGridAdapter.mDataList.size() > 0 && mGridAdapter.mDataList.get(0).videoPath != null) {
            params.put("fileUrl", mGridAdapter.mDataList.get(0).videoPath);
            List elements = new ArrayList();
            elements.add(params);

            Uri uri = new Uri.Builder()
                    .scheme("http")
                    .authority("h5.publisher.example")
                    .path("/taopai/tpdefault.html")
                    .appendQueryParameter("scene", "selectCover")
                    .appendQueryParameter("biz_scene", "allx")
                    .appendQueryParameter("biz_line", "allx")
                    .appendQueryParameter("elements", JSON.toJSONString(elements))
                    .build();
            UniApi.getNavigator().openPageForResultDefault(context, uri.toString(), null, REQUEST_SELECT_VIDEO_COVER_CODE);
        }

    }

    /**
     * Refills the grid with images that are already uploaded, for editing a post again. Each item
     * gets the url as both its local and uploaded url, progress 100 and state 0, and no upload is
     * started. The edit-again type is set even when the adapter is null, and openAlbumPage reads
     * it to send a video_count of 0.
     */
    @Override
    public void resetImagesNoUpload(List<Map> list) {
        mActivity.mEditAgainType = "editAgainTypeImage";
        if (mGridAdapter == null) {
            return;
        }
        List<MediaUploadModel> modelList = new ArrayList<>();
        if (list != null) {
            for (Map map : list) {
                String url = (String) map.get("url");
                MediaUploadModel model = new MediaUploadModel(url);
                model.type = CustomizationDragMediaViewAdapter.TYPE_PICTURE;
                model.uploadedUrl = url;
                model.width = (String) (map.get("width"));
                model.height = (String) (map.get("height"));
                model.progress = 100;
                model.state = 0;
                modelList.add(model);
            }
        }
        if (mGridAdapter.getMediaCount() == 0) {//首屏展示
            mGridAdapter.setData(modelList);
        } else {//跟随选择的
            mGridAdapter.addData(modelList);
        }
    }

    /**
     * Works like resetImagesNoUpload but for videos: each map becomes an uploaded video item with
     * progress 100, state 0 and no upload. setVideoData2Grid replaces the grid on every pass, so
     * with several maps the grid ends up holding the last one.
     */
    @Override
    public void resetVideosNoUpload(List<Map> videoinfo) {

        mActivity.mEditAgainType = "editAgainTypeVideo";
        for (Map map : videoinfo) {
            String videoUrl = (String) map.get("fileUrl");
            String coverUrl = (String) map.get("coverImg");
            String recordTime = (String) map.get("recordTime");

            MediaUploadModel videoModel = new MediaUploadModel();
            videoModel.type = CustomizationDragMediaViewAdapter.TYPE_VIDEO;
            videoModel.videoPath = videoUrl;
            videoModel.uploadedVideoUrl = videoUrl;
            videoModel.localFilePath = coverUrl;
            videoModel.uploadedUrl = coverUrl;
            videoModel.videoRecordTime = recordTime;
            videoModel.width = (String) (map.get("width"));
            videoModel.height = (String) (map.get("height"));
            videoModel.recordTime = (String) (map.get("recordTime"));
            videoModel.progress = 100;
            videoModel.state = 0;
            setVideoData2Grid(videoModel);
        }

    }

    /**
     * Uploads the video, then the cover. Cancel and failure are tracked and mark the item with
     * state 4, while progress updates state 3. Only on success does the grid get the video and
     * m3u8 URLs by task key, and only then does the cover upload start, so a failed video upload
     * here does not start its cover upload.
     */
    private void uploadVideoWithCover(final String videoPath, final String coverPath) {
        VideoUploader.with(mActivity)
                .setVideoPath(videoPath)
                .setUploaderListener(new VideoUploaderAdapterListener() {
                    @Override
                    public void onCancel(VideoTask task) {
                        Map<String, String> commitParams = new HashMap<>(1);
                        commitParams.put("result", "cancel");
                        UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, commitParams);
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 4, 0);
                        }
                    }

                    @Override
                    public void onFailure(VideoTask task, String errorMsg) {
                        Map<String, String> commitParams = new HashMap<>(1);
                        commitParams.put("result", "failure");
                        UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, commitParams);
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 4, 0);
                        }
                    }

                    @Override
                    public void onProgress(VideoTask task, int progress) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 3, progress);
                        }
                    }

                    @Override
                    public void onSuccess(VideoTask task, String videoUrl, String videoM3u8Url, String videoId) {
                        Map<String, String> commitParams = new HashMap<>(1);
                        commitParams.put("result", "success");
                        UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, commitParams);
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task.getKey(), videoUrl, videoM3u8Url);
                        }
                        uploadImage2CDN(coverPath);
                    }
                }).launch();
    }

    @Override
    public void uploadVideo2CDN(MediaUploadModel videoModel) {

        // Nothing happens for an empty video path.
        if (TextUtils.isEmpty(videoModel.videoPath)) {
            return;
        }
        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoModel.videoUri) && videoModel.videoUri.startsWith(CONTENT_URI_PREFFIX)) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = mActivity.getContentResolver();
                    try {
                        InputStream input = resolver.openInputStream(Uri.parse(videoModel.videoUri));
                        File file = new File(videoModel.videoPath);
                        if (input != null) {
                            FileOutputStream fos = new FileOutputStream(file);
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream.
                            byte[] datas = new byte[1024];
                            int len;
                            while (-1 != (len = input.read(datas))) {
                                fos.write(datas, 0, len);
                            }
                            input.close();
                            fos.flush();
                            fos.close();
                            Message message = new Message();
                            message.what = MSG_PATH_TRANSFORM_COMPLETE;
                            message.obj = new String[]{videoModel.videoPath, videoModel.localFilePath};
                            mUiHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e("PublisherBiz", e.toString());
                    }
                }
            });
        } else {
            uploadVideoWithCover(videoModel.videoPath, videoModel.localFilePath);
        }
    }

    /**
     * Starts one image upload without caching. Its bizId is the current millis, an underscore and
     * a random number from 0 to 999, e.g. "<millis>_417". Every upload shares mUploadTaskListener,
     * which updates the grid by task.
     */
    @Override
    public void uploadImage2CDN(String path) {
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        ZenvelixPhotoUploader.with(mActivity)
                .setFilePath(path)
                .setNeedCache(false)
                .setBizId(bizId)
                .setUploadListener(mUploadTaskListener)
                .launch();
    }

    /**
     * Maps each photo task event to a grid state code: compress 1; wait 2; start, resume and
     * progress 3; pause, cancel and failure 4. Success passes the image URL keyed by task, with no
     * m3u8 URL. Cancel, failure and success also send a tracking event carrying the result.
     */
    private UploadTaskListener mUploadTaskListener = new UploadTaskListener() {
        @Override
        public void onStart(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onWait(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 2, 0);
            }
            // A waiting task is cancelled when NetworkUtil.isConnected returns false, which then reports
            // through onCancel.
            if (!NetworkUtil.isConnected(mActivity)) {
                ZenvelixPhotoUploader.cancelTask(task);
            }

        }

        @Override
        public void onCompress(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 1, 0);
            }
        }

        @Override
        public void onResume(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onPause(PhotoTask task) {
            // A paused task is cancelled outright and marked 4, so it is not resumed from here.
            ZenvelixPhotoUploader.cancelTask(task);
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onCancel(PhotoTask task) {
            Map<String, String> commitParams = new HashMap<>(1);
            commitParams.put("result", "cancel");
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, commitParams);
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onFailure(PhotoTask task, String errorMsg) {
            Map<String, String> commitParams = new HashMap<>(1);
            commitParams.put("result", "failure");
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, commitParams);
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onSuccess(PhotoTask task, String imageUrl) {
            Map<String, String> commitParams = new HashMap<>(1);
            commitParams.put("result", "success");
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, commitParams);
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task.getKey(), imageUrl, null);
            }
        }

        @Override
        public void onProgress(PhotoTask task, int progress) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, progress);
            }
        }
    };

    /**
     * Runs on the main looper, so the upload that follows a background copy starts on the main
     * thread. It ignores any message whose payload is not a String[] of at least two paths: video,
     * then cover.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_PATH_TRANSFORM_COMPLETE) {
                if (!(msg.obj instanceof String[])) {
                    return;
                }
                String[] paths = (String[]) msg.obj;
                if (paths.length < 2) {
                    return;
                }
                uploadVideoWithCover(paths[0], paths[1]);
            }
        }
    };

    /**
     * Message code the copy task in uploadVideo2CDN sends once the cached video file is written.
     */
    private static final int MSG_PATH_TRANSFORM_COMPLETE = 7;

    /**
     * Result code returned by the web pages; onActivityResult checks it together with the request
     * code. It is public, static and not final.
     */
    public static int H5_RESULT = 3;

    /**
     * Replaces the whole grid with this single video item, so any images shown before are dropped;
     * it does nothing without an adapter.
     */
    @Override
    public void setVideoData2Grid(MediaUploadModel videoModel) {

        List<MediaUploadModel> modelList = new ArrayList<>();
        modelList.add(videoModel);

        if (mGridAdapter != null) {
            mGridAdapter.setData(modelList);
        }
    }

    /**
     * Opens the player activity by class name; the path and key extras are added only when
     * non-empty.
     */
    @Override
    public void previewVideo(String videoUrl, String m3u8Url) {
        Intent mVideoPreviewIntent = new Intent();
        if (!StringUtils.isEmpty(videoUrl)) {
            mVideoPreviewIntent.putExtra("path", videoUrl);
        }
        if (!StringUtils.isEmpty(m3u8Url)) {
            mVideoPreviewIntent.putExtra("key", m3u8Url);
        }
        mVideoPreviewIntent.setClassName(mActivity, "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity");
        mActivity.startActivity(mVideoPreviewIntent);
    }
}
