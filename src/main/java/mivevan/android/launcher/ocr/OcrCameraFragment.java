/*
 * Hosts a camera screen that photographs a document or takes one from the gallery, crops it to the
 * on-screen scan box, and sends it base64-encoded in a POST request for OCR, then returns or
 * forwards the recognized data. onAttach captures the activity, onCreate reads screen sizes and
 * arguments, onViewCreated binds views and builds the camera and permission managers, and onResume
 * requests camera permission until start-up is complete. The camera is opened from surfaceCreated,
 * or from permission success once the surface exists; the first preview frame plus granted
 * permission then hide the placeholder picture view. A shutter tap plays a click, captures,
 * disables the button and sends the cropped bitmap through doOCR, and a gallery pick reaches the
 * same method through onActivityResult. Clicks are gated by mIsCanClick and mIsTakePhoto, which
 * setCanTakePhoto reopens after a failed or cancelled scan.
 */
package mivevan.android.launcher.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.launcher.R;
import mivevan.android.launcher.ocr.bean.OcrScanBean;
import mivevan.android.launcher.ocr.common.IGetBase64String;
import mivevan.android.launcher.ocr.common.IOnCameraSetUpCallBack;
import mivevan.android.launcher.ocr.common.IPermissionGrantCallBack;
import mivevan.android.launcher.ocr.helper.CameraHelper;
import mivevan.android.launcher.ocr.helper.OcrScanSwipeHelper;
import mivevan.android.launcher.ocr.net.OcrQueryScanResultNet;
import mivevan.android.launcher.ocr.view.CommbizOcrDesView;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.uikit.iconfont.IconFontTextView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for clicks, permission results, camera set-up, preview frames, surface
 * changes and the bottom slider, registered in initView and initData, and for captured pictures,
 * passed with each takePicture call.
 */
