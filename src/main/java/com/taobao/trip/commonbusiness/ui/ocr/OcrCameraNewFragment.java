/*
 * Drives a camera screen that captures or picks a document image, crops it to an on-screen scan
 * frame, saves it, turns it into an image URL and sends a recognition request, then hands the
 * result on. Launch arguments parsed in onCreate configure the type tabs built in onViewCreated,
 * and the selected tab (mCurrentBean) supplies each request's certificate type. Startup finishes
 * only after camera permission is granted and the first preview frame has arrived; both events go
 * through backGroundControl. A shot flows onPictureTaken → compressFile → doOCR, and the network
 * callback either opens a follow-up page or returns the result to the caller. The mIsCanClick and
 * mIsTakePhoto flags guard against overlapping clicks and shots.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.upload.Utilz;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import mivevan.android.launcher.ocr.bean.OcrScanBean;
import mivevan.android.launcher.ocr.common.IGetBase64String;
import mivevan.android.launcher.ocr.helper.CameraHelper;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrQueryScanResultNetNew;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.ocr.PermissionManager;
import mivevan.android.launcher.ocr.common.IPermissionGrantCallBack;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, permission, shutter, surface and preview-frame callback, so camera and UI
 * events all land on this instance and share its fields.
 */
public class OcrCameraNewFragment extends TripBaseFragment implements
        View.OnClickListener,
        IPermissionGrantCallBack,
        Camera.PictureCallback, SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = OcrCameraNewFragment.class.getSimpleName();
    private final static int EXTRA_SPACE = 40;//截取图片的拓展像素，防止边缘处裁剪不全
    private IconFontTextView mIftBack;
    private ImageView mIftPhotoSelect;
    private ImageView mIftLightControl;
    private ImageView mIvTakePhoto;

    private com.zenvelix.commonui.widget.ZenvelixImageView mIvPictureShow;
    private SurfaceView mSfSurfaceView;
    private PowerCameraNewManager mPowerCameraManager;

    private RelativeLayout mRlScanner;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScanWidth;
    private int mScanHeight;

    private PermissionManager mPermissionManager;

    /**
     * True while a shot is being processed; takePhoto ignores presses until setCanTakePhoto(true)
     * clears it.
     */
    private boolean mIsTakePhoto = false;

    private MediaPlayer shootMP;
    /**
     * Global click gate. onClick clears it before dispatching, and only the flash and tips
     * branches restore it at once; the other paths reopen it from their completion callbacks
     * (picker result, permission denial, setCanTakePhoto).
     */
    private boolean mIsCanClick = true;
    /**
     * Set once the surface exists, so a later permission grant knows the camera can be opened
     * right away.
     */
    private boolean mHasSurfaceViewInit = false;
    /**
     * Flipped by the first preview frame; it is one of the conditions for finishing startup.
     */
    private boolean mHasCameraPreviewReady = false;
    /**
     * Set by backGroundControl once permission and preview are both ready; while it is false, each
     * handled onPageResume asks for camera permission again.
     */
    private boolean mHasFinishInit = false;
    /**
     * Request codes: REQUEST_PHOTO for the system picker, and REQUEST_CONFIRM and REQUEST_BUSINESS
     * for the pages opened after a successful scan, told apart in onFragmentResult.
     */
    private final static int REQUEST_PHOTO = 99;
    private final static int REQUEST_CONFIRM = 88;
    private final static int REQUEST_BUSINESS = 66;

    private LinearLayout mTabLayout;
    private FrameLayout mFlWhiteScreen;

    /**
     * Parsed from the "scanInfo" argument. It stays null when that argument is absent; then no
     * tabs are built and doOCR reports failure.
     */
    private OcrScanBean mScanBean;
    /**
     * When "1", a scan failure closes the page with an isFail result instead of showing a toast
     * and letting the user retry.
     */
    private String mOnErrorPopFlag = "0";

    /**
     * Scan-frame crop of mPhotoBitmap; it stays null when cropping throws, and the full photo is
     * saved instead.
     */
    private Bitmap mCutBitmap;
    private Bitmap mPhotoBitmap;

    private ZenvelixImageView mIconTitle;
    private ZenvelixImageView mIvPassportCover;
    private View mIvPassportCoverMask;
    private ZenvelixImageView mIvCardCover;
    private TextView mTxTitle;
    /**
     * Currently selected tab; its type is sent as certType and returned to the caller.
     */
    private OcrScanBean.TypeBean mCurrentBean;

    /**
     * Appended to the tracking page name when non-empty.
     */
    private String mAppkey = "";
    /**
     * Page opened after a successful scan when non-empty; the value "online_visa_Confirm" is
     * routed the same way as jumpConfirmPage.
     */
    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    private boolean mJumpConfirmPage = false; //直接跳转到确定页
    private String mConfirmInfos = "";

    @Override
    protected String getPageName() {
        // For example, an appkey of "abc" yields "OCR_HOME_abc"; a null or empty key keeps
        // "OCR_HOME".
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the camera frames a document.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The navigation bar is hidden here and again on each handled resume.
        CameraHelper.hideNavigationBar(mAct);
        // Arguments are parsed here, before onViewCreated, because initData and the tab layout
        // read mScanBean.
        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commonbiz_ocr_camera_page_new, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shutter-sound player and the camera, and drops the bitmap references.
        if (shootMP != null) {
            shootMP.release();
        }
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
            mPowerCameraManager = null;
        }
        if (mCutBitmap != null) {
            mCutBitmap = null;
        }
        if (mPhotoBitmap != null) {
            mPhotoBitmap = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setFlashIcon and the tab setup inside initData use the
        // views it looks up.
        initView(view);
        initData();
        // The tips page opens as a full page on entry unless the caller passes skipTips="1"; the
        // title icon reopens it as a dialog.
        if (!"1".equalsIgnoreCase(getArguments().getString("skipTips"))) {
            openTipsView(false);
        }
    }

    /**
     * Opens the scan-tips page through the router with a transparent background; isDialog selects
     * dialog presentation, false on entry and true from the title icon.
     */
    void openTipsView(boolean isDialog) {
        Bundle args = new Bundle();
        args.putBoolean("un_flutter", true);
        args.putBoolean("_fli_dialog", isDialog);
        args.putBoolean("_fli_background_transparent", true);
        //跳转到flutter界面
        args.putString("flutter_path", "/fbuy/ocr_scan_tips");
        NavHelper.openPage(getContext(), "page://flutter_view/fbuy/ocr_scan_tips", args,  NavHelper.Anim.fade);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // A confirmed result from the confirm page is forwarded to this page's caller and the page
        // closes; any other result from that page falls through both branches, so the camera
        // screen stays open.
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && data != null) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_BUSINESS) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        }
    }

    /**
     * Copies launch arguments into fields, with the field initializers as defaults for missing
     * keys; mAppkey is read without a default, so it may become null.
     */
    private void initParams() {
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mOnErrorPopFlag = getArguments().getString("onErrorPopFlag", mOnErrorPopFlag);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);

            String scanBeanStr = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            if (!TextUtils.isEmpty(scanBeanStr)) {
                // fastjson turns the JSON string into the bean that supplies the tab types,
                // default type, scene code and titles used below.
                mScanBean = JSON.parseObject(scanBeanStr, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Handles the picker result only when it succeeded and carries data; any other
        // REQUEST_PHOTO outcome just reopens clicks.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && result != null) {
            Uri uri = result.getData();
            UniApi.getLogger().d(TAG, "before API " + uri.getPath());

            // Resolves the content URI to a file path through the DATA column.
            String[] pojo = {MediaStore.MediaColumns.DATA};
            // Bails out if the host activity is gone, since the content resolver comes from it.
            if (mAct == null || mAct.isFinishing()) {
                return;
            }
            Cursor cursor = mAct.getContentResolver().query(uri, pojo, null, null, null);
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(pojo[0]);
            // The path is null when the cursor is empty or lacks the column.
            String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (mIvPictureShow != null) {
                mIvPictureShow.setVisibility(View.VISIBLE);
                String showUrl = path;
                if (path != null && !path.startsWith("file://")) {
                    showUrl = "file://" + path;
                }
                mIvPictureShow.setImageUrl(showUrl);
            }
            // Only a path with a dot and no "../" segment is sent for recognition; otherwise
            // clicks reopen so the user can try again. The "phote" label ends up in the tracking
            // keys.
            if (path != null && path.contains(".") && !path.contains("../")) {
                doOCR(path, "phote");
            } else {
                mIsCanClick = true;
            }
        } else if (requestCode == REQUEST_PHOTO) {
            mIsCanClick = true;
        }
    }

    /**
     * Wires the camera manager to the surface and to this fragment's preview callback, and
     * registers for permission results; the camera itself is opened later from surfaceCreated or
     * onPermissionGrantSuccess.
     */
    private void initData() {
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);

        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        //初始化补光相关
        mIsTakePhoto = false;
        // The icon reflects the manager's initial flash mode.
        setFlashIcon();
        initTabLayout(mScanBean);
    }

    /**
     * Rebuilds one tab per non-null type entry and selects the entry whose type matches
     * defaultType, ignoring case, with the last match winning; without a match, index 0 is
     * selected.
     */
    private void initTabLayout(OcrScanBean scanBean) {
        if (scanBean == null || scanBean.typeArray == null) {
            return;
        }
        mTabLayout.removeAllViews();
        int defaultIndex = 0;

        for (int i = 0; i < scanBean.typeArray.size(); i++) {
            OcrScanBean.TypeBean typeBean = scanBean.typeArray.get(i);
            if (typeBean == null) {
                continue;
            }
            View tabView = getTabItemView(i, typeBean);
            if (tabView != null) {
                if (!TextUtils.isEmpty(mScanBean.defaultType) && mScanBean.defaultType.equalsIgnoreCase(typeBean.type)) {
                    defaultIndex = i;
                }
                mTabLayout.addView(tabView);

                //埋点
                String spmCnt = "";
                // Types "0", "1" and "19" get their own exposure tracking codes; other types are
                // not tracked.
                if ("0".equalsIgnoreCase(typeBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_dom_id";
                } else if ("1".equalsIgnoreCase(typeBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_dom_passport";
                } else if ("19".equalsIgnoreCase(typeBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_intl_passport";
                }

                if (!TextUtils.isEmpty(spmCnt)) {
                    UniApi.getUserTracker().trackExposure(spmCnt, getPageName(), "tab_dom_passport", null);
                }
            }
        }
        setSelectTabTextBold(defaultIndex);
    }

    /**
     * Inflates a tab showing typeBean.name; the position is captured so that a click selects that
     * index.
     */
    private View getTabItemView(int position, OcrScanBean.TypeBean typeBean) {
        if (typeBean == null) {
            return null;
        }

        View tabItem = LayoutInflater.from(mAct).inflate(R.layout.ocr_tab_view_item, null);
        TextView tabTitle = tabItem.findViewById(R.id.ocr_tab_view_item_title);
        tabTitle.setText(typeBean.name);
        final int currentPosition = position;
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting first updates mCurrentBean, so the tracking below reports the tab just
                // tapped.
                setSelectTabTextBold(currentPosition);

                String spmCnt = "";
                if ("0".equalsIgnoreCase(mCurrentBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_dom_id";
                } else if ("1".equalsIgnoreCase(mCurrentBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_dom_passport";
                } else if ("19".equalsIgnoreCase(mCurrentBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_intl_passport";
                }

                if (!TextUtils.isEmpty(spmCnt)) {
                    UniApi.getUserTracker().uploadClickProps(v, "tab", null, spmCnt);
                }
            }
        });
        return tabItem;
    }

    /**
     * Makes selectIndex the current type: it updates the hint title, shows the passport overlay
     * and its mask for types "1" and "19" and the card overlay for "0", then restyles the tabs.
     * The same index is used into typeArray and into the tab children.
     */
    private void setSelectTabTextBold(int selectIndex){
        if (mScanBean == null || mScanBean.typeArray == null || mTabLayout == null) {
            return;
        }
        mCurrentBean = mScanBean.typeArray.get(selectIndex);
        mTxTitle.setText(mCurrentBean.title);
        if ("1".equals(mCurrentBean.type) || "19".equals(mCurrentBean.type)) {
            mIvPassportCover.setVisibility(View.VISIBLE);
            mIvPassportCover.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01tatS9V201sCT6kNzU_!!6000000006790-2-tps-707-54.png");
            mIvPassportCoverMask.setVisibility(View.VISIBLE);
        } else {
            mIvPassportCover.setVisibility(View.GONE);
            mIvPassportCoverMask.setVisibility(View.GONE);
        }
        if ("0".equals(mCurrentBean.type)) {
            mIvCardCover.setVisibility(View.VISIBLE);
        } else {
            mIvCardCover.setVisibility(View.GONE);
        }

        int tabCount = mTabLayout.getChildCount();
        if (tabCount <= 0) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View item = mTabLayout.getChildAt(i);
            if (item == null) {
                continue;
            }
            TextView tabTitle = item.findViewById(R.id.ocr_tab_view_item_title);
            View tabIndicator = item.findViewById(R.id.ocr_tab_view_item_indicator);
            if (tabTitle == null || tabIndicator == null) {
                continue;
            }
            // The selected tab is bold yellow with its indicator shown, and the others are plain
            // white.
            if (i == selectIndex) {
                tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tabTitle.setTextColor(Color.parseColor("#FFE033"));
                tabIndicator.setVisibility(View.VISIBLE);
            } else {
                tabTitle.setTypeface(Typeface.DEFAULT);
                tabTitle.setTextColor(Color.WHITE);
                // INVISIBLE keeps the indicator's space, so unselected tabs keep the same height.
                tabIndicator.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Looks up the views and registers this fragment as their click listener, then sizes the scan
     * frame from the screen.
     */
    private void initView(View view) {
        mIftBack = view.findViewById(R.id.commonbiz_back_ift);
        mIftPhotoSelect = view.findViewById(R.id.commonbiz_photo_ift);
        mIftLightControl = view.findViewById(R.id.commonbiz_flash_ift);
        mIvTakePhoto = view.findViewById(R.id.commonbiz_take_photo_iv);
        mIvPictureShow = view.findViewById(R.id.commonbiz_picture_show_iv);

        mSfSurfaceView = view.findViewById(R.id.commonbiz_camera_content_sf);
        // Surface callbacks drive opening and releasing the camera.
        mSfSurfaceView.getHolder().addCallback(this);

        mFlWhiteScreen = view.findViewById(R.id.commonbiz_white_screen_fl);

        mRlScanner = view.findViewById(R.id.commonbiz_scanner_view_rl);
        mTabLayout = view.findViewById(R.id.commbiz_scan_des_cod);
        mIvPassportCover = view.findViewById(R.id.commbiz_ocr_passport_cover_iv);
        mIvPassportCoverMask = view.findViewById(R.id.commbiz_ocr_passport_cover_mask);
        mIvCardCover = view.findViewById(R.id.commbiz_ocr_card_cover_iv);
        mIvCardCover.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01suhBG71DKGv7SNgYq_!!6000000000197-2-tps-592-660.png");
        mIconTitle = view.findViewById(R.id.commonbiz_ocr_scan_tip_icon);
        mIconTitle.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01usIZ9K1ZQ9YI9yAHp_!!6000000003188-2-tps-73-72.png");
        mTxTitle = view.findViewById(R.id.commonbiz_ocr_scan_tip_tx);
        // The title icon is matched by reference in onClick rather than by id.
        mIconTitle.setOnClickListener(this);

        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);

        mScreenWidth = UIUtils.getScreenWidth(mAct);
        // The usable height excludes the status bar.
        mScreenHeight = UIUtils.getScreenHeight(mAct) - UIUtils.getStatusBarHeight(mAct);

        RelativeLayout.LayoutParams scannerParam = (RelativeLayout.LayoutParams) mRlScanner.getLayoutParams();
        // The frame height is the usable height minus 80dp, and the width keeps a 388:273 ratio.
        // For example, 2000 px usable at 3x density gives 2000 - 240 = 1760 high and 1760 * 388 /
        // 273 = 2501 wide after integer division. These sizes feed the crop in onPictureTaken.
        mScanHeight = scannerParam.height = mScreenHeight - UIUtils.dip2px(80);
        mScanWidth = scannerParam.width = mScanHeight * 388 / 273;
        mRlScanner.setLayoutParams(scannerParam);
    }

    /**
     * Advances the manager's flash mode and refreshes the icon; it does nothing before initData
     * has created the manager.
     */
    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and reported to the caller as a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * The gate is read and cleared before branching, so a second tap while a picker, shot or exit
     * is under way is dropped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;
        if (id == R.id.commonbiz_back_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "BACK", null, "181.8947049.6863651.0");
            backEvent();
        } else if (id == R.id.commonbiz_photo_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "PHOTO", null, "181.8947049.6863651.1");
            // Clicks stay blocked until the picker returns or permission is denied.
            showImageChooser();
        } else if (id == R.id.commonbiz_flash_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "FLASHLAMP", null, "181.8947049.6863651.2");
            // Flash and tips finish synchronously, so they reopen the gate themselves.
            lightControl();
            mIsCanClick = true;
        } else if (id == R.id.commonbiz_take_photo_iv) {
            UniApi.getUserTracker().uploadClickProps(v, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            // Clicks stay blocked until setCanTakePhoto(true) runs after a failure or cancel, or
            // until the page closes.
            takePhoto();
        } else if (v == mIconTitle){
            openTipsView(true);
            UniApi.getUserTracker().uploadClickProps(v, "OCR_TIPS", null, "181.8947049.6863989.ocr_tips");
            mIsCanClick = true;
        }
    }

    /**
     * Must run after mPowerCameraManager is created. A front camera hides the flash button; flash
     * modes other than 0 or 1 leave the icon unchanged.
     */
    private void setFlashIcon() {
        if (mPowerCameraManager.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //前置摄像头不支持闪光灯 隐藏即可
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        //0 关闭，1 开启
        if (mPowerCameraManager.getCurrentFlashModel() == 0) {
            mIftLightControl.setImageResource(R.drawable.ocr_scan_shoudianguan);
        } else if (mPowerCameraManager.getCurrentFlashModel() == 1) {
            mIftLightControl.setImageResource(R.drawable.ocr_scan_shoudiankai);
        }
    }

    /**
     * Before Android 6 no runtime permission is needed. From 6 on, the picker opens directly if
     * storage read is granted, or after a rationale request otherwise; a denial shows a settings
     * hint and reopens clicks. Exceptions are only logged.
     */
    private void showImageChooser() {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                if (PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PHOTO);
                    return;
                }

                PermissionsHelper.requestPermissionsWithRationale(mAct, "当您选取图片时需要用到读手机存储权限",
                        new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, REQUEST_PHOTO);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                toast("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                mIsCanClick = true;
                            }
                        },
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Plays the shutter sound and asks the manager for a JPEG, which is delivered to
     * onPictureTaken; a takePicture that throws ends the page with a cancel result.
     */
    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }

        // Ignored while a previous shot is still busy.
        if (!mIsTakePhoto) {
            shootSound();
            try {
                mPowerCameraManager.takePicture(this);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                toast(mAct.getResources().getString(R.string.commonbiz_ocr_camera_failed), Toast.LENGTH_SHORT);
                setFragmentResult(Activity.RESULT_CANCELED, null);
                popToBack();
            }
        }
    }

    /**
     * The player is created only when the notification volume is non-zero and is then reused; once
     * it exists, it plays on later shots whatever the volume.
     */
    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            if (shootMP == null)
                shootMP = MediaPlayer.create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shootMP != null)
            shootMP.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening the camera here covers the case where permission was granted before the surface
        // existed.
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away; surfaceCreated opens it again.
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    /**
     * A resume within one second of the previous one is ignored, and the timestamp still updates.
     * So for resumes at 0, 600 and 1500 ms, only the first is handled, because 1500 - 600 = 900 is
     * under the limit.
     */
    @Override
    public void onPageResume() {
        //一秒内重复的回调直接忽略
        long current = System.currentTimeMillis();
        if (current - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = current;
            return;
        }
        mPrePageResumeTime = current;
        super.onPageResume();
        // Until startup has finished, each handled resume requests camera permission; the answer
        // arrives in onPermissionGrantSuccess or onPermissionGrantFailed.
        if (!mHasFinishInit && mPermissionManager != null) {
            mPermissionManager.requestCameraPermission();
        }
        CameraHelper.hideNavigationBar(mAct);
    }

    /**
     * Time of the last onPageResume call, handled or not; it starts at 0, so the first resume is
     * handled.
     */
    private long mPrePageResumeTime;

    /**
     * Tries to finish startup, and opens the camera now only if the surface already exists;
     * otherwise surfaceCreated does it.
     */
    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        backGroundControl();
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.setUpCamera();
        }
    }

    /**
     * Shows the refusal message, counts a camera or storage denial by matching the message text,
     * and finishes the host activity.
     */
    @Override
    public void onPermissionGrantFailed(String failClaim) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        if (!TextUtils.isEmpty(failClaim)) {
            toast(failClaim, Toast.LENGTH_SHORT);
            if (failClaim.contains("照相机")) {
                //上报权限拒绝照相机
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, new HashMap<String, String>());
            }
            if (failClaim.contains("SD")) {
                //上报权限拒绝读取读取内存
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, new HashMap<String, String>());
            }
        }
        if (mAct != null) {
            mAct.finish();
        }
    }

    /**
     * Completes startup at most once, and only when permission is granted and a preview frame has
     * arrived. Both events call it, so whichever comes last completes it. Completion hides the
     * placeholder image view.
     */
    private void backGroundControl() {
        if (mHasFinishInit) {
            return;
        }
        if (mPermissionManager == null || !mPermissionManager.isGranted()) {
            return;
        }
        if (!mHasCameraPreviewReady) {
            return;
        }
        if (mIvPictureShow != null) {
            mIvPictureShow.setVisibility(View.GONE);
            mIvPictureShow.setBackgroundColor(Color.TRANSPARENT);
        }
        mHasFinishInit = true;
    }

    /**
     * Flashes a white overlay that fades from opaque to clear over 500 ms, speeding up, after a
     * shot has been handed to recognition.
     */
    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlWhiteScreen.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFlWhiteScreen.startAnimation(animation);
    }

    /**
     * Turns the JPEG into a bitmap, rotates it if it is portrait, crops it to the scan frame plus
     * a margin, saves it as a file and starts recognition.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);
        // An empty buffer reopens shooting so the user can try again.
        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }
        mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
        if (mPhotoBitmap == null) {
            return;
        }
        // A portrait bitmap (height greater than width) is rotated by the manager's JPEG
        // orientation.
        if (mPhotoBitmap != null && mPhotoBitmap.getHeight() > mPhotoBitmap.getWidth()) {
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }
        // Marks a shot in progress; setCanTakePhoto(true), called from a failure or cancel path,
        // clears it.
        setCanTakePhoto(false);
        try {
            //截图
            int statusHeight = CameraHelper.getStatusBarHeight(mAct);//获取状态栏高度
            //得到预览宽高
            int afterRoteWidth = mPhotoBitmap.getWidth();
            int afterRoteHeigth = mPhotoBitmap.getHeight();
            //得到扫描框在父布局中的位置,填充EXTRA_SPACE像素，防止边缘处裁剪不全
            int[] locations = new int[2];
            // The frame's window position in screen pixels, scaled below into bitmap pixels.
            mRlScanner.getLocationInWindow(locations);
            //计算实际扫描框与预览图实际宽高的比例
            float ratioWidth = (float) afterRoteWidth / mSfSurfaceView.getWidth();
            // Each ratio scales surface-view pixels to bitmap pixels; for example, a 4000 px wide
            // bitmap on a 2000 px wide surface gives 2.0.
            float ratioHeight = (float) afterRoteHeigth / mSfSurfaceView.getHeight();
            //截图的起始x、y
            int mCutImageStartMX = (int) ((locations[0] > EXTRA_SPACE ? locations[0] - EXTRA_SPACE : locations[0]) * ratioWidth);
            int mCutImageStartMY = (int) ((-2 * statusHeight > EXTRA_SPACE ? (float) (locations[1] - EXTRA_SPACE - 2 * statusHeight) : locations[1] - statusHeight) * ratioHeight);
            //截图的宽和高
            int mCutImageWidth = (int) ((locations[0] > EXTRA_SPACE ? mScanWidth + 2 * EXTRA_SPACE : mScanWidth) * ratioWidth);
            // With y offset 200 > 40, the height is (mScanHeight + 80) * 2. A rectangle reaching
            // past the bitmap makes createBitmap throw, and the catch below absorbs it, so the
            // uncropped photo is used.
            int mCutImageHeight = (int) ((locations[1] > EXTRA_SPACE ? mScanHeight + 2 * EXTRA_SPACE : mScanHeight) * ratioHeight);
            //截取图片
            mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, mCutImageStartMX, mCutImageStartMY, mCutImageWidth, mCutImageHeight);

        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }
        String srcPath;
        // The name adds the millisecond clock and the JPEG length numerically before appending the
        // suffix; for example, 1000000 + 5000 gives "1005000.jpg".
        srcPath = System.currentTimeMillis() + data.length + ".jpg";
        // The crop is preferred; the full photo is saved when cropping failed.
        if (mCutBitmap != null) {
            srcPath = compressFile(getContext(), mCutBitmap, srcPath);
        } else {
            srcPath = compressFile(getContext(), mPhotoBitmap, srcPath);
        }
        doOCR(srcPath, "camera");
        showTakePhotoAnimation();
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to a file named srcPath in Utilz's "upload" location
     * and returns the full path. It returns null if either argument is null or writing fails.
     */
    private String compressFile(Context context, Bitmap bitmap, String srcPath) {
        if (bitmap == null || context == null) {
            return null;
        }
        String desFilePath = Utilz.getFullFileName(context, "upload", srcPath);
        UniApi.getLogger().d("photoselect", "compressFile [" + desFilePath + "]");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(desFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err "+ e.getMessage());
            return null;
        }
        return desFilePath;
    }

    /**
     * Shows a progress dialog, turns the local file into an image URL, then posts a recognition
     * request with the scan scene and the selected certificate type. The callback picks one of
     * three exits: the confirm page, a named business page, or returning the raw result to the
     * caller.
     */
    private void doOCR(final String path, final String from) {
        showProgressDialog(mAct.getResources().getString(R.string.commonbiz_ocr_parase_tip), false, null);
        CameraHelper.getImageUrlAsync(mAct, path, new IGetBase64String() {
            @Override
            public void done(Exception e, final String imageUrl) {
                // An error, an empty URL or a missing scan bean counts as failure "_fail_1"; a
                // network cancel or failure below reports "_fail_2".
                if (e != null || TextUtils.isEmpty(imageUrl) || mScanBean == null) {
                    UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + (mScanBean != null ? mScanBean.code : null) + "." + from + "_fail_1");
                    doScanFailed();
                    return;
                }
                final OcrQueryScanResultNetNew.Request request = new OcrQueryScanResultNetNew.Request();
                request.imageUrl = imageUrl;
                request.scene = mScanBean.code;
                // certType is read when the URL arrives, so it reflects the tab selected at that
                // moment.
                request.certType = mCurrentBean.type;
                MTopNetTaskMessage<OcrQueryScanResultNetNew.Request> message = new MTopNetTaskMessage<>(
                        request, OcrQueryScanResultNetNew.Response.class);
                message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                message.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // A cancelled request reopens shooting without a toast.
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                        setCanTakePhoto(true);
                    }

                    @Override
                    public void onFailed(FusionMessage message) {
                        super.onFailed(message);
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                        doScanFailed();
                    }

                    // Success tracking and dismissing the dialog happen before the response is
                    // checked.
                    @Override
                    public void onFinish(FusionMessage fmsg) {
                        super.onFinish(fmsg);
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success");
                        dismissProgressDialog();
                        if (fmsg == null || fmsg.getResponseData() == null) {
                            return;
                        }
                        //直接跳转确定页
                        if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                            getArguments().putString("scanResult", ((OcrQueryScanResultNetNew.Response) fmsg.getResponseData()).getData());
                            openPageForResult("online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
                        } else {
                            // A business page receives the result string as "result" alongside the
                            // caller's "pageParams"; RESULT_OK is set first, and onFragmentResult
                            // later forwards whatever that page returns.
                            if (!TextUtils.isEmpty(mJumpPageName)) {
                                //跳转其他界面
                                setFragmentResult(Activity.RESULT_OK, null);
                                Bundle bundle = new Bundle();
                                String result = ((OcrQueryScanResultNetNew.Response) fmsg.getResponseData()).getData();
                                bundle.putString("pageParams", mJumpPageParams);
                                bundle.putString("result", result);
                                openPageForResult(mJumpPageName, bundle, Anim.none, REQUEST_BUSINESS);
                            } else {
                                //跳转自己业务
                                Intent intent = new Intent();
                                // Without a target page, the result goes straight back to the
                                // caller with the image URL, certificate type and result string as
                                // extras.
                                intent.putExtra("imageUrl", request.imageUrl);
                                intent.putExtra("certType", mCurrentBean.type);
                                intent.putExtra("value", ((OcrQueryScanResultNetNew.Response) fmsg.getResponseData()).getData());
                                setFragmentResult(Activity.RESULT_OK, intent);
                                popToBack();
                            }
                        }
                    }
                });
                // The message goes out on the bus obtained from the application context.
                FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
            }
        });
    }

    /**
     * With onErrorPopFlag "1", the page closes with an OK result carrying isFail="1" and the
     * current type. Otherwise the dialog is dismissed, a two-part failure toast is shown and
     * shooting reopens, all on the UI thread.
     */
    private void doScanFailed() {
        if ("1".equalsIgnoreCase(mOnErrorPopFlag)) {
            Intent intent = new Intent();
            intent.putExtra("isFail", "1");
            intent.putExtra("certType", mCurrentBean != null ? mCurrentBean.type : null);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else {
            if (mAct != null) {
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        toast(1, mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed1),
                                mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed2), 0);
                        setCanTakePhoto(true);
                    }
                });
            }
        }
    }

    /**
     * Only the first frame matters: it marks the preview ready and may complete startup, and later
     * frames change nothing.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
    }

    /**
     * true restores the camera screen: it hides the still image, restarts the preview, restores
     * the shutter button and reopens both gates. false only dims the shutter to 60% and marks a
     * shot busy, leaving click gating as onClick left it.
     */
    private void setCanTakePhoto(boolean isCanTakePhoto) {
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + isCanTakePhoto);
        if (isCanTakePhoto) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setAlpha(1.0f);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setAlpha(0.6f);
            mIsTakePhoto = true;
        }
    }
}
