/*
 * Runs a full-screen capture page that takes a document photo, either from the camera or picked
 * from the gallery, and sends it for OCR recognition. onCreate reads the screen and scan-frame
 * sizes and the launch arguments. onViewCreated binds the views and creates the camera and
 * permission managers. The camera is set up once both the surface exists and permission is
 * granted, and the first preview frame finishes start-up. A shutter press goes through
 * onPictureTaken, which crops the photo to the scanner frame and passes it to doOCR. doOCR
 * base64-encodes the image, posts it over the network bus, and then returns the text or opens a
 * follow-up page.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import mivevan.android.launcher.ocr.bean.OcrScanBean;
import mivevan.android.launcher.ocr.common.IGetBase64String;
import mivevan.android.launcher.ocr.common.IOnCameraSetUpCallBack;
import mivevan.android.launcher.ocr.common.IPermissionGrantCallBack;
import mivevan.android.launcher.ocr.helper.CameraHelper;
import mivevan.android.launcher.ocr.helper.OcrScanSwipeHelper;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrQueryScanResultNet;
import com.taobao.trip.commonbusiness.ui.ocr.view.CommbizOcrDesView;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * One instance is the listener for its own clicks, permission results, JPEG capture, camera setup
 * size, surface lifecycle, preview frames and certificate-type changes from the description view,
 * so all these callbacks share and mutate the fields below.
 */