public class OcrCameraFragment extends Fragment implements View.OnClickListener,
        IPermissionGrantCallBack,
        Camera.PictureCallback,
        IOnCameraSetUpCallBack,
        SurfaceHolder.Callback,
        Camera.PreviewCallback,
        CommbizOcrDesView.onCenterLis {
    private static final String TAG = OcrCameraFragment.class.getSimpleName();
    /**
     * Request codes that onActivityResult uses to tell the gallery pick, the confirm page and the
     * business page apart; any other code, or a non-OK result from the last two, closes this page
     * as cancelled.
     */
    private static final int REQUEST_PHOTO = 99;
    private static final int REQUEST_CONFIRM = 88;
    private static final int REQUEST_BUSINESS = 66;

    /**
     * Pixel margin added on each side of the scan box when cropping the photo, so the crop reaches
     * a little beyond the visible frame; onPictureTaken applies it only when the box lies farther
     * than this from the window edge.
     */
    private static final int EXTRA_SPACE = 40;
    /**
     * Holds whatever bitmap doOCR last received: the crop, the full photo or a gallery image;
     * being public and static, it is shared at class level rather than per fragment.
     */
    public static Bitmap bitmap;

    private PowerCameraManager mPowerCameraManager;
    private PermissionManager mPermissionManager;
    /**
     * True while a captured photo is being processed; takePhoto ignores calls while it is set, and
     * setCanTakePhoto(true) clears it.
     */
    private boolean mIsTakePhoto = false;
    /**
     * Click gate: onClick drops every click while this is false and clears it before dispatching,
     * so each action must reopen it, flash at once and the others through setCanTakePhoto or the
     * gallery callbacks.
     */
    private boolean mIsCanClick = true;
    /**
     * Screen size in pixels, read in onCreate; the width also scales the photo container and the
     * crop.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Scan box size in pixels, converted from 315 by 200 dp in onCreate.
     */
    private int mScanWidth;
    private int mScanHeight;
    /**
     * mHasSurfaceViewInit lets a permission grant open the camera, mHasCameraPreviewReady is set
     * by the first preview frame, and mHasFinishInit records that backGroundControl completed so
     * it and the permission request in onResume stop repeating.
     */
    private boolean mHasSurfaceViewInit = false;
    private boolean mHasCameraPreviewReady = false;
    private boolean mHasFinishInit = false;

    /**
     * Time of the last onResume in milliseconds; it starts at zero, so the first resume always
     * passes the one-second check.
     */
    private long mPrePageResumeTime;
    //===================业务参数==============
    private String mAppkey = "";
    /**
     * Business arguments read by initParams; mJumpPageName and mJumpConfirmPage decide in doOCR
     * whether the result is returned directly or forwarded to another page.
     */
    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";
    /**
     * Scan configuration parsed from the scanInfo argument; stays null when that argument is
     * missing or empty, and doOCR then always reports failure because it needs the scene code.
     */
    private OcrScanBean mScanBean;

    //===================页面View==============
    private IconFontTextView mIftBack; // 返回View
    private IconFontTextView mIftPhotoSelect; // 图片选择View
    private IconFontTextView mIftLightControl; // 闪光灯控制View
    private ImageView mIvTakePhoto; // 拍照View
    private ZenvelixImageView mIvPictureShow; // 拍照预览View
    private SurfaceView mSfSurfaceView; //SurfaceView
    private FrameLayout mFlWhiteScreen; //全屏白色View
    private RelativeLayout mRlScanner; //扫描box
    private FrameLayout mFlPhotoSaveContainer;
    private TextView mTxTitle;
    //===================上次逻辑==============
    private Bitmap mCutBitmap;
    /**
     * Full decoded photo after any rotation; mCutBitmap holds the region cropped from it.
     */
    private Bitmap mPhotoBitmap;
    private UIHelper uiHelper;
    private CommbizOcrDesView mCodDesView; // 底部滑动处理
    private ImageView mIvPassportCover;

    /**
     * 初始化传参变量
     */
    private void initParams() {
        // Each string option keeps its field default when its key is absent; appkey has no default
        // and may become null, which getPageName treats like empty.
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);

            String scanInfo = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            if (!TextUtils.isEmpty(scanInfo)) {
                // The scan configuration arrives as a JSON string, is mapped onto OcrScanBean, and
                // is then passed to OcrScanBean.checkBean.
                mScanBean = JSON.parseObject(scanInfo, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, false);
            }
        }
    }

    /**
     * Set in onAttach, so onCreate, which the fragment lifecycle runs after attach, can already
     * use it for screen metrics and dp conversion.
     */
    private Activity mAct;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mAct = getActivity();

    }


    /**
     * Completes camera start-up once: it returns early until the permission manager exists and
     * reports the permission as granted and a first preview frame has arrived, then hides the
     * picture view and clears its background so the live preview shows. Both permission callbacks
     * and the first onPreviewFrame call it, so whichever of them arrives last completes it.
     */
    private void backGroundControl() {
        if (mHasFinishInit) {
            return;
        }
        if (mPermissionManager == null) {
            return;
        }
        if (!mPermissionManager.isGranted()) {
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
     * view 初始化
     */
    private void initView(View view) {
        mIftBack = view.findViewById(R.id.ift_back);
        mIftPhotoSelect = view.findViewById(R.id.ift_photo_select);
        mIftLightControl = view.findViewById(R.id.ift_light_control);
        mIvTakePhoto = view.findViewById(R.id.iv_take_photo);
        mIvPictureShow = view.findViewById(R.id.iv_picture_show);
        mSfSurfaceView = view.findViewById(R.id.sf_surface_view);
        mFlPhotoSaveContainer = view.findViewById(R.id.fl_photo_save_container);
        mFlWhiteScreen = view.findViewById(R.id.fl_white_screen);
        mRlScanner = view.findViewById(R.id.rl_scanner);
        mCodDesView = view.findViewById(R.id.cod_des_view);
        mIvPassportCover = view.findViewById(R.id.iv_passport_cover);
        mTxTitle = view.findViewById(R.id.tx_title);
        // Registering the surface callback lets surfaceCreated open the camera and
        // surfaceDestroyed release it as the surface comes and goes.
        mSfSurfaceView.getHolder().addCallback(this);

        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mCodDesView.setCenterLis(this);
        // The root view consumes every touch and hands it to the swipe helper together with the
        // bottom slider, so swipes anywhere on the page reach the slider.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OcrScanSwipeHelper.handleSwipe(event, mCodDesView);
                return true;
            }
        });
    }

    /**
     * 界面其他变量初始化
     */
    private void initData() {
        // Must run after initView, because the camera manager is handed the surface view and the
        // slider receives the scan bean; the fragment registers itself for preview frames, camera
        // set-up and permission results.
        mPowerCameraManager = new PowerCameraManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);
        mPowerCameraManager.setOnCameraSetUpCallBack(this);
        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;
        // setFlashIcon reads the camera id and flash mode from the manager created above, so it
        // cannot run earlier.
        setFlashIcon();
        mCodDesView.setDatas(mScanBean);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }
        if (!mIsTakePhoto) {
            //播放声音
            shootSound();
            // The shutter sound plays before the capture is requested; if takePicture throws, an
            // error toast is shown and the page closes with RESULT_CANCELED.
            try {
                mPowerCameraManager.takePicture(this);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                uiHelper.showToastOnUi(mAct.getResources().getString(R.string.ocr_take_photo_error), Toast.LENGTH_SHORT);
                mAct.setResult(Activity.RESULT_CANCELED, null);
                UniApi.getNavigator().popToBack(getContext());

            }
        }
    }

    /**
     * OCR扫描
     */
    private void doOCR(final Bitmap bitmap) {
        // Stores the bitmap in the static field, shows a non-cancelable progress dialog, then
        // encodes and sends the image with the scene code from mScanBean and the type currently
        // selected in the bottom slider. The dialog is dismissed in onFinish or in doScanFailed.
        OcrCameraFragment.bitmap = bitmap;
        uiHelper.showProgressDialog(mAct.getResources().getString(R.string.ocr_scanning), false, null, false);
        CameraHelper.getBase64Async(bitmap, new IGetBase64String() {
            @Override
            public void done(Exception e, final String imageVal) {
                // The request is sent only when encoding succeeded and produced a non-empty
                // string, and a parsed scan bean supplies the scene code. Otherwise the scan is
                // reported as failed.
                if (e == null && !TextUtils.isEmpty(imageVal) && mScanBean != null) {
                    OcrQueryScanResultNet.Request bizRequest = new OcrQueryScanResultNet.Request();
                    bizRequest.imageVal = imageVal;
                    bizRequest.sceneCode = mScanBean.code;
                    bizRequest.certType = mCodDesView.getCenterType();
                    MTopNetTaskMessage<OcrQueryScanResultNet.Request> message = new MTopNetTaskMessage<>(bizRequest,
                            OcrQueryScanResultNet.Response.class);
                    // Sent as an HTTP POST request.
                    message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                    message.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onCancel() {
                            // A cancelled request only restores the shutter; no failure toast is
                            // shown.
                            super.onCancel();
                            setCanTakePhoto(true);
                        }

                        @Override
                        public void onFailed(FusionMessage fusionMessage) {
                            super.onFailed(fusionMessage);
                            doScanFailed();
                        }

                        @Override
                        public void onFinish(FusionMessage fusionMessage) {
                            super.onFinish(fusionMessage);
                            uiHelper.dismissDialog();
                            // Three outcomes: with no target page and no confirm flag, the data
                            // goes back to the calling activity under the extra value and the page
                            // closes; with the confirm flag, or a target page named
                            // online_visa_Confirm, it is stored as scanResult in this fragment's
                            // own arguments, which then open the confirm page; otherwise the named
                            // page opens with pageParams and result.
                            if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                                if (TextUtils.isEmpty(mJumpPageName) && !mJumpConfirmPage) {
                                    Intent intent = new Intent();
                                    intent.putExtra("value", ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData());
                                    mAct.setResult(Activity.RESULT_OK, intent);
                                    UniApi.getNavigator().popToBack(getContext());
                                } else {
                                    if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                                        getArguments().putString("scanResult", ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData());
                                        UniApi.getNavigator().openPageForResult(getContext(), "online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
                                    } else {
                                        // The result is preset to cancelled; onActivityResult
                                        // replaces it with RESULT_OK when the business page
                                        // returns data.
                                        mAct.setResult(Activity.RESULT_CANCELED, null);
                                        String ret = ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData();
                                        Bundle args = new Bundle();
                                        args.putString("pageParams", mJumpPageParams);
                                        args.putString("result", ret);
                                        UniApi.getNavigator().openPageForResult(getContext(), mJumpPageName, args, Anim.none, REQUEST_BUSINESS);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                    });
                    // Dispatched through the FusionBus instance built on the application context;
                    // the callbacks above receive its outcome.
                    FusionBus.getInstance(StaticContext.getContext()).dispatch(message);
                } else {
                    doScanFailed();
                }
            }
        });
    }

    /**
     * 拍照完成后的可点击等UI设置
     */
    private void setCanTakePhoto(boolean isCan) {
        // true hides the frozen photo, restarts the preview, restores the enabled shutter image
        // and reopens both click gates; false only swaps in the disabled image and marks a photo
        // in progress, leaving mIsCanClick as onClick left it.
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + isCan);
        if (isCan) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setBackgroundResource(R.drawable.ocr_btn_take_photo);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setBackgroundResource(R.drawable.ocr_btn_take_photo_disabled);
            mIsTakePhoto = true;
        }
    }

    /**
     * OCR扫描失败时，隐藏进度条，有ui状态改为可点击ui，提示用户
     */
    private void doScanFailed() {
        // Posts its work to the UI thread because it is called from the encoding and network
        // callbacks; does nothing when the fragment has no activity.
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHelper.dismissDialog();
                    uiHelper.showCustomToast(1, mAct.getResources().getString(R.string.ocr_scan_failed_title), mAct.getResources().getString(R.string.ocr_scan_failed_message),
                            Toast.LENGTH_SHORT);
                    setCanTakePhoto(true);
                }
            });
        }
    }

    /**
     * 根据闪光灯状态设置图标
     */
    private void setFlashIcon() {
        // 前置摄像头 隐藏闪光灯图标
        if (mPowerCameraManager.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // INVISIBLE keeps the icon's space in the layout while hiding it.
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        // 0: 关闭, 1: 打开
        int flashMode = mPowerCameraManager.getFlashMode();
        // Any mode value other than 0 or 1 leaves the icon text unchanged.
        if (flashMode == 0) {
            mIftLightControl.setText(mAct.getString(R.string.ocr_icon_flash_off));
        } else if (flashMode == 1) {
            mIftLightControl.setText(mAct.getString(R.string.ocr_icon_flash_on));
        }

    }

    /**
     * 闪光灯控制
     */
    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        // The manager switches the mode first, then the icon is redrawn from the mode it reports.
        mPowerCameraManager.switchFlashMode();
        setFlashIcon();
    }

    /**
     * 展示拍照后的图片
     */
    private void showPicture() {
        if (mIvPictureShow == null) {
            return;
        }
        // The picture view becomes visible even without a bitmap, covering the live preview until
        // setCanTakePhoto(true) hides it again.
        mIvPictureShow.setVisibility(View.VISIBLE);
        if (mPhotoBitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(mPhotoBitmap);
        mIvPictureShow.setImageDrawable(drawable);
    }

    /**
     * 拍照结束后白屏动画
     */
    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) {
            return;
        }
        // Fades the white overlay from opaque to transparent over 500 ms with an accelerating
        // curve; the overlay is visible only while the animation runs.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mFlWhiteScreen.setVisibility(View.GONE);
            }
        });
        mFlWhiteScreen.startAnimation(alphaAnimation);
    }

    /**
     * 跳转到相册
     */
    private void showImageChooser() {
        try {
            // Below API 23 the storage permission is granted at install, so the picker opens
            // directly; from API 23 on it is checked at runtime and requested with a rationale
            // when missing.
            if (Build.VERSION.SDK_INT < 23) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                if (PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, REQUEST_PHOTO);
                } else {
                    // 申请读存储权限
                    PermissionsHelper.requestPermissionsWithRationale(mAct, "当您选取图片时需要用到读手机存储权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {
                                    Intent intent = new Intent(Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                    startActivityForResult(intent, REQUEST_PHOTO);
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {
                                    // Denial reopens the click gate so the user can retry; a grant
                                    // opens the same image picker as the other branches.
                                    uiHelper.showToastOnUi("请在手机的“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                    mIsCanClick = true;
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // 得到图片的全路径
            //  返回，手机相册选择
            Uri uri = data.getData();

            UniApi.getLogger().d(TAG, "before API " + uri.getPath());
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            if (mAct != null && !mAct.isFinishing()) {
                Cursor cursor = mAct.getContentResolver().query(uri, filePathColumn,
                        null, null, null);
                if (null != cursor) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The path is null when the cursor has no rows or no DATA column.
                    String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (mIvPictureShow != null) {
                        mIvPictureShow.setVisibility(View.VISIBLE);
                        String imageUrl = picturePath;
                        if (picturePath != null && !picturePath.startsWith("file://")) {
                            imageUrl = "file://" + picturePath;
                        }
                        mIvPictureShow.setImageUrl(imageUrl);
                    }
                    // Paths that are null, contain no dot or contain ../ are not decoded; the
                    // shutter is re-enabled instead.
                    if (picturePath == null || !picturePath.contains(".") || picturePath.contains("../")) {
                        setCanTakePhoto(true);
                        return;
                    }
                    Bitmap src = BitmapFactory.decodeFile(picturePath);
                    doOCR(src);
                }
            }
        } else if (requestCode == REQUEST_PHOTO) {
            // A cancelled or empty pick only reopens the click gate and leaves the page open.
            mIsCanClick = true;
        } else if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && data != null) {
            mAct.setResult(Activity.RESULT_OK, data);
            UniApi.getNavigator().popToBack(getContext());
        } else if (requestCode == REQUEST_BUSINESS && resultCode == Activity.RESULT_OK && data != null) {
            mAct.setResult(Activity.RESULT_OK, data);
            UniApi.getNavigator().popToBack(getContext());
        } else {
            mAct.setResult(Activity.RESULT_CANCELED, null);
            UniApi.getNavigator().popToBack(getContext());
        }
    }

    protected String getPageName() {
        // For example appkey abc gives OCR_HOME_abc, while null or empty gives OCR_HOME.
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    /**
     * Sizes the photo container to the screen width and a height scaled by the preview's
     * long-to-short side ratio, in either reported orientation; a 1920 by 1080 preview on a
     * 1080-pixel-wide screen gives 1920 / 1080 × 1080 = 1920 pixels high.
     */
    @Override
    public void onCameraSetUpCallBack(Camera.Size mSize) {
        UniApi.getLogger().d("camera", "onCameraSetUpCallBack, size: " + mSize.toString());
        int cameraPreviewHeight;
        if (mSize.height > mSize.width) {
            cameraPreviewHeight = (int) ((float) mSize.height / (float) mSize.width * mScreenWidth);
        } else {
            cameraPreviewHeight = (int) ((float) mSize.width / (float) mSize.height * mScreenWidth);
        }

        if (mFlPhotoSaveContainer != null) {
            ViewGroup.LayoutParams params = mFlPhotoSaveContainer
                    .getLayoutParams();
            params.height = cameraPreviewHeight;
            params.width = mScreenWidth;
            mFlPhotoSaveContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the sound player and the camera and drops the manager, so later callbacks that
        // check it for null do nothing; the bitmaps are only dereferenced.
        super.onDestroy();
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

    protected String getPageSpmCnt() {

        return "181.8947049.0.0";
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The gate closes before dispatch: back closes the page, photo select opens the picker,
        // flash toggles and reopens the gate at once, and the shutter captures.
        if (!mIsCanClick) return;
        mIsCanClick = false;
        if (i == R.id.ift_back) {
            UniApi.getUserTracker().trackViewClick(v, "BACK", null, "181.8947049.6863651.0");
            mAct.setResult(Activity.RESULT_CANCELED, null);
            UniApi.getNavigator().popToBack(getContext());
        } else if (i == R.id.ift_photo_select) {
            UniApi.getUserTracker().trackViewClick(v, "PHOTO", null, "181.8947049.6863651.1");

            showImageChooser();
        } else if (i == R.id.ift_light_control) {
            UniApi.getUserTracker().trackViewClick(v, "FLASHLAMP", null, "181.8947049.6863651.2");

            lightControl();
            mIsCanClick = true;
        } else if (i == R.id.iv_take_photo) {
            UniApi.getUserTracker().trackViewClick(v, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            takePhoto();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Keeps the screen on while this page is shown, hides the navigation bar, and records
        // screen and scan box sizes before reading arguments; mAct is already set because onAttach
        // runs first.
        super.onCreate(savedInstanceState);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        uiHelper = new UIHelper(getActivity());
        CameraHelper.hideNavigationBar(mAct);

        mScreenWidth = CameraHelper.getScreenWidth(mAct);
        mScreenHeight = CameraHelper.getScreenHeight(mAct);

        mScanWidth = UiUtils.dip2px(mAct, 315.0f);
        mScanHeight = UiUtils.dip2px(mAct, 200.0f);

        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ocr_fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initView(rootView);
        initData();
    }

    /**
     * 权限获取成功，打开相机
     */
    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        backGroundControl();
        // Opens the camera only when the surface already exists; otherwise surfaceCreated opens it
        // when the surface arrives.
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.openCamera();
        }
    }

    @Override
    public void onPermissionGrantFailed(String msg) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        // Shows the denial message and tracks a denial event chosen by fixed substrings of it
        // (both events can fire); the activity finishes whether or not a message was given.
        if (!TextUtils.isEmpty(msg)) {
            uiHelper.showToastOnUi(msg, Toast.LENGTH_SHORT);
            if (msg.contains("照相机")) {
                UniApi.getUserTracker().trackCustomEvent("Camera_Denied", getPageName(), new HashMap<>());
            }
            if (msg.contains("SD")) {
                UniApi.getUserTracker().trackCustomEvent("Storage_Denied", getPageName(), new HashMap<>());
            }
        }
        if (mAct != null)
            mAct.finish();
    }

    private MediaPlayer shootMP;

    /**
     * 播放： 系统提示音
     */
    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct
                .getSystemService(Context.AUDIO_SERVICE);
        // The player is created only while notification volume is non-zero; once created from the
        // system click sound file it is reused and started on later shots.
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            if (shootMP == null) {
                shootMP = MediaPlayer.create(mAct,
                        Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
        }
        if (shootMP != null) {
            shootMP.start();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the first frame matters: it marks the preview as ready and lets backGroundControl
        // complete start-up; later frames do nothing.
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes within 1000 ms of the previous one are skipped but still move the timestamp, so
        // a run of quick resumes is skipped as a whole; resumes at 0 s, 0.6 s and 1.2 s run, skip
        // and skip.
        long currentTimeMillis = System.currentTimeMillis();
        long dValue = currentTimeMillis - mPrePageResumeTime;
        if (dValue < 1000) { //激活时机调整 , 1000ms以内重复抬起不重复初始化
            mPrePageResumeTime = currentTimeMillis;
            return;
        }
        mPrePageResumeTime = currentTimeMillis;
        // Permission is requested on each accepted resume until start-up completes; the answer
        // comes back through onPermissionGrantSuccess or onPermissionGrantFailed.
        if (!mHasFinishInit) {
            if (mPermissionManager != null) {
                mPermissionManager.requestCameraPermission();
            }
        }
        CameraHelper.hideNavigationBar(mAct);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface ready so a later permission grant can open the camera, and opens it
        // now as well whenever the manager exists.
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released together with the surface and reopened through surfaceCreated
        // when the surface returns.
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);
        // An empty JPEG buffer is reported with a toast and re-enables the shutter.
        if (data.length == 0) {
            uiHelper.showToastOnUi("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }
        mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
        if (mPhotoBitmap == null) {
            return;
        }
        // Only landscape-shaped bitmaps are rotated, by the display rotation the manager reports.
        if (mPhotoBitmap.getWidth() > mPhotoBitmap.getHeight()) {
            mPhotoBitmap =
                    CameraHelper.rotaBitmap(mPowerCameraManager.getDisplayRotation(),
                            mPhotoBitmap);
        }
        // The shutter is disabled before cropping and OCR start.
        setCanTakePhoto(false);
        try {
            int statusBarHeight = CameraHelper.getStatusBarHeight(mAct);
            int bitmapWidth = mPhotoBitmap.getWidth();
            int bitmapHeight = mPhotoBitmap.getHeight();

            int[] scannerLocation = new int[2];
            mRlScanner.getLocationInWindow(scannerLocation);

            // Maps the scan box's window position into bitmap pixels: x and width scale by bitmap
            // width over screen width, y and height by bitmap height over surface height, and the
            // box grows by EXTRA_SPACE per side when far enough from the edge. Example: box at
            // (60, 300), status bar 50, screen 1080, surface 1800 high, bitmap 1080 by 2160, box
            // 945 by 600: x = 20, y = (300 - 40 - 100) × 1.2 = 192, w = 1025, h = 816.
            float widthRate = bitmapWidth * 1.0f / mScreenWidth;
            float heightRate = bitmapHeight * 1.0f / mSfSurfaceView.getHeight();

            int x = (int) ((scannerLocation[0] > EXTRA_SPACE ? scannerLocation[0] - EXTRA_SPACE : scannerLocation[0]) * widthRate);
            int y = (int) ((scannerLocation[1] > EXTRA_SPACE + 2 * statusBarHeight ? scannerLocation[1] - EXTRA_SPACE - 2 * statusBarHeight :
                    scannerLocation[1] - statusBarHeight) * heightRate);
            int w = (int) ((scannerLocation[0] > EXTRA_SPACE ? mScanWidth + 2 * EXTRA_SPACE : mScanWidth) * widthRate);
            int h = (int) ((scannerLocation[1] > EXTRA_SPACE ? mScanHeight + 2 * EXTRA_SPACE : mScanHeight) * heightRate);
            mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, x, y, w, h);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }
        if (mCutBitmap != null) {
            doOCR(mCutBitmap);
        } else {
            doOCR(mPhotoBitmap);
        }
        // The frozen photo and the white flash are shown after OCR has been started.
        showPicture();
        showTakePhotoAnimation();
    }

    @Override
    public void onCenterStart(String type, String name) {
        // Called by the bottom slider as it switches; the title takes the new name and the
        // passport cover shows only for type 1.
        UniApi.getUserTracker().trackViewClick(mCodDesView, "CHANGECERT", null, "181.8947049.6863989.0");

        mTxTitle.setText(name);
        if ("1".equals(type)) mIvPassportCover.setVisibility(View.VISIBLE);
        else mIvPassportCover.setVisibility(View.GONE);
    }

    /**
     * Nothing to do when the slider settles; doOCR reads the selected type from the slider itself.
     */
    @Override
    public void onCenterEnd(String type) {
    }
}
