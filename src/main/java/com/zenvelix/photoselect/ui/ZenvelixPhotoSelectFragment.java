/*
 * Lets the user pick photos or videos from the device's albums or a city album, preview them, or
 * take a new photo, and then hands the selection back to the caller in one of several forms.
 * onCreateView inflates the layout, and onActivityCreated reads the arguments, seeds the static
 * selection in MediaUtils, builds the grid and album adapters and asks PhotoSelectorDomain to load
 * media. The domain reports back through the three listener fields, which fill the adapters. The
 * selection lives in MediaUtils static fields rather than in the fragment, so the grid, the
 * preview page and the confirm path all read the same list. Confirming runs clickOk, then
 * initialSortOrder, which chooses by pictureType between a per-file OSS upload, a
 * PhotoUploadHelper upload, or returning the selection directly, and then pops the page; when
 * fromType is "4", cancel and complete are also sent as local broadcasts.
 */
package com.zenvelix.photoselect.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import com.zenvelix.commonui.utils.VideoUtils;
import com.zenvelix.photoselect.domain.PhotoSelectorDomain;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.AnimationUtil;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.util.PhotoSelectUtil;
import com.zenvelix.photoselect.util.PixelUtil;
import com.zenvelix.photoselect.widget.AlbumAdapter;
import com.zenvelix.photoselect.widget.BaseMediaSelectorAdapter;
import com.zenvelix.photoselect.widget.OnPauseScrollListener;
import com.zenvelix.photoselect.widget.PhotoSelectorAdapter;
import com.zenvelix.photoselect.widget.VideoSelectorAdapter;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.navbar.NavgationbarView;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zenvelix.photoselect.util.MediaConstant.MEDIA_VIDEO;

/**
 * Serves as the click listener for the album list (onItemClick) and for the confirm, preview and
 * background views (onClick).
 */