public class OcrCameraFragment extends TripBaseFragment implements View.OnClickListener,
        IPermissionGrantCallBack, Camera.PictureCallback, IOnCameraSetUpCallBack,
        SurfaceHolder.Callback, Camera.PreviewCallback, CommbizOcrDesView.onCenterLis {

    /**
     * Margin in screen pixels added to each side of the scanner rectangle when cropping. It is
     * added only when the scanner's window position is greater than this value.
     */
    private static final int EXTRA_SPACE = 40;
    /**
     * Request code for the gallery picker, answered in onActivityResult; the next two codes belong
     * to pages opened with openPageForResult and are answered in onFragmentResult.
     */
    private static final int REQUEST_PHOTO = 99;
    private static final int REQUEST_BUSINESS = 66;
    private static final int REQUEST_CONFIRM = 88;
    private static final String TAG = OcrCameraFragment.class.getSimpleName();

    // UI
    private SurfaceView mSfSurfaceView;
    private ZenvelixImageView mIvPictureShow;
    private RelativeLayout mRlScanner;
    private ImageView mIvTakePhoto;
    private ImageView mIvPassportCover;
    private FrameLayout mFlPhotoSaveContainer;
    private IconFontTextView mIftBack;
    private IconFontTextView mIftPhotoSelect;
    private IconFontTextView mIftLightControl;
    private FrameLayout mFlWhiteScreen;
    private CommbizOcrDesView mCodDesView;
    private TextView mTxTitle;

    // data
    private PowerCameraManager mPowerCameraManager;
    private PermissionManager mPermissionManager;
    private MediaPlayer shootMP;
    private Bitmap mPhotoBitmap;
    private Bitmap mCutBitmap;
    /**
     * doOCR writes each image it is about to submit here, replacing the previous one; being
     * static, it is shared by every instance of this fragment.
     */
    public static Bitmap bitmap;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Crop size of the scan frame in pixels, from 315 x 200 dp; on a 3.0-density screen this is
     * 945 x 600.
     */
    private int mScanWidth;
    private int mScanHeight;
    /**
     * Set from the moment a capture is accepted until setCanTakePhoto(true); while set, takePhoto
     * ignores further shutter presses.
     */
    private boolean mIsTakePhoto = false;
    /**
     * Single-click gate: onClick closes it for every accepted click, and it reopens through
     * setCanTakePhoto(true), gallery cancel or denial, or at once for the flash button.
     */
    private boolean mIsCanClick = true;
    /**
     * Set by surfaceCreated; onPermissionGrantSuccess only sets up the camera when this is true.
     */
    private boolean mHasSurfaceViewInit = false;
    private boolean mHasCameraPreviewReady = false;
    /**
     * Becomes true once permission and the first preview frame have both been seen; after that,
     * onPageResume stops re-checking permissions.
     */
    private boolean mHasFinishInit = false;
    private OcrScanBean mScanBean;
    /**
     * getString without a default can leave this null when the key is absent; getPageName copes
     * with that because TextUtils.isEmpty treats null as empty.
     */
    private String mAppkey = "";
    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";
    /**
     * Time of the last resume that was not throttled away, in epoch milliseconds; it starts at 0,
     * so the first resume always passes.
     */
    private long mPrePageResumeTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commonbiz_ocr_camera_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData hands the surface view and the
        // description view to other objects.
        initView(view);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Repeated in onPageResume, so the navigation bar is hidden again after the page comes
        // back.
        CameraHelper.hideNavigationBar(mAct);

        mScreenWidth = CameraHelper.getScreenWidth(mAct);
        mScreenHeight = CameraHelper.getScreenHeight(mAct);
        mScanWidth = Utils.dip2px(mAct, 315.0f);
        mScanHeight = Utils.dip2px(mAct, 200.0f);

        // Runs in onCreate, before onViewCreated, so mScanBean is already parsed when initData
        // passes it to the description view.
        initParams();
    }

    private void initParams() {
        if (getArguments() != null) {
            // Passing the field as the default keeps its initial value when the key is missing.
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String scanInfo = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            // When scanInfo is absent or empty, mScanBean stays null, and doOCR will then report a
            // failure instead of sending a request.
            if (!TextUtils.isEmpty(scanInfo)) {
                mScanBean = JSON.parseObject(scanInfo, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, false);
            }
        }
    }

    private void initData() {
        mPowerCameraManager = new PowerCameraManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        // Registering this fragment as the preview callback is what makes onPreviewFrame fire and
        // complete start-up.
        mPowerCameraManager.setPreviewCallback(this);
        mPowerCameraManager.setmOnCameraSetUpCallBack(this);

        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;

        // setFlashIcon reads from mPowerCameraManager without a null check, so it must come after
        // the manager is created.
        setFlashIcon();
        mCodDesView.setDatas(mScanBean);

    }

    private void initView(View view) {
        mIftBack = (IconFontTextView) view.findViewById(R.id.commonbiz_back_ift);
        mIftPhotoSelect = (IconFontTextView) view.findViewById(R.id.commonbiz_photo_ift);
        mIftLightControl = (IconFontTextView) view.findViewById(R.id.commonbiz_flash_ift);
        mIvTakePhoto = (ImageView) view.findViewById(R.id.commonbiz_take_photo_iv);
        mIvPictureShow = (ZenvelixImageView) view.findViewById(R.id.commonbiz_picture_show_iv);
        mSfSurfaceView = (SurfaceView) view.findViewById(R.id.commonbiz_camera_content_sf);
        // Ties camera setup and release to surfaceCreated and surfaceDestroyed.
        mSfSurfaceView.getHolder().addCallback(this);
        mFlPhotoSaveContainer = (FrameLayout) view.findViewById(R.id.commonbiz_photo_container_fl);
        mFlWhiteScreen = (FrameLayout) view.findViewById(R.id.commonbiz_white_screen_fl);
        mRlScanner = (RelativeLayout) view.findViewById(R.id.commonbiz_scanner_view_rl);
        mCodDesView = (CommbizOcrDesView) view.findViewById(R.id.commbiz_scan_des_cod);
        mIvPassportCover = (ImageView) view.findViewById(R.id.commbiz_ocr_passport_cover_iv);
        mTxTitle = (TextView) view.findViewById(R.id.commonbiz_ocr_scan_tip_tx);

        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mCodDesView.setCenterLis(this);
        // Every touch on the root view goes to the swipe helper together with the description
        // view. Returning true consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OcrScanSwipeHelper.onTouch(event, mCodDesView);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (!mIsCanClick) {
            return;
        }
        // Closing the gate before dispatch blocks double taps; each branch below is responsible
        // for reopening it.
        mIsCanClick = false;

        if (id == R.id.commonbiz_back_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "BACK", null, "181.8947049.6863651.0");
            backEvent();
        } else if (id == R.id.commonbiz_photo_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "PHOTO", null, "181.8947049.6863651.1");
            // The gate stays closed here until a gallery result or a permission denial reopens it.
            showImageChooser();
        } else if (id == R.id.commonbiz_flash_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "FLASHLAMP", null, "181.8947049.6863651.2");
            lightControl();
            // The flash toggle is synchronous and leaves the page unchanged, so the gate reopens
            // straight away.
            mIsCanClick = true;
        } else if (id == R.id.commonbiz_take_photo_iv) {
            UniApi.getUserTracker().uploadClickProps(v, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            // The gate stays closed until setCanTakePhoto(true) runs after OCR ends or after the
            // photo is rejected.
            takePhoto();
        }
    }

    private void showImageChooser() {

        try {
            // Below API 23 there are no runtime permissions, so the picker is launched directly.
            if (Build.VERSION.SDK_INT < 23) {

                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                // On API 23 and above, the read-storage permission is requested with a rationale
                // when missing; the granted callback launches the same picker.
                if (!PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsHelper.requestPermissionsWithRationale(mAct, "当您选取图片时需要用到读手机存储权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsGranted(int requestCode,
                                                                 List<String> perms) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, REQUEST_PHOTO);
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode,
                                                                List<String> list) {
                                    // On denial a toast is shown and the click gate is reopened,
                                    // so the user can try again.
                                    toast("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试",
                                            Toast.LENGTH_SHORT);
                                    mIsCanClick = true;
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {

                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }

            }

        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    private void backEvent() {
        // Reports cancellation to the caller before leaving the page.
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        // Moves the manager to its next flash mode, then redraws the icon for the new mode.
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择图片返回
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            UniApi.getLogger().d(TAG, "before API " + uri.getPath());
            // Queries the media DATA column to turn the content Uri into a file path.
            String[] pojo = {MediaStore.Images.Media.DATA};
            if (mAct != null && !mAct.isFinishing()) {
                Cursor cursor = mAct
                        .getContentResolver()
                        .query(uri, pojo, null, null,
                                null);
                if (cursor != null) {
                    String pathImage = null;
                    int dataIndex = cursor.getColumnIndex(pojo[0]);
                    // getColumnIndex returns -1 when the column is absent; pathImage then stays
                    // null and the photo is not decoded.
                    if (cursor.moveToFirst() && dataIndex >= 0) {
                        pathImage = cursor.getString(dataIndex);
                    }
                    cursor.close();
                    if (mIvPictureShow != null) {
                        mIvPictureShow.setVisibility(View.VISIBLE);
                        String imageUrl = pathImage;
                        if (pathImage != null && !pathImage.startsWith("file://")) {
                            imageUrl = "file://" + pathImage;
                        }
                        mIvPictureShow.setImageUrl(imageUrl);
                    }
                    // Only a path that contains a dot and no "../" is decoded and sent; any other
                    // path puts the page back into capture mode.
                    if (pathImage != null && pathImage.contains(".") && !pathImage.contains("../")) {
                        // The second argument is the source tag that goes into the tracking
                        // strings inside doOCR.
                        doOCR(BitmapFactory.decodeFile(pathImage), "phote");
                    } else {
                        setCanTakePhoto(true);
                    }
                }
            }
        } else if (requestCode == REQUEST_PHOTO) {
            mIsCanClick = true;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // The confirm page returned OK with data, so that data is passed on as this page's own
        // result and the page closes.
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && data != null) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_BUSINESS) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_CONFIRM) {
            // The confirm page was left without a result, so the page goes back to live capture.
            setCanTakePhoto(true);
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    @Override
    protected String getPageName() {
        // For example, appkey "abc" gives "OCR_HOME_abc".
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    @Override
    public void onPageResume() {

        long now = System.currentTimeMillis();
        // A resume within 1000 ms of the previous one is skipped, but it still moves the
        // timestamp. With resumes at 0, 800 and 1500 ms, both later ones are skipped, because each
        // is under 1000 ms after the one before it.
        if (now - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = now;
            return;
        }
        mPrePageResumeTime = now;
        super.onPageResume();

        if (!mHasFinishInit && mPermissionManager != null) {
            // Until start-up has finished, each resume re-checks permissions; the outcome arrives
            // in onPermissionGrantSuccess or onPermissionGrantFailed.
            mPermissionManager.permissionCheck();
        }

        CameraHelper.hideNavigationBar(mAct);

    }

    /**
     * Called from both permission callbacks and from the first preview frame. It finishes start-up
     * only when permission is held and a frame has arrived, so whichever of the two comes last
     * completes it.
     */
    private void backGroundControl() {

        if (mHasFinishInit) {
            return;
        }

        if (mPermissionManager != null && mPermissionManager.ismHasPermissions()) {
            if (!mHasCameraPreviewReady) {
                return;
            }
            if (mIvPictureShow != null) {
                // Hides the placeholder image that covers the preview until the camera is live.
                mIvPictureShow.setVisibility(View.GONE);
                mIvPictureShow.setBackgroundColor(Color.TRANSPARENT);
            }
            mHasFinishInit = true;
        }
    }

    private void doScanFailed() {
        if (mAct != null) {
            // Posted to the UI thread because it is called from the async base64 callback and from
            // the network failure callback.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    toast(1, mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed1),
                            mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed2),
                            Toast.LENGTH_SHORT);
                    // Restarts the preview and reopens both gates, so a new capture can be made
                    // after the failure.
                    setCanTakePhoto(true);
                }
            });
        }
    }

    private void doOCR(Bitmap first, final String from) {
        bitmap = first;
        // The dialog is not cancelable. It is dismissed in onFinish or in doScanFailed.
        showProgressDialog(mAct.getResources().getString(R.string.commonbiz_ocr_parase_tip), false, null);
        CameraHelper.getBase64Async(first, new IGetBase64String() {
            @Override
            public void done(Exception e, String imageVal) {
                // The encoding runs asynchronously. An exception or an empty string is treated as
                // a failed scan.
                if (e != null || TextUtils.isEmpty(imageVal)) {
                    doScanFailed();
                    return;
                }

                // A request is only built when a scan bean was parsed from the arguments; without
                // one, the failure is logged with the "default" tag.
                if (mScanBean != null) {
                    OcrQueryScanResultNet.Request scanRequest = new OcrQueryScanResultNet.Request();
                    scanRequest.imageVal = imageVal;
                    scanRequest.sceneCode = mScanBean.code;
                    // The certificate type is whatever the description view currently shows in its
                    // centre.
                    scanRequest.certType = mCodDesView.getCenterType();
                    MTopNetTaskMessage<OcrQueryScanResultNet.Request> message =
                            new MTopNetTaskMessage<>(scanRequest, OcrQueryScanResultNet.Response.class);
                    message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                    message.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish(FusionMessage need) {
                            super.onFinish(need);
                            UniApi.getUserTracker().uploadClickProps(
                                    null, "ocr_success", null,
                                    "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success");

                            dismissProgressDialog();

                            if (need != null && need.getResponseData() != null) {
                                // A result goes to a follow-up page when a page name is set or the
                                // confirm flag is on. Otherwise it is returned directly to the
                                // caller.
                                if(!TextUtils.isEmpty(mJumpPageName) || mJumpConfirmPage) {
                                    if(mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                                        // The scan result is written into this fragment's own
                                        // argument bundle, and that same bundle is passed to the
                                        // confirm page. The reply arrives in onFragmentResult
                                        // under REQUEST_CONFIRM.
                                        getArguments().putString("scanResult", ((OcrQueryScanResultNet.Response)need.getResponseData()).getData());
                                        openPageForResult("online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
                                    } else {
                                        // A cancelled result is set first, so leaving the business
                                        // page without a reply does not look like success;
                                        // onFragmentResult overwrites it for REQUEST_BUSINESS.
                                        setFragmentResult(Activity.RESULT_CANCELED, null);
                                        Bundle bundle = new Bundle();
                                        String result = ((OcrQueryScanResultNet.Response) need.getResponseData()).getData();
                                        bundle.putString("pageParams", mJumpPageParams);
                                        bundle.putString("result", result);
                                        openPageForResult(mJumpPageName, bundle, Anim.none, REQUEST_BUSINESS);
                                    }

                                } else {
                                    // With no follow-up page, the recognised text goes back under
                                    // the key "value" and the page closes.
                                    Intent result = new Intent();
                                    result.putExtra("value", ((OcrQueryScanResultNet.Response) need.getResponseData()).getData());
                                    setFragmentResult(Activity.RESULT_OK, result);
                                    popToBack();
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            UniApi.getUserTracker().uploadClickProps(
                                    null, "ocr_fail", null,
                                    "181.8947049.ocr_result_" + mScanBean.code +
                                            "." + from + "_fail_2");
                            // A cancelled request re-enables capture.
                            setCanTakePhoto(true);
                        }

                        @Override
                        public void onFailed(FusionMessage need) {
                            super.onFailed(need);
                            UniApi.getUserTracker().uploadClickProps(
                                    null, "ocr_fail", null,
                                    "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                            doScanFailed();
                        }
                    });
                    FusionBus.getInstance(StaticContext.getContext()).d(message);
                } else {
                    UniApi.getUserTracker().uploadClickProps(
                            null, "ocr_fail", null,
                            "181.8947049.ocr_result_default." +
                                    from + "_fail_1");
                    doScanFailed();
                }
            }
        });
    }

    @Override
    public void onPermissionGrantFailed(String message) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        if (!TextUtils.isEmpty(message)) {
            toast(message, Toast.LENGTH_SHORT);
            // The message text decides which denial event is logged; a message can match both
            // checks and log both events.
            if (message.contains("照相机")) {
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null,new HashMap<String, String>());
            }
            if (message.contains("SD")) {
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null,new HashMap<String, String>());
            }
        }

        if (mAct != null) {
            // Denial finishes the whole host activity, not just this fragment.
            mAct.finish();
        }
    }

    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        backGroundControl();
        // Camera setup needs a surface; if the surface is not ready yet, surfaceCreated does the
        // setup later.
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.setUpCamera();
        }
    }

    /**
     * 拍照事件
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);

        // An empty JPEG buffer is rejected with a toast, and the page returns to live capture.
        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
        } else {
            mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
            if (mPhotoBitmap == null)
                return;
            // A landscape bitmap is rotated by the JPEG orientation, so the crop below works on a
            // portrait image.
            if (mPhotoBitmap.getWidth() > mPhotoBitmap.getHeight()) {
                mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
            }

            // Keeps the pressed shutter look and blocks new captures while OCR runs.
            setCanTakePhoto(false);

            mCutBitmap = null;
            try {
                int top = CameraHelper.getStatusBarHeight(mAct);
                int bmpWidth = mPhotoBitmap.getWidth();
                int bmpHight = mPhotoBitmap.getHeight();
                int[] xy = new int[2];
                mRlScanner.getLocationInWindow(xy);
                // Converts view pixels to bitmap pixels. Height is scaled against the surface
                // view's height and width against the screen width; for example, a 2160 x 3840
                // bitmap on a 1080-wide screen with a 2160-high surface gives a width scale of 2.0
                // and a height scale of about 1.778.
                float bmpPreviewHightScale = bmpHight * 1.0f / mSfSurfaceView.getHeight();
                float bmpPreviewWidthScale = bmpWidth * 1.0f / mScreenWidth;
                int scanRectLeft = xy[0] > EXTRA_SPACE ? xy[0] - EXTRA_SPACE : xy[0];
                // When the margin applies, twice the status-bar height is subtracted; otherwise
                // once. With xy = (82, 600) and a 60 px status bar, the top is 600 - 40 - 120 =
                // 440 and the left is 82 - 40 = 42.
                int scanRectTop = xy[1] - top * 2 > EXTRA_SPACE ? xy[1] - EXTRA_SPACE - top * 2 : xy[1] - top;
                int scanRectWidth = xy[0] > EXTRA_SPACE ? mScanWidth + EXTRA_SPACE * 2 : mScanWidth;
                int scanRectHight = xy[1] > EXTRA_SPACE ? mScanHeight + EXTRA_SPACE * 2 : mScanHeight;
                // Continuing the example with a 945 x 600 frame, the rectangle is 1025 x 680 and
                // the bitmap crop comes out at left 84, top 782, width 2050, height 1208.
                int cutPotoLeft = (int) (scanRectLeft * bmpPreviewWidthScale);
                int cutPotoTop = (int) (scanRectTop * bmpPreviewHightScale);
                int cutPotoWidth = (int) (scanRectWidth * bmpPreviewWidthScale);
                int cutPotoHeight = (int) (scanRectHight * bmpPreviewHightScale);
                // createBitmap throws when the rectangle runs past the bitmap's edges. The catch
                // then leaves mCutBitmap null, and the uncropped photo is sent instead.
                mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, cutPotoLeft, cutPotoTop, cutPotoWidth, cutPotoHeight);
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, "cut failed,used origin!");
            }

            if (mCutBitmap != null) {
                doOCR(mCutBitmap, "camera");
            } else {
                doOCR(mPhotoBitmap,"camera");
            }
            // Shows the full uncropped photo over the preview and then plays the white flash.
            showPicture();
            showTakePhotoAnimation();
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the first preview frame matters; later frames do nothing.
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
    }

    @Override
    public void onCameraSetUpCallBack(Camera.Size optimalSize) {
        UniApi.getLogger().d("camera", "onCameraSetUpCallBack, size: " + optimalSize.toString());
        int fullHeight;
        // Scales the long side of the preview to the screen width. For example, 1280 x 720 on a
        // 1080-wide screen gives 1280 / 720 * 1080 = 1920.
        if (optimalSize.height > optimalSize.width) {
            fullHeight = (int) (optimalSize.height * 1.0f / optimalSize.width * mScreenWidth);
        } else {
            fullHeight = (int) (optimalSize.width * 1.0f / optimalSize.height * mScreenWidth);
        }

        if (mFlPhotoSaveContainer != null) {
            ViewGroup.LayoutParams layoutParams = mFlPhotoSaveContainer.getLayoutParams();
            // Sizing the photo container to the preview's aspect ratio at full screen width keeps
            // the displayed photo in line with the live preview.
            layoutParams.height = fullHeight;
            layoutParams.width = mScreenWidth;
            mFlPhotoSaveContainer.setLayoutParams(layoutParams);
        }

    }

    /**
     * 拍照状态就不能显示
     */
    private void setCanTakePhoto(boolean canTakePhoto) {

        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + canTakePhoto);
        // Returning to capture hides the shown photo, restarts the preview, restores the shutter
        // look and reopens both gates.
        if (canTakePhoto) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setBackgroundResource(R.drawable.commonbiz_ocr_take_photo_bg);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            // Entering the busy state changes only the shutter look and mIsTakePhoto; the click
            // gate is left as it is.
            mIvTakePhoto.setBackgroundResource(R.drawable.commonbiz_ocr_take_photo_press);
            mIsTakePhoto = true;
        }
    }

    private void showPicture() {

        if (mIvPictureShow == null) return;

        mIvPictureShow.setVisibility(View.VISIBLE);
        if (mPhotoBitmap == null)
            return;

        Drawable drawable = new BitmapDrawable(mPhotoBitmap);
        mIvPictureShow.setImageDrawable(drawable);
    }

    private void setFlashIcon() {
        // The flash button is hidden for the front camera, but its icon text is still set below.
        if (mPowerCameraManager.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        int flashModle = mPowerCameraManager.getCurrentFlashModel();
        // 0: flash off, 1: flash on
        if(flashModle == 0) {
            mIftLightControl.setText(mAct.getString(R.string.icon_shoudiantongguan));
        } else if(flashModle == 1) {
            mIftLightControl.setText(mAct.getString(R.string.icon_shoudiantongkai));
        }
    }

    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) return;

        // The white overlay fades from opaque to transparent over 500 ms, speeding up as it goes,
        // and is visible only while the animation runs.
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

    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }
        // Presses during a capture in progress are ignored. The click gate also stays closed until
        // setCanTakePhoto(true).
        if(!mIsTakePhoto) {
            shootSound();
            try {
                mPowerCameraManager.takePicture(this);
            } catch(Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                toast(mAct.getResources().getString(R.string.commonbiz_ocr_camera_failed), Toast.LENGTH_SHORT);
                setFragmentResult(Activity.RESULT_CANCELED, null);
                popToBack();
            }
        }
    }

    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // When the notification volume is 0, the player is never created and no sound plays. Once
        // created, the player is reused and started even if the volume later drops to 0.
        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        // MediaPlayer.create returns null when the file cannot be played, and that case skips
        // start.
        if (shootMP != null)
            shootMP.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The hardware back key acts like the on-screen back button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != shootMP) {
            shootMP.release();
        }

        if (null != mPowerCameraManager) {
            // Releasing the camera and then dropping the manager makes later null-checked calls,
            // such as lightControl and takePhoto, do nothing.
            mPowerCameraManager.releaseCamera();
            mPowerCameraManager = null;
        }

        if (null != mCutBitmap) {
            mCutBitmap = null;
        }

        if(null != mPhotoBitmap) {
            mPhotoBitmap = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Recording the surface lets a later permission grant set up the camera.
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
        // The camera is released whenever the surface goes away; surfaceCreated sets it up again
        // when the surface returns.
        if (null != mPowerCameraManager) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    @Override
    public void onCenterStart(String code, String des) {
        UniApi.getUserTracker().uploadClickProps(mCodDesView, "CHANGECERT", null, "181.8947049.6863989.0");
        // The tip text follows the certificate type chosen in the description view.
        mTxTitle.setText(des);
        // Code "1" shows the passport cover image over the scanner; any other code hides it.
        if ("1".equals(code)) {
            mIvPassportCover.setVisibility(View.VISIBLE);
        } else {
            mIvPassportCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCenterEnd(String name) {

    }
}
