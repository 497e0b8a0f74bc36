/*
 * Runs the business side of a media post editor: it opens the image, video, cover, topic, location
 * and commodity pickers, then turns each picker's result into grid entries or plugin updates.
 * onActivityResult is the single entry point for returned results; it dispatches on request code
 * and, for web pages, on the H5_RESULT result code. Chosen images go through addSelectedMediaInfos
 * and uploadImage2CDN, with every upload reporting to one shared listener. A chosen video goes
 * through buildVideoUploadModel and uploadVideo2CDN, which may first copy a content URI to a cache
 * file on a worker thread and then hand off to the main thread. The grid adapter and plugins are
 * injected through setters after construction, and each use of them checks for null.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.LocationInfoBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CommodityPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EditBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LocationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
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

public class PublisherBiz implements IPublisherBiz {

    /**
     * Owning screen; used to launch pages, show toasts, resolve content URIs, finish on cancel,
     * and locate the external cache dir.
     */
    private ZenvelixPublisherActivity mActivity;

    /**
     * Read once, when the class is loaded, from the config center; a stored value of 1 makes the
     * video result handler use the temp-path extra keys.
     */
    public static final boolean isOldRecorder = UniApi.getConfigCenter().getInt("discovery_taopai_switch_recorder", "isOld", 0) == 1;
    public static final String TOPIC_NAME = "topic_name";
    /**
     * Result code that web pages return instead of RESULT_OK; onActivityResult pairs it with the
     * location and new-topic request codes.
     */
    public static int H5_RESULT = 3;
    /**
     * Matches one hash-delimited run of at least one non-hash character, so "#beach#" matches but
     * "##" does not.
     */
    private static final String TAG_MATCH = "#[^#]+#";
    /**
     * Matches two hashes separated only by whitespace; checkTopic uses it to drop matches such as
     * "# #".
     */
    private static final String TAG_IGONRE = "#[\\s]*#";

    /**
     * Request codes passed with each picker launch so onActivityResult can tell the returned
     * results apart.
     */
    private static final int REQUEST_SELECT_IMAGE_CODE = 1;
    private static final int REQUEST_PREVIEW_IMAGE = 2;
    private static final int REQUEST_SELECT_VIDEO_CODE = 3;
    private static final int REQUEST_SELECT_TOPIC_CODE = 4;
    private static final int REQUEST_SELECT_LOCATION_CODE = 5;
    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;
    private static final int REQUEST_SELECT_COMMODITY_CODE = 8;
    private static final int REQUEST_SELECT_TOPIC_NEW_CODE = 9;

    /**
     * Message code the worker thread posts to mUiHandler once a content URI has been copied to a
     * file.
     */
    private static final int MSG_PATH_TRANSFORM_COMPLETE = 7;

    /**
     * Null until setMediaGridAdapter is called; every callback and handler checks it before
     * updating grid state.
     */
    private DragMediaViewAdapter mGridAdapter;
    private EditBoxPlugin mEditPlugin;
    private CommodityPlugin mCommodityPlugin;
    private LocationPlugin mLocationPlugin;

    public static final String HTTP_URI_PREFFIX = "http://";
    public static final String HTTPS_URI_PREFFIX = "https://";
    public static final String CONTENT_URI_PREFFIX = "content://";

    /**
     * Shared by every image upload started in uploadImage2CDN; each callback forwards a numeric
     * state and a percent to the grid. Start, progress and resume all send 3; failure, pause and
     * cancel all send 4.
     */
    private UploadTaskListener mUploadTaskListener = new UploadTaskListener() {
        @Override
        public void onStart(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onProgress(PhotoTask task, int percent) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, percent);
            }
        }

        @Override
        public void onWait(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 2, 0);
            }
            // If NetworkUtil.isConnected returns false, the waiting task is cancelled instead of staying
            // queued.
            if(!NetworkUtil.isConnected(mActivity)){
                ZenvelixPhotoUploader.cancelTask(task);
            }
        }

        @Override
        public void onSuccess(PhotoTask task, String result) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task.getKey(), result,null);
            }
        }

        @Override
        public void onFailure(PhotoTask task, String reason) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onPause(PhotoTask task) {
            ZenvelixPhotoUploader.cancelTask(task);
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onResume(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onCancel(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onCompress(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 1, 0);
            }
        }
    };


    /**
     * Only stores the activity; the adapter and plugins must be supplied through the setters
     * before results can update them.
     */
    public PublisherBiz(ZenvelixPublisherActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void openMapLocationPage() {
    }


    @Override
    public void openSelectImagePage(Activity activity, int selectCount) {
        Utils.hideKeyboard(activity);
        Bundle bundle = new Bundle();
        int maxSelect = selectCount - (mGridAdapter == null ? 0 : mGridAdapter.getMediaCount());
        // A config switch picks between two pickers. Each uses its own bundle keys ("maxSelect" or
        // "max_select"), but both return under REQUEST_SELECT_IMAGE_CODE.
        if (UniApi.getConfigCenter().getBoolean("flutter_router_config", "PublishNotes", false)) {
            bundle.putBoolean("un_flutter", true);
            bundle.putString("flutter_path", "/flutter_picture_picker_home");
            bundle.putInt("uploadType", 1);
            bundle.putInt("maxSelect", maxSelect);
            NavHelper.openPageForResult(activity, "flutter_view", bundle, REQUEST_SELECT_IMAGE_CODE);
        } else {
            bundle.putInt("max_select", maxSelect);
            bundle.putBoolean("async", true);
            bundle.putBoolean("fromDiscovery", true);
            UniApi.getNavigator().openPageForResultDefault(activity, "page://zenvelix_commonui_photopicker", bundle, REQUEST_SELECT_IMAGE_CODE);
        }
    }

    @Override
    public void openSelectVideoPage() {
        Utils.hideKeyboard(mActivity);
        Bundle ext = new Bundle();
        ext.putInt("max_select", 1);
        ext.putBoolean("async", true);
        ext.putBoolean("fromDiscovery", false);
        ext.putString("mediaType", "media_video");
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://zenvelix_commonui_photopicker", ext, REQUEST_SELECT_VIDEO_CODE);
    }

    @Override
    public void previewVideo(String path, String key) {
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(path)) {
            intent.putExtra("path", path);
        }
        if (!StringUtils.isEmpty(key)) {
            intent.putExtra("key", key);
        }
        // Targets the player activity by class-name string, so a renamed or missing class is
        // detected only at runtime.
        intent.setClassName(mActivity, "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity");
        mActivity.startActivity(intent);


    }

    @Override
    public void goToSelectTopic() {
        Bundle bundle = new Bundle();
        StringBuilder url = new StringBuilder();
        EnvConstant environment = UniApi.getEnvironment().getEnvConstant();
        if (environment == EnvConstant.DAILY || environment == EnvConstant.DAILY2) {
            // daily environments get no preset URL
        } else if (environment == EnvConstant.PRECAST) {
            url.append("https://market.wapa.taobao.com/app/trip/rx-topic/pages/list");
        } else {
            url.append("https://market.m.taobao.com/app/trip/rx-topic/pages/list");
        }
        bundle.putString("url", url.toString());
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://act_webview", bundle, REQUEST_SELECT_TOPIC_NEW_CODE);
    }

    @Override
    public void goToSelectMoreTopic() {
        Bundle ext = new Bundle();
        ext.putBoolean("choose_topic", true);
        ext.putString("topic", "选择话题");
        ext.putString("category_id", "54");
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://community_topic_home", ext, REQUEST_SELECT_TOPIC_CODE);
    }

    @Override
    public void goToSelectLocation(String poiName, String poiCityName, String locationInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("not_select", true);
        bundle.putBoolean("click_select", true);
        StringBuilder url = new StringBuilder();
        EnvConstant environment = UniApi.getEnvironment().getEnvConstant();
        if (environment == EnvConstant.DAILY || environment == EnvConstant.DAILY2) {
            // daily environments get no preset URL
        } else if (environment == EnvConstant.PRECAST) {
            url.append("https://market.wapa.taobao.com/app/trip/h5-poi/pages/search/index.html?");
        } else {
            url.append("https://market.m.taobao.com/app/trip/h5-poi/pages/search/index.html?");
        }
        // The keyword is added only when poiName is non-empty. It holds all three values as a
        // URL-encoded JSON object followed by "&", so the version parameter after it stays a
        // separate query parameter.
        if (!TextUtils.isEmpty(poiName)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("poiName", poiName);
            params.put("poiCityName", poiCityName);
            params.put("locationInfo", locationInfo);
            String keyword = URLEncoder.encode(JSON.toJSONString(params));
            url.append("keyword=" + keyword + "&");
        }
        url.append("_projVer=0.1.10");
        bundle.putString("url", url.toString());
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://act_webview", bundle, REQUEST_SELECT_LOCATION_CODE);
    }

    @Override
    public void goToSelectViedoCoverImg(Activity activity) {
        Utils.hideKeyboard(activity);
        Bundle ext = new Bundle();
        ext.putInt("max_select", 1);
        ext.putBoolean("async", true);
        ext.putBoolean("fromDiscovery", true);
        UniApi.getNavigator().openPageForResultDefault(activity, "page://zenvelix_commonui_photopicker", ext, REQUEST_SELECT_VIDEO_COVER_CODE);

    }

    @Override
    public void previewImage(int index, List<MediaInfo> mediaList) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("position", index);
        mBundle.putInt("max_select", 9);
        mBundle.putString("mediaInfos_content", JSON.toJSONString(mediaList));
        mBundle.putBoolean("hideTag", true);
        mBundle.putBoolean("showCount", true);
        mBundle.putBoolean("changeSize", true);
        UniApi.getNavigator().openPageForResultDefault(mActivity, "page://zenvelix_commonui_photopicker_publishscan_browser", mBundle, REQUEST_PREVIEW_IMAGE);
    }

    @Override
    public void deleteSelectTopic() {
        mActivity.deleteSelectTopic();

    }

    @Override
    public void checkTopic(List<String> topicList, SpannableString ss, String str, int startLoc) {
        Pattern p = Pattern.compile(TAG_MATCH);
        Matcher m = p.matcher(str);
        while (m.find()) {
            String tag_str = m.group();
            boolean isIgnore = false;
            // Reassigning p does not affect m, which keeps the TAG_MATCH pattern it was created
            // with; the new pattern only tests the current match.
            p = Pattern.compile(TAG_IGONRE);
            Matcher m_child = p.matcher(tag_str);
            // Any whitespace-only pair of hashes in the match marks it as ignored, so "# #" gets
            // no span and adds no topic.
            while (m_child.find()) {
                isIgnore = true;
            }
            if (!isIgnore) {
                ss.setSpan(new ForegroundColorSpan(0xFF00A2FF), m.start() + startLoc, m.start() + tag_str.length() + startLoc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every hash is stripped, so the stored name has no delimiters; duplicates are
                // added once per occurrence.
                topicList.add(tag_str.replace("#", ""));
            }
        }
    }

    @Override
    public Map<String, String> getBizTypeParam() {
        Map<String, String> params = new HashMap<String, String>(1);
        if (mActivity != null) {
            params.put("bizType", ZenvelixPublisherActivity.mEditType);
        }
        return params;
    }

    @Override
    public void popToast(String text) {
        UIHelper helper = new UIHelper(mActivity);
        helper.showToastOnUi(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE_CODE:
                    if (data != null && data.getExtras() != null) {
                        ArrayList<MediaInfo> mediaInfos = null;
                        // A failed cast or read is logged and leaves mediaInfos null;
                        // addSelectedMediaInfos still runs and applies an empty list to the grid.
                        try {
                            mediaInfos = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                        } catch (Exception e) {
                            UniApi.getLogger().warn("getSerializable mediaInfos error", e);
                        }
                        addSelectedMediaInfos(mediaInfos);
                    }
                    break;
                case REQUEST_SELECT_VIDEO_COVER_CODE:
                    if (data != null && data.getExtras() != null) {
                        try {
                            ArrayList<MediaInfo> dataObject = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                            if (CollectionUtils.isNotEmpty(dataObject)) {
                                // Only the last returned item's URL is used as the cover, even
                                // when several are returned.
                                final String mediaKey = dataObject.get(dataObject.size() - 1).getUrl();
                                uploadImage2CDN(mediaKey);
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().warn("getSerializable mediaInfos error", e);
                        }

                    }
                    break;
                case REQUEST_SELECT_VIDEO_CODE:
                    // Cleared on a successful pick so that a later cancel no longer finishes the
                    // activity.
                    mActivity.isFirstTimeToNoteVideo = false;
                    String videoUrl_Key = "videoURL";
                    String coverUrl_Key = "coverImage";
                    String videoRecordTimeKey = "videoRecordTime";
                    // The old recorder returns temp paths under other keys and no record time; the
                    // empty key makes the record time lookup return whatever is stored under "".
                    if (isOldRecorder) {
                        videoUrl_Key = "tempVideoPath";
                        coverUrl_Key = "tempCoverPath";
                        videoRecordTimeKey = "";
                    }
                    if (data != null && data.getExtras() != null) {
                        String videoKey = data.getExtras().getString(videoUrl_Key);
                        String coverKey = data.getExtras().getString(coverUrl_Key);
                        String videoRecordTime = data.getExtras().getString(videoRecordTimeKey);
                        // The model is placed in the grid before the upload starts, so the upload
                        // callbacks update an item that is already shown.
                        MediaUploadModel model = buildVideoUploadModel(videoKey, coverKey, videoRecordTime);
                        addVideoModelToGrid(model);
                        uploadVideo2CDN(model);
                    }
                    break;
                case REQUEST_SELECT_TOPIC_CODE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String topicName = bundle.getString(TOPIC_NAME);
                            if (!StringUtils.isEmpty(topicName) && mEditPlugin != null) {
                                mEditPlugin.insertTopic2EditBox(topicName);
                            }
                        }
                    }
                    break;
                case REQUEST_SELECT_COMMODITY_CODE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // The commodity JSON is passed to the plugin as an opaque string; nothing
                        // happens if the plugin has not been set.
                        if (bundle != null && mCommodityPlugin != null) {
                            String valueData = bundle.getString("valueData");
                            mCommodityPlugin.bindCommodityData(valueData);
                        }
                    }
                    break;

            }

        } else if (resultCode == H5_RESULT && requestCode == REQUEST_SELECT_LOCATION_CODE) {
            if (data != null && data.getExtras() != null && mLocationPlugin != null) {
                String valueData = data.getExtras().getString("value");

                LocationInfoBean bean = null;
                // Prefers the JSON "value" extra. Otherwise it falls back to a "rawdata" map; if
                // that map is missing, the catch leaves the fields null and the placeholder is
                // shown.
                if (valueData != null) {
                    bean = JSON.parseObject(valueData, LocationInfoBean.class);
                } else {
                    Map<String, String> rawdataMap = (Map<String, String>) data.getExtras().get("rawdata");
                    bean = new LocationInfoBean();
                    bean.rawdata = new LocationInfoBean.RawData();
                    try {
                        bean.rawdata.poiName = rawdataMap.get("poiName");
                        bean.rawdata.data = rawdataMap.get("data");
                        bean.rawdata.cityName = rawdataMap.get("cityName");
                    } catch (Exception e) {

                    }

                }

                if (bean != null && bean.rawdata != null) {
                    mLocationPlugin.poiName = bean.rawdata.poiName;
                    mLocationPlugin.locationInfo = bean.rawdata.data;
                    mLocationPlugin.poiCityName = bean.rawdata.cityName;
                    // The label depends on which names are present. For example, city "Paris" and
                    // POI "Louvre" give "Paris · Louvre", a city alone gives "Paris", and neither
                    // gives the placeholder.
                    if (TextUtils.isEmpty(mLocationPlugin.poiName) && TextUtils.isEmpty(mLocationPlugin.poiCityName)) {
                        mLocationPlugin.bindPlaceholder();
                    } else if (TextUtils.isEmpty(mLocationPlugin.poiName)) {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.poiCityName);
                    } else if (TextUtils.isEmpty(mLocationPlugin.poiCityName)) {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.poiName);
                    } else {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.poiCityName + " · " + mLocationPlugin.poiName);
                    }
                }
            }
        } else if (resultCode == H5_RESULT && requestCode == REQUEST_SELECT_TOPIC_NEW_CODE) {
            if (data != null && data.getExtras() != null) {
                // The topic name is read from the JSON "value" extra when it is non-empty,
                // otherwise from a plain "topic_name" extra.
                String valueData = data.getExtras().getString("value");
                String topicName = "";
                if (TextUtils.isEmpty(valueData)) {
                    topicName = data.getExtras().getString("topic_name");
                } else {
                    JSONObject jsonObject = JSON.parseObject(valueData);
                    if (jsonObject != null) {
                        topicName = jsonObject.getString("topic_name");
                    }
                }
                // Only a null name is skipped, so an empty string still reaches setTopicName.
                if (topicName != null) {
                    mActivity.setTopicName(topicName);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_SELECT_VIDEO_CODE) {
            // In note mode, cancelling the first video pick closes the publisher, but only if no
            // earlier successful pick cleared the flag.
            if ("note".equals(ZenvelixPublisherActivity.mEditType) && mActivity.isFirstTimeToNoteVideo) {
                mActivity.isFirstTimeToNoteVideo = false;
                mActivity.finish();
            }
        }
    }

    @Override
    public void onGotoDataReset(Bundle mBundle) {
        ArrayList<MediaInfo> mPreSelectList = new ArrayList<MediaInfo>();
        try {
            ArrayList<?> savedList = mBundle.getParcelableArrayList("mediaInfos");
            for (int i = 0; i < savedList.toArray().length; i++) {
                HashMap<String, String> str = (HashMap<String, String>) savedList.get(i);
                String url = str.get("url");
                String type = str.get("mediaType");
                MediaInfo info = new MediaInfo();
                info.setUrl(url);
                info.setMediaType(type);
                mPreSelectList.add(info);
            }
        } catch (Exception e) {
            UniApi.getLogger().warn("getSerializable mediaInfos error", e);
        }
        // Restored items go through the same path as newly picked ones, so they are added to the
        // grid and uploaded again.
        addSelectedMediaInfos(mPreSelectList);
    }

    @Override
    public void onActivityPopBack() {
        //临时文件删除
        if (APILevelUtil.isOnAndroidQ() && getVideoCacheDir() != null) {
            // Cleanup runs on the shared executor so file deletion stays off the main thread; only
            // the directory's contents are removed.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    deleteFilesRecursively(getVideoCacheDir());
                }
            });
        }

    }

    @Override
    public void uploadImage2CDN(String url) {
        String taskKey = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        // Caching is turned off and progress is reported through the shared mUploadTaskListener.
        ZenvelixPhotoUploader.with(mActivity).setFilePath(url).setNeedCache(false).setBizId(taskKey).setUploadListener(mUploadTaskListener).launch();
    }

    @Override
    public void scaleImageItem(View view, final boolean flag) {
        if (flag) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(scaleX, scaleY);
            animSet.setDuration(200);
            view.setAlpha(0.6f);
            animSet.start();
        } else {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(scaleX, scaleY);
            animSet.setDuration(200);
            view.setAlpha(1.0f);
            animSet.start();
        }
    }

    @Override
    public void setMediaGridAdapter(DragMediaViewAdapter gridAdapter) {
        mGridAdapter = gridAdapter;
    }

    @Override
    public void setEditBoxPlugin(EditBoxPlugin editPlugin) {
        mEditPlugin = editPlugin;
    }

    @Override
    public void setLocationPlugin(LocationPlugin locationPlugin) {
        mLocationPlugin = locationPlugin;
    }

    @Override
    public void setCommodityPlugin(CommodityPlugin plugin) {
        mCommodityPlugin = plugin;
    }

    @Override
    public void goToSelectCommodity(String valueData) {
        Bundle bundle = new Bundle();
        bundle.putString("valueData", valueData);
        bundle.putBoolean("un_flutter", true);
        bundle.putString("flutter_path", "/publish_collect_goods_page");
        UniApi.getNavigator().openPageForResultDefault(mActivity, "zenvelix://flutter_view", bundle, REQUEST_SELECT_COMMODITY_CODE);
    }

    /**
     * Returns a fixed subfolder of the external cache dir, or null when storage is not mounted or
     * the cache dir is null.
     */
    private File getVideoCacheDir() {
        File cacheDir = mActivity.getExternalCacheDir();
        File zenvelixVideoCacheDir = null;
        boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(cacheDir));
        if (mExternalStorageAvailable && cacheDir != null) {
            zenvelixVideoCacheDir = new File(cacheDir, "zenvelix_video_cache");
            // mkdirs returns false when the folder already exists, so null is returned only when
            // the path is missing or is not a directory afterwards.
            if (!zenvelixVideoCacheDir.mkdirs() && (!zenvelixVideoCacheDir.exists() || !zenvelixVideoCacheDir.isDirectory())) {
                return null;
            }
        }
        return zenvelixVideoCacheDir;
    }

    private String generateVideoCachePath() {
        // Builds a name from the current millis, for example
        // "<cache>/zenvelix_video_cache/12345.mp4", so two videos saved in the same millisecond
        // get the same name.
        return getVideoCacheDir() + File.separator + Long.toString(System.currentTimeMillis()) + ".mp4";
    }

    private MediaUploadModel buildVideoUploadModel(String videoUriKey, String localPathKey, String videoRecordTime) {
        // The model always has the video type. The record time and cover path are copied as given.
        MediaUploadModel model = new MediaUploadModel();
        model.type = DragMediaViewAdapter.TYPE_VIDEO;
        // On Android Q and later, a content URI is kept in videoUri and videoPath becomes a new
        // cache file path, which uploadVideo2CDN later fills by copying.
        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoUriKey) && videoUriKey.startsWith(CONTENT_URI_PREFFIX)) {
            //android Q的uri路径换成path路径
            model.videoUri = videoUriKey;
            videoUriKey = generateVideoCachePath();
        }
        model.videoPath = videoUriKey;
        model.localFilePath = localPathKey;
        model.videoRecordTime = videoRecordTime;
        return model;
    }

    /**
     * Recurses into each child before deleting it, so a directory is already empty when its delete
     * call runs; startDir itself is kept.
     */
    private void deleteFilesRecursively(@NonNull File startDir) {
        File[] files = startDir.listFiles();
        //当startDir不为目录时，files为null
        if (files == null) {
            return;
        }
        try {
            // An exception during the walk is logged and stops the remaining deletions.
            for (File file : files) {
                if (file.exists()) {
                    deleteFilesRecursively(file);
                    file.delete();
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("PublisherBiz", e.toString());
        }

    }


    /**
     * Turns each MediaInfo into a picture model and gives them to the grid first. Then it starts
     * one CDN upload per URL, in list order.
     */
    private void addSelectedMediaInfos(ArrayList<MediaInfo> mediaInfos) {
        if (mGridAdapter == null) {
            return;
        }
        List<MediaUploadModel> addMedia = new ArrayList<MediaUploadModel>();
        List<String> images = null;

        if (mediaInfos != null) {
            for (MediaInfo mediaInfo : mediaInfos) {
                String mInfoUrl = mediaInfo.getUrl();
                MediaUploadModel model = new MediaUploadModel(mInfoUrl);
                model.type = DragMediaViewAdapter.TYPE_PICTURE;
                if (images == null) {
                    images = new ArrayList<String>();
                }
                images.add(mInfoUrl);
                addMedia.add(model);
            }
        }

        // An empty grid receives the list through setData and a non-empty one through addData, so
        // new pictures follow existing items.
        if (mGridAdapter.getMediaCount() == 0) {
            mGridAdapter.setData(addMedia);
        } else {
            mGridAdapter.addData(addMedia);
        }
        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                uploadImage2CDN(url);
            }
        }
    }

    /**
     * Gives the grid a one-element list through setData, the same call addSelectedMediaInfos uses
     * for an empty grid.
     */
    private void addVideoModelToGrid(MediaUploadModel model) {
        List<MediaUploadModel> videoModels = new ArrayList<MediaUploadModel>();
        videoModels.add(model);
        if (mGridAdapter != null) {
            mGridAdapter.setData(videoModels);
        }
    }

    /**
     * Uploads the video and reports progress (state 3) and failure or cancel (state 4) to the
     * grid.
     */
    private void uploadVideoWithCover(String videoPath, final String coverPath) {
        VideoUploader.with(mActivity)
                .setVideoPath(videoPath)
                .setUploaderListener(new VideoUploaderAdapterListener() {
                    @Override
                    public void onProgress(VideoTask task, int progress) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 3, progress);
                        }
                    }

                    @Override
                    public void onSuccess(VideoTask task, String videoUrl, String imgUrl, String videoId) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task.getKey(), videoUrl, imgUrl);
                        }
                        uploadImage2CDN(coverPath);
                    }

                    @Override
                    public void onFailure(VideoTask task, String reason) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 4, 0);
                        }
                    }

                    @Override
                    public void onCancel(VideoTask task) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 4, 0);
                        }
                    }
                })
                .launch();
    }

    /**
     * Bound to the main looper so that the upload started after a worker-thread copy begins on the
     * UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_PATH_TRANSFORM_COMPLETE) {
                if (msg.obj instanceof String[]) {
                    String[] paths = (String[]) msg.obj;
                    // Expects the video path first and the cover path second; other messages or
                    // shapes are ignored.
                    if (paths.length >= 2) {
                        uploadVideoWithCover(paths[0], paths[1]);
                    }
                }
            }
        }
    };


    @Override
    public void uploadVideo2CDN(final MediaUploadModel model) {
        // An empty video path returns without adding anything or uploading.
        if (TextUtils.isEmpty(model.videoPath)) {
            return;
        }
        //安卓Q获取的是Uri视频文件路径，需要转换成path路径
        boolean isUri = APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(model.videoUri) && model.videoUri.startsWith(CONTENT_URI_PREFFIX);
        if (isUri) {
            // The copy runs on the shared executor because reading a whole video through the
            // ContentResolver would block the UI.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InputStream is;
                    FileOutputStream fos;
                    ContentResolver contentResolver = mActivity.getContentResolver();
                    try {
                        is = contentResolver.openInputStream(Uri.parse(model.videoUri));
                        File file = new File(model.videoPath);
                        // A null stream skips the copy and posts no message, so the upload is
                        // never started.
                        if (is != null) {
                            fos = new FileOutputStream(file);
                            // Copies in 1 KB chunks until read returns -1, then flushes and closes
                            // before posting the paths.
                            byte[] buffer = new byte[1024];
                            int count;
                            while ((count = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, count);
                            }
                            is.close();
                            fos.flush();
                            fos.close();
                            Message msg = new Message();
                            msg.what = MSG_PATH_TRANSFORM_COMPLETE;
                            msg.obj = new String[]{model.videoPath, model.localFilePath};
                            mUiHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // Any open, read or write failure is only logged; no message is posted, so
                        // the video is not uploaded.
                        UniApi.getLogger().e("PublisherBiz", e.toString());
                    }

                }
            });
        } else {
            // File paths need no copy, so the upload starts right away on the calling thread.
            uploadVideoWithCover(model.videoPath, model.localFilePath);
        }

    }

}