public class ZenvelixPhotoSelectFragment extends TripBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = ZenvelixPhotoSelectFragment.class.getSimpleName();

    /**
     * Passed as the file-type argument to every uploadFileForUrl call in the "2" upload branch.
     */
    private int FILE_TYPE_IMAGE = 2;
    /**
     * Holds one object key per finished OSS upload, whether it succeeded or failed; its size is
     * compared with the selection size to detect that the whole batch is done. It is cleared at
     * the start of each batch.
     */
    private ArrayList<String> objectList = new ArrayList<String>();

    // 属性定义
    static final String ARGS_MEDIA_INFO2 = "mediaInfos_content";
    public static final String ALBUM_SPM_VALUE = "SpmValue";
    public static final String ALBUM_CITY_PHOTO = "选择城市相册";
    /**
     * Also compared with the tapped album's name in onItemClick, which loads the recent list
     * instead of querying an album by that name.
     */
    public static final String ALBUM_ALL_PHOTO = "相机胶卷";
    public static final String ALBUM_ALL_VIDEO = "所有视频";
    /**
     * Used as the selection limit when "max_select" is missing (getInt returns 0) or not positive.
     */
    public static final int NumMaxSelect = 9;
    private GridView gvPhotos;
    private RelativeLayout layoutAlbum;
    private ListView lvAblum;
    private TextView tvConfirm;
    private View viewBackground;

    private AlbumAdapter albumAdapter;
    /**
     * Holds a VideoSelectorAdapter when mediaType is video and a PhotoSelectorAdapter otherwise;
     * code that needs video-only calls casts it.
     */
    private BaseMediaSelectorAdapter mediaAdapter;
    private String cropType = "";
    private PhotoSelectorDomain photoSelectorDomain;
    private Context mContext;
    /**
     * Set by capturePicture from launchCamera's return value; onActivityResult falls back to it
     * when the camera result carries no data Uri.
     */
    private String mCameraPicturePath = null; // 文件路径

    /**
     * Request code for the preview page; the result comes back through onActivityResult under this
     * code.
     */
    private int previewRequestCode = 8001;

    private NavgationbarView mNavgationbarView;
    private ZenvelixTitleComponent mTitleComponent;

    /**
     * When true, both preview methods add hideTag, showCount and changeSize flags to the preview
     * arguments.
     */
    private boolean isFromDiscovery = false;
    /**
     * Only the value "4" has an effect: it turns on the local broadcasts in
     * photoSelectAdaptMiniapp.
     */
    private String fromType = "";
    /**
     * Selects the confirm path in initialSortOrder: "2", "1", "3", or anything else, including
     * null.
     */
    private String pictureType = "";
    private String mediaType = "";
    private boolean isCityAlbum;
    /**
     * When non-empty, getPageSpmCnt returns pageSpmValue; the value "Page_Mpchat" makes confirm
     * set the activity result instead of the fragment result.
     */
    private String spmPageName = "";
    private String pageSpmValue = "";
    /**
     * Root view from onCreateView; onActivityCreated and initTitleView look up every child through
     * it, so they depend on onCreateView having run first.
     */
    private View mView;
    /**
     * 对多上传返回
     */
    public static class UrlReback {
        public ArrayList<String> resourceUrls;
        public ArrayList<String> tfsKeys;
    }

    /**
     * 回调接口
     *
     */
    public interface OnLocalAlbumListener {
        /**
         * 加载已添加相册列表
         *
         * @param albumInfos
         */
        void onAlbumLoaded(List<AlbumModel> albumInfos);
    }

    /**
     * Removes the first album from the loaded list, when there is one, before showing the rest;
     * the list passed in is changed in place.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {

        @Override
        public void onAlbumLoaded(List<AlbumModel> albumInfos) {

            if (albumInfos.size() > 0) {
                albumInfos.remove(0);
            }

            // 加载相册数据
            albumAdapter.update(albumInfos);
        }

    };

    public interface OnLocalReccentListener {
        /**
         * 加載最近添加照片
         *
         * @param mediaInfos
         */
        void onPhotoLoaded(List<MediaInfo> mediaInfos);
    }

    /**
     * Replaces the grid content and scrolls back to the top. It is used for the recent list, for
     * named albums, and for reloads in onResume.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<MediaInfo> mediaInfos) {
            // 加载照片数据
            mediaAdapter.update(mediaInfos);
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    public interface OnLocalCityRecentListener {
        /**
         * 加载城市相册的列表
         *
         * @param mediaInfos
         */
        void onCityPhotoLoaded(AlbumMediaInfo mediaInfos);
    }

    /**
     * A single city result fills both the photo grid and the album list, so the city path needs no
     * separate album query.
     */
    private OnLocalCityRecentListener cityRecentListener = new OnLocalCityRecentListener() {

        @Override
        public void onCityPhotoLoaded(AlbumMediaInfo mediaInfos) {
            mediaAdapter.update(mediaInfos.getPhotos());
            gvPhotos.smoothScrollToPosition(0);
            albumAdapter.update(mediaInfos.getAlbums());
        }

    };

    AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };


    private BaseMediaSelectorAdapter.onGridClickListener gridClickListener = new BaseMediaSelectorAdapter.onGridClickListener() {

        @Override
        public void onSelectClicked(View view, int position) {
            // Runs after the adapter has handled the tap, so the size read from the shared
            // selection already includes or excludes the tapped item.
            setPreViewTxt(MediaUtils.selectMediaInfos.size());
        }

        @Override
        public void onPreviewClicked(int position) {
            // Both branches receive the grid position; for video it indexes
            // MediaUtils.allMediaInfos.
            if (MEDIA_VIDEO.equals(mediaType)) {
                //预览视频
                preVideoView(position);
            } else {
                //预览图片
                preview(position);
            }
        }

    };
    /**
     * Starts true so the first onResume, before any onPause has recorded the real permission
     * state, does not trigger a reload.
     */
    private boolean mPermissionOnPause = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The domain is created before any argument is read because the media type is pushed into
        // it only for video.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);

        // mediaType and isCityAlbum must be read before initTitleView runs, because the title text
        // and the camera icon depend on them.
        mediaType = args.getString("mediaType");
        isCityAlbum = args.getBoolean("need_latlng_info");
        if (MEDIA_VIDEO.equals(mediaType)) {
            photoSelectorDomain.setMediaType(MEDIA_VIDEO);
        }
        // Static limit shared with the preview page through its "max_select" argument. For
        // example, a missing key gives 0, which becomes 9.
        MediaUtils.mSelectNum = args.getInt("max_select");
        if (MediaUtils.mSelectNum <= 0) {
            MediaUtils.mSelectNum = NumMaxSelect;
        }

        if (args.containsKey("mediaInfos")) {
            // clone gives the selection its own ArrayList, so later adds and removes do not change
            // the caller's argument list; the MediaInfo objects themselves are shared, because the
            // copy is shallow.
            MediaUtils.selectMediaInfos = (ArrayList) ((ArrayList) args.getSerializable("mediaInfos")).clone();
        } else if (args.containsKey(ARGS_MEDIA_INFO2)) {
            List<MediaInfo> list = JSON.parseArray(args.getString(ARGS_MEDIA_INFO2), MediaInfo.class);
            MediaUtils.selectMediaInfos = new ArrayList<MediaInfo>();
            for (MediaInfo mediaInfo : list) {
                MediaUtils.selectMediaInfos.add(mediaInfo);
            }
        }

        MediaUtils.sortPreviewOrder();

        spmPageName = args.getString("spmPageName");
        pageSpmValue = args.getString(ALBUM_SPM_VALUE);
        isFromDiscovery = args.getBoolean("fromDiscovery", false);
        fromType = args.getString("fromType");
        pictureType = args.getString("pictureType");
        // Both limits default to 0 and are handed only to the video adapter.
        int minLimit = args.getInt("min_limit", 0);
        int maxLimit = args.getInt("max_limit", 0);
        initTitleView();
        gvPhotos = mView.findViewById(R.id.gv_photos_ar);
        lvAblum = mView.findViewById(R.id.lv_ablum_ar);
        tvConfirm = mView.findViewById(R.id.tv_confirm);
        layoutAlbum = mView.findViewById(R.id.layout_album_ar);
        viewBackground = mView.findViewById(R.id.view_bg);
        viewBackground.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        mView.findViewById(R.id.tv_preview).setOnClickListener(this);
        mView.findViewById(R.id.preview_ll).setOnClickListener(this);
        mView.findViewById(R.id.confirm_ll).setOnClickListener(this);
        mView.findViewById(R.id.layout_toolbar_ar).setOnClickListener(this);
        // 选照片
        if (MEDIA_VIDEO.equals(mediaType)) {
            // The adapter starts empty and is filled later by whichever loader listener answers;
            // the screen width is passed in, presumably to size the cells for the 4-column grid
            // set below.
            mediaAdapter = new VideoSelectorAdapter(mAct, new ArrayList<MediaInfo>(), PixelUtil.getWidthPixels(mAct));
            ((VideoSelectorAdapter) mediaAdapter).setLimit(minLimit, maxLimit);
        } else {
            mediaAdapter = new PhotoSelectorAdapter(mAct, new ArrayList<MediaInfo>(), PixelUtil.getWidthPixels(mAct));
        }
        mediaAdapter.setListener(gridClickListener);
        gvPhotos.setAdapter(mediaAdapter);
        gvPhotos.setOnItemClickListener(photoItemClickListener);
        gvPhotos.setNumColumns(4);
        lvAblum.setOnScrollListener(new OnPauseScrollListener());
        // 选相册
        albumAdapter = new AlbumAdapter(mAct, new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);
        lvAblum.setOnScrollListener(new OnPauseScrollListener());
        // A city album loads grid and albums in one call; otherwise the recent media and the album
        // list are requested separately.
        if (isCityAlbum) {
            //选择城市相册
            photoSelectorDomain.getCityReccent(cityRecentListener);
        } else {
            photoSelectorDomain.getReccent(reccentListener);
            // 查询所有相册
            photoSelectorDomain.updateAlbum(albumListener);
        }
        // Shows the count of any preselected items before the user taps anything.
        setPreViewTxt(MediaUtils.selectMediaInfos.size());

    }

    private void setAlbumTitle(String aname) {
        mTitleComponent.setTitleText(aname);
    }

    private void initTitleView() {
        mNavgationbarView = (NavgationbarView) mView.findViewById(R.id.flight_header);
        // The back arrow sends the cancel broadcast before popping; onBackPressed sends only the
        // broadcast.
        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                photoSelectAdaptMiniapp(null, "zenvelix.miniapp.photoselect.action.cancel");
                popToBack();
            }
        });
        mTitleComponent = (ZenvelixTitleComponent) mNavgationbarView.setTitleComponent();
        mTitleComponent.setRightIconFontText(R.string.icon_xialajiantouxiao);
        // Tapping the title toggles the album drop-down; popAlbum and hideAlbum swap the arrow
        // icon to match.
        mTitleComponent.setLayoutClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectAlbum();
            }
        });
        // The camera listener is set for both media types, but the camera icon is shown only for
        // photos.
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                capturePicture();
            }
        });
        if (!MEDIA_VIDEO.equals(mediaType)) {
            mNavgationbarView.setRightIconFont(getContext().getResources().getString(R.string.icon_xiangjixiao));
        }
        if (isCityAlbum) {
            setAlbumTitle(ALBUM_CITY_PHOTO);
        } else {
            if (MEDIA_VIDEO.equals(mediaType)) {
                setAlbumTitle(ALBUM_ALL_VIDEO);
            } else {
                setAlbumTitle(ALBUM_ALL_PHOTO);
            }
        }
    }

    @Override
    protected String getPageSpmCnt() {
        // Returns pageSpmValue only when spmPageName is non-empty; pageSpmValue can still be null
        // if that argument was not passed.
        if (!TextUtils.isEmpty(spmPageName)) {
            return pageSpmValue;
        }
        return "181.8947314.0.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated, which then seeds the static selection from the arguments.
        MediaUtils.clearCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent and returned to the framework as the fragment
        // view.
        mView = inflater.inflate(R.layout.fragment_photoselector, null);
        mContext = inflater.getContext();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 matches the one capturePicture passes to launchCamera. A content Uri in
        // the result takes precedence; otherwise the saved file path is used; with neither,
        // nothing happens.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            MediaInfo mediaInfo = null;
            if (data != null && data.getData() != null) {
                mediaInfo = new MediaInfo(PhotoSelectUtil.query(mAct, data.getData()));
            } else if (mCameraPicturePath != null) {
                mediaInfo = new MediaInfo(mCameraPicturePath);
            } else {
                return;
            }
            //更新图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String url = mediaInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.fromFile(new File(url));
            intent.setData(uri);
            mAct.sendBroadcast(intent);
            // The new photo joins the existing selection and confirm runs at once, so taking a
            // picture finishes the page with everything selected so far.
            MediaUtils.selectMediaInfos.add(mediaInfo);
            clickOk();
        } else if (requestCode == previewRequestCode) {
            // A preview result replaces the whole selection when it returns a "mediaInfos" list;
            // otherwise the current selection stays.
            Bundle extras = data.getExtras();
            ArrayList<MediaInfo> mediaInfos = (ArrayList) extras.getSerializable("mediaInfos");
            if (mediaInfos != null) {
                MediaUtils.selectMediaInfos = mediaInfos;
            }

        }
    }

    public void onBackPressed() {
        // Only notifies the mini-app listener; popping the page is left to the caller.
        photoSelectAdaptMiniapp(null, "zenvelix.miniapp.photoselect.action.cancel");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
            case R.id.confirm_ll:
                // 选择照片完成
                clickOk();
                break;
            case R.id.view_bg:
                hideAlbum();
                break;
            case R.id.tv_preview:
            case R.id.preview_ll:
                // 预览照片
                if (MediaUtils.selectMediaInfos.size() == 0) {
                    if (MEDIA_VIDEO.equals(mediaType)) {
                        toast(getString(R.string.zenvelix_no_enough_video_selected), Toast.LENGTH_SHORT);
                    } else {
                        toast(getString(R.string.zenvelix_no_enough_pic_selected), Toast.LENGTH_SHORT);
                    }
                    return;
                }
                if (MEDIA_VIDEO.equals(mediaType)) {
                    //预览视频
                    preVideoView(-1);
                } else {
                    //预览图片
                    preview();
                }

                break;
            case R.id.layout_toolbar_ar:
                break;
        }
    }

    /**
     * 点击完成
     */
    private void clickOk() {
        // An empty selection cancels: the fragment result is RESULT_CANCELED with no data, the
        // cancel broadcast is sent, and the page closes.
        if (MediaUtils.selectMediaInfos.isEmpty()) {
            setFragmentResult(Activity.RESULT_CANCELED, null);
            photoSelectAdaptMiniapp(null, "zenvelix.miniapp.photoselect.action.cancel");
            popToBack();
        } else {
            initialSortOrder();
        }
    }

    /**
     * 根据 pictureType 上传或返回已选媒体
     */
    private void initialSortOrder() {
        // Routes the confirmed selection by pictureType; each branch ends by popping the page,
        // except that the upload branches pop only when their callbacks report completion.
        if (MediaUtils.selectMediaInfos == null) {
            return;
        }
        if ("2".equals(pictureType)) {
            objectList.clear();
            // The size is captured once, so the batch is complete when that many upload callbacks
            // have arrived.
            final int size = MediaUtils.selectMediaInfos.size();
            final UrlReback urlReback = new UrlReback();
            urlReback.tfsKeys = new ArrayList<String>();
            urlReback.resourceUrls = new ArrayList<String>();
            // The progress dialog stays up until sendResultWhenAllDone sees the last callback.
            showProgressDialog();
            for (int i = 0; i < size; i++) {
                MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(i);
                // Each item's order is set to -1 before its upload starts.
                mediaInfo.order = -1;
                String url = mediaInfo.getUrl();
                try {
                    // Uploads the file Foam returns for the original; if that throws, the original
                    // path is uploaded instead.
                    url = Foam.with(mContext).get(mediaInfo.getUrl()).getAbsolutePath();

                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "initialSortOrder Compress IMG ERROR", e);
                }
                String name = getNameFromPath(url);
                // For example, "/sdcard/DCIM/a.jpg" gives "a.jpg", which becomes "<current
                // millis>_<device id>_a.jpg", so uploads of files that share a name get different
                // object keys.
                final String uniqueFileName = getUniqueFileName(name);
                OssUitlSTS.getInstance().uploadFileForUrl(uniqueFileName, url, new OssForUrlCallBack() {
                    @Override
                    public void onProgress(String objectKey, int currentSize, int totalSize) {

                    }

                    @Override
                    public void onSuccess(String objectKey, String eTag, String fileId, String resourceUrl) {
                        urlReback.tfsKeys.add(objectKey);
                        objectList.add(objectKey);
                        urlReback.resourceUrls.add(resourceUrl);
                        // Success and failure callbacks both add to objectList, so this count
                        // covers every finished upload, and whichever callback finishes last sends
                        // the result. The keys and URLs are stored in callback order, which need
                        // not match the selection order.
                        sendResultWhenAllDone();
                    }

                    @Override
                    public void onFailure(String objectKey, String message) {
                        objectList.add(objectKey);
                        sendResultWhenAllDone();
                    }

                    // With a selection of 3, the result is sent only after the third success or
                    // failure callback. Failed files add nothing to urlReback, so the returned
                    // lists can hold fewer than size entries.
                    private void sendResultWhenAllDone() {
                        if (size == objectList.size()) {
                            dismissProgressDialog();
                            String result = JSON.toJSONString(urlReback);
                            Intent intent = new Intent();
                            Bundle args = new Bundle();
                            args.putString("ossResult", result);
                            intent.putExtras(args);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        }
                    }
                }, FILE_TYPE_IMAGE);
            }
        } else if ("1".equals(pictureType)) {
            // The helper shows its own progress and returns the result through the callback set in
            // getPhotoUploadHelper.
            uploadPhotos();
        } else if ("3".equals(pictureType)) {
            // Returns both the photo list and the raw selection, without uploading and without a
            // mini-app broadcast.
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putSerializable("photos", MediaUtils.getSelectPhotoes());
            args.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
            intent.putExtras(args);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else {

            Intent intent = new Intent();
            Bundle args = new Bundle();
            if (MEDIA_VIDEO.equals(mediaType)) {
                // Only the first selected video is returned, together with a thumbnail path from
                // VideoUtils, its record time and its duration.
                if (MediaUtils.selectMediaInfos != null && MediaUtils.selectMediaInfos.size() > 0) {
                    MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(0);
                    args.putSerializable("videoURL", mediaInfo.getVideoURL());
                    UniApi.getLogger().d(TAG, "getThumbnailFromVideo by videoUrl : " + mediaInfo.getVideoURL());
                    String videoImagePath = VideoUtils.getThumbnailFromVideo(getContext(), mediaInfo.getVideoURL(), mediaInfo.getVideoId());
                    args.putSerializable("coverImage", videoImagePath);
                    args.putSerializable("videoRecordTime", mediaInfo.getProduce_time());
                    args.putSerializable("videoDuration", mediaInfo.getDuration());
                    intent.putExtras(args);
                }
            } else {
                args.putSerializable("photos", MediaUtils.getSelectPhotoes());
                args.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
                intent.putExtras(args);
                // The complete broadcast is sent only for photos; a video confirm sends no
                // broadcast.
                photoSelectAdaptMiniapp(args, "zenvelix.miniapp.photoselect.action.complete");
            }
            // For this page name the result goes on the hosting activity rather than the fragment
            // result; the page is popped either way.
            if ("Page_Mpchat".equals(spmPageName)) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                setFragmentResult(Activity.RESULT_OK, intent);
            }
            popToBack();
        }
    }

    /**
     * Builds a two-key JSON object, for example {"latitude":"30.1","longitude":"120.2"}; key order
     * follows the HashMap and is not fixed.
     */
    private String getGpsInfo(String latitude, String longitude) {
        Map<String, String> gpsMap = new HashMap<String, String>();
        gpsMap.put("latitude", latitude);
        gpsMap.put("longitude", longitude);
        return JSON.toJSONString(gpsMap);
    }

    /**
     * Only when fromType is "4", sends an intent with the given action and the optional extras
     * through LocalBroadcastManager, using the application context; args may be null, in which
     * case the intent carries the action alone.
     */
    private void photoSelectAdaptMiniapp(Bundle args, String action) {
        if ("4".equals(fromType)) {
            Intent photoselect = new Intent();
            if (args != null) {
                photoselect.putExtras(args);
            }
            photoselect.setAction(action);
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(photoselect);
        }
    }

    // 弹出相册列表
    private void popAlbum() {
        // Resets the album list to its top before showing it, when it has any entries.
        if (albumAdapter.getCount() > 0) {
            lvAblum.setSelection(0);
        }


        // The container is made visible first so that the slide-down and the background fade-in
        // can be seen.
        layoutAlbum.setVisibility(View.VISIBLE);
        AnimationUtil albumAnim = new AnimationUtil(mAct.getApplicationContext(), R.anim.translate_down_current).setLinearInterpolator();
        albumAnim.startAnimation(lvAblum);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        viewBackground.startAnimation(animation);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.icon_shouqijiantou));
    }

    // 隐藏相册列表
    private void hideAlbum() {

        // The container is set to GONE only when the slide-up ends, so it still counts as visible,
        // both to selectAlbum and to the back key, until then.
        AnimationUtil animUtil = new AnimationUtil(mAct.getApplicationContext(), R.anim.translate_up);
        animUtil.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAlbum.setVisibility(View.GONE);
            }
        });
        animUtil.startAnimation(lvAblum);
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        viewBackground.startAnimation(animation);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.icon_xialajiantouxiao));
    }

    // 显示或隐藏相册列表
    private void selectAlbum() {
        // Uses GONE as the closed state; any other visibility makes a tap close the list.
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the album list uses this listener; the photo grid has its own. Exactly one album,
        // the tapped one, is left checked.
        AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);
        // 根据点击更新相册状态
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel itemAlbum = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                itemAlbum.setCheck(true);
            } else {
                itemAlbum.setCheck(false);
            }
        }
        // 刷新相册列表
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        setAlbumTitle(album.getName());
        // 加载照片
        if (isCityAlbum) {
            mediaAdapter.update(album.getPhotos());
            gvPhotos.smoothScrollToPosition(0);
        } else {
            if (album.getName().equals(ALBUM_ALL_PHOTO)) {
                photoSelectorDomain.getReccent(reccentListener);
            } else {
                photoSelectorDomain.getAlbum(album.getName(), reccentListener);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 相册列表展开时，返回键先收起列表
        if (keyCode == KeyEvent.KEYCODE_BACK && layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An index inside allMediaInfos plays that grid item, -1 plays the first selected video, and
     * any other value does nothing. For example, with 5 items, index 4 plays the last item and
     * index 5 returns. Even the -1 case requires allMediaInfos to be non-empty.
     */
    private void preVideoView(int index) {
        List<MediaInfo> list = MediaUtils.allMediaInfos;
        if (list != null && list.size() != 0) {
            MediaInfo mediaInfo = null;
            if (index < list.size() && index >= 0) {
                mediaInfo = list.get(index);
            } else if (index == -1) {
                List<MediaInfo> mediaInfos = MediaUtils.selectMediaInfos;
                if (mediaInfos != null && mediaInfos.size() > 0) {
                    mediaInfo = mediaInfos.get(0);
                }
            }
            if (mediaInfo == null) {
                return;
            }
            //播放视频
            String videoURL = mediaInfo.getVideoURL();
            Intent intent = new Intent();
            // The player is launched by class name, and the "path" extra is added only when the
            // video URL is non-empty.
            if (!StringUtils.isEmpty(videoURL)) {
                intent.putExtra("path", videoURL);
            }
            intent.setClassName(mAct, "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity");
            mAct.startActivity(intent);
        }
    }

    // 预览照片
    private void preview(int pos) {
        // Preview from a grid cell: starts at the given position, with isPreviewMode 1 and
        // hasAllMedia true. The selected list is passed and is not cleared on create.
        Bundle args = null;
        args = new Bundle();
        args.putBoolean("hasAllMedia", true);
        args.putSerializable("position", pos);
        args.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
        args.putInt("max_select", MediaUtils.mSelectNum);
        args.putInt("isPreviewMode", 1);
        args.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            args.putBoolean("hideTag", true);
            args.putBoolean("showCount", true);
            args.putBoolean("changeSize", true);
        }
        openPageForResult(false, "zenvelix_commonui_photopicker_browser", args, Anim.none, previewRequestCode);

    }

    // 预览照片
    private void preview() {
        // Preview from the preview button: always starts at position 0, with isPreviewMode 0 and
        // without hasAllMedia.
        Bundle args = null;
        args = new Bundle();
        args.putSerializable("position", 0);
        args.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
        args.putInt("max_select", MediaUtils.mSelectNum);
        args.putInt("isPreviewMode", 0);
        args.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            args.putBoolean("hideTag", true);
            args.putBoolean("showCount", true);
            args.putBoolean("changeSize", true);
        }
        openPageForResult(false, "zenvelix_commonui_photopicker_browser", args, Anim.none, previewRequestCode);

    }

    private void setPreViewTxt(int size) {
        // For example, 3 selected items give "完成(3)".
        tvConfirm.setText("完成(" + size + ")");
    }

    private void capturePicture() {
        MediaUtils util = new MediaUtils(mAct.getApplicationContext());
        // The returned path is kept for onActivityResult, which handles request code 10.
        mCameraPicturePath = util.launchCamera(this, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaAdapter != null) {
            // The adapter exists only once onActivityCreated has run, hence the null check.
            mediaAdapter.destroy();
        }
    }

    /**
     * Created lazily with a single callback, so repeated uploads reuse the same helper and the
     * same handlers.
     */
    PhotoUploadHelper photoUploadHelper;

    private PhotoUploadHelper getPhotoUploadHelper() {

        if (null == photoUploadHelper) {
            photoUploadHelper = new PhotoUploadHelper(mAct);
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {

                @Override
                public void onUploadPhotoStart() {
                    // 显示loading框
                    showProgressDialog();
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> mPhotos) {
                    dismissProgressDialog();
                    // A null or empty result only closes the dialog; the page stays open with
                    // nothing returned.
                    if (mPhotos != null && mPhotos.size() > 0) {
                        ArrayList<String> photos = new ArrayList<String>();
                        for (int i = 0; i < mPhotos.size(); i++) {
                            // "photos" holds each model's upload URL in the same order as the
                            // models returned in "photosBean".
                            photos.add(mPhotos.get(i).getUploadUrl());
                        }
                        Intent intent = new Intent();
                        Bundle args = new Bundle();
                        args.putSerializable("photos", photos);
                        args.putSerializable("photosBean", mPhotos);
                        args.putSerializable("photosInfo", MediaUtils.getSelectPhotoes());
                        intent.putExtras(args);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }
                }

                @Override
                public void onUploadPhotoFailed(int code, String msg) {
                    dismissProgressDialog();
                    // Codes 1 and 2 show a toast; any other failure code only closes the dialog.
                    switch (code) {
                        case 1:
                            toast("请先登录", Toast.LENGTH_SHORT);
                            break;
                        case 2:
                            toast("图片信息有误", Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return photoUploadHelper;
    }

    private void uploadPhotos() {
        // Android Q and later upload the list from getPreUploadSelectPhotoes; earlier versions use
        // the plain selected photos.
        if (APILevelUtil.isOnAndroidQ()) {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getPreUploadSelectPhotoes());
        } else {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getSelectPhotoes());
        }
    }

    /**
     * Splits on "/" and returns the last part. For example, "a/b/c.jpg" gives "c.jpg"; "a/b/"
     * gives "b" because split drops trailing empty strings; "/" yields an empty array and so
     * returns "". The path must not be null.
     */
    public static String getNameFromPath(String filePath) {
        String[] splits = filePath.split("/");
        if (splits.length > 0) {
            //取最后一位
            return splits[splits.length - 1];
        }
        return "";
    }

    public static String getUniqueFileName(String fileName) {
        // Combines the current time in milliseconds, the device identifier and the file name with
        // underscores.
        return System.currentTimeMillis() + "_" + UTUtdid.instance(StaticContext.getContext()).getValue() + "_" + fileName;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        try {
            // Refreshes the confirm count and the grid from the shared selection whenever the
            // result carries extras; any exception is logged rather than thrown.
            if (data != null && data.getExtras() != null) {
                ArrayList<MediaInfo> mediaInfos = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                setPreViewTxt(MediaUtils.selectMediaInfos.size());
                mediaAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            UniApi.getLogger().warn("StackTrace", ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether the domain had permission when the page left the foreground.
        mPermissionOnPause = photoSelectorDomain.permissionGranted;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when permission was missing at pause and storage read permission is granted
        // now. It then repeats the domain's last kind of request by mState: 0 album list, 1
        // recent, 2 the album named in mGetAlbumName, 3 city.
        if (!mPermissionOnPause && PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (photoSelectorDomain != null) {
                switch (photoSelectorDomain.mState) {
                    case 0:
                        photoSelectorDomain.updateAlbum(albumListener);
                        break;
                    case 1:
                        photoSelectorDomain.getReccent(reccentListener);
                        break;
                    case 2:
                        photoSelectorDomain.getAlbum(photoSelectorDomain.mGetAlbumName, reccentListener);
                        break;
                    case 3:
                        photoSelectorDomain.getCityReccent(cityRecentListener);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
