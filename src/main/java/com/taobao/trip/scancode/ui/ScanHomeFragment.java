/*
 * Runs a full-screen code scanner on the camera preview and routes each decoded code to a page, a
 * dialog, the calling page or a history store. onViewCreated reads arguments and remote config and
 * wires the views. The surface callbacks or onResume then open the camera and make this fragment
 * the preview-frame sink. In normal mode each frame, gated by mLock, goes to a PreviewTask that
 * crops and decodes it in the background and handles the result on the main thread. In AR mode
 * frames go to an ARDecodeFlow instead, with a timeout handler that offers a retry dialog, and
 * images picked from the gallery go through a separate background decode.
 */
package com.taobao.trip.scancode.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.ar.ARDecodeFlow;
import com.taobao.trip.scancode.ar.TestDialog;
import com.taobao.trip.scancode.ar.Utils;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.helper.OpenPageHelper;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.ui.widget.ScanBottomAdsView;
import com.taobao.trip.scancode.ui.widget.ScanModeView;
import com.taobao.update.datasource.UpdateDataSource;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the camera preview callback and the surface listener, and implements TrackParams,
 * which supplies the page name and spm value used for tracking.
 */
public class ScanHomeFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback, TrackParams {
    private static final String TAG = ScanHomeFragment.class.getSimpleName();
    /**
     * Request code for the gallery picker; onActivityResult acts only on results carrying it.
     */
    private static final int SELECT_PIC = 45600;
    /**
     * Gate that lets at most one normal-mode decode run at a time. It is set when a PreviewTask
     * starts, when AR mode or a picked photo takes over, and when a frame is claimed. It is
     * cleared when a decode yields nothing, when a result dialog is dismissed, when the user
     * switches back to normal mode, or in onResume after a scanned link opened a page.
     */
    private volatile Boolean mLock = false;
    private ScanBottomAdsView mContainer;
    private ScanModeView mScanMode;
    private TestDialog mTestDialog;
    private View mRootView;
    private ViewfinderTaobaoView mFinderView;
    private TextView mScanTitleTv;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private UIHelper uiHelper;
    private boolean hasSurface = false;
    private PreviewTask mPreviewTask;
    private IconFontTextView mBtnFlashLight;
    private View mBtnHistory;
    private View mBtnHelper; // 帮助入口
    private View mBtnSelectPhoto;
    private View mBtnOcr;
    private List<View> mTopViews;
    private String mScanType;
    private String mConfigStr;
    private View mScanRectView;
    /**
     * Torch state that the flashlight icon mirrors; onPause resets it to off.
     */
    private Boolean isLighted = false;
    /**
     * Bound to the looper of the thread that creates the fragment, and used to post gallery-decode
     * results back. onDestroy nulls it, so a background decode that finishes later returns without
     * touching the UI.
     */
    private Handler mHandler = new Handler();
    private boolean mIsHistoryInVisible = false;//是否隐藏历史记录入口
    /**
     * Caller-supplied mode from the arguments: when true, a result is handed back to the caller
     * and the page closes, instead of being shown or opened here.
     */
    private boolean mIsReturnResult = false;
    /**
     * Set through the BeginScan callback when a scanned link opens a page; onResume consumes it to
     * release mLock.
     */
    private boolean mIsGotoNewPage = false;
    /**
     * Set when a link is opened while in AR mode, so that onResume restarts AR and an alert's
     * dismiss handler does not restart it too early.
     */
    private boolean mIsBackFromAr = false;
    private boolean mIsFromH5 = false;
    private boolean mIsFromMiniapp = false;
    private ARDecodeFlow mARDecodeFlow = new ARDecodeFlow();
    private final String PRODUCT_ID = "fzARScan";
    private Handler mTimeOutHandler;
    /**
     * AR timeout in milliseconds, 20 000 by default; initScanModeContainer replaces it with any
     * positive value from the mode config.
     */
    private long TIME_OUT = 20 * 1000;
    /**
     * True while an AR timeout is pending and no AR result has arrived; the timeout runnable acts
     * only while it stays true.
     */
    private boolean mInScanMode = false;
    private CameraManager cameraManager;

    /**
     * Sets the AR request and decode callback. It runs at the end of every initCamera, so the
     * callback is installed again each time the camera opens.
     */
    private void arInit() {
        mARDecodeFlow.setRequestParam(PRODUCT_ID, null, true, 0.90f, 50);
        mARDecodeFlow.setDecodeCallback(new ARDecodeFlow.SimpleDecodeCallback() {

            @Override
            public void fillViewPort(Rect viewPort) {
                // Reads the preview size from the open camera, so this callback assumes the camera
                // driver is open.
                int previewWidth = cameraManager.getCamera().getParameters().getPreviewSize().width;
                int previewHeight = cameraManager.getCamera().getParameters().getPreviewSize().height;
                mARDecodeFlow.setWindowInfo(previewWidth, previewHeight);
                Rect rect = new Rect();
                int width = CommonHelper.getScreenWidth(getContext());
                int height = CommonHelper.getScreenHeight(getContext());
                // The viewport is anchored at the on-screen top-left of the scan rectangle view,
                // and its width and height are taken from the screen size.
                mScanRectView.getGlobalVisibleRect(rect);
                viewPort.set(rect.left, rect.top, rect.left + width, rect.top + height);
            }

            @Override
            public void onSuccessResult(final String confidenceInfo) {
                // Stops the flow and clears mInScanMode before anything else, so the pending
                // timeout runnable finds nothing to do. A result that arrives after the user has
                // left AR mode is dropped at the mode check.
                if (mARDecodeFlow != null) {
                    mInScanMode = false;
                    mARDecodeFlow.stop();
                    if (mScanMode == null || mScanMode.getCurMode() != ScanModeView.SCANMODE.AR) {
                        return;
                    }
                    parseArResult(confidenceInfo);
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onCutImage(byte[] picture) {
            }

        });
    }

    private Rect buildDefaultDecodeRegion(final int previewHeight, final int previewWidth) {
        double widthZoomRatio = mFinderView.getWidth() / (double) previewWidth;
        double heightZoomRatio = mFinderView.getHeight() / (double) previewHeight;
        int size = (int) (mScanRectView.getWidth() / widthZoomRatio);
        final int x = (previewWidth - size) / 2; //size为正方形，左右距离相同
        final int y = (int) (mRootView.findViewById(R.id.scan_home_top).getHeight() / heightZoomRatio);
        return new Rect(y, x, size, size);
    }

    /**
     * Hands a null callback to the camera manager and stops the preview before closing the driver.
     * It is synchronized on the fragment, the same monitor onPreviewFrame uses to claim mLock.
     */
    private synchronized void closeCameraDriver() {
        if (this.cameraManager != null) {
            this.cameraManager.requestPreviewFrame((Camera.PreviewCallback) null);
            this.cameraManager.stopPreview();
        }
        if (this.cameraManager != null) {
            this.cameraManager.closeDriver();
        }
    }

    // Decodes a code from an image file in the background and shows or returns the result.
    private void executeDecodeQrImageFromPath(final String path) {
        // Decoding runs on the shared executor. An exception is logged and leaves the result null,
        // which is treated the same as no code found.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MaResult result = null;
                try {
                    result = MaAnalyzeAPI.decode(path);
                } catch (Exception e) {
                    UniApi.getLogger().d("Exception", "result of MaAnalyzeAPI is Exception");
                }

                // After onDestroy the handler is null, so the decoded result is discarded.
                if (mHandler == null) {
                    return;
                }
                final MaResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing decoded: a toast is shown and mLock is released so live frames
                        // are decoded again.
                        if (finalResult == null) {
                            uiHelper.showToastOnUi("没有解析出来", Toast.LENGTH_SHORT);
                            mLock = false;
                        } else {
                            if (!mIsReturnResult) {
                                if (finalResult.getType() == MaType.QR) {
                                    final String url = finalResult.getText().toLowerCase();
                                    if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("page://")) {
                                        String text = finalResult.getText();
                                        // mLock is not released here; the BeginScan callback sets
                                        // mIsGotoNewPage, and onResume releases the lock when the
                                        // user comes back.
                                        OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, text, new BeginScan() {
                                            @Override
                                            public void begin() {
                                                mIsGotoNewPage = true;
                                            }
                                        }, null);
                                    } else {
                                        String message = "二维码内容：\n" + finalResult.getText();
                                        // The lock stays held while the dialog is visible, so
                                        // camera frames are ignored until the user dismisses it.
                                        AlertDialog dialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                mLock = false;
                                            }
                                        });
                                    }
                                } else if (finalResult.getType() == MaType.PRODUCT) {
                                    String message = "条码内容：\n" + finalResult.getText();
                                    AlertDialog dialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            mLock = false;
                                        }
                                    });
                                } else if (finalResult.getType() == MaType.EXPRESS) {
                                    // Express numbers are stored in the scan history before being
                                    // shown; in this method QR text and product codes are only
                                    // shown.
                                    ScanCodeResultDaoImpl.getInstance().saveData(finalResult);
                                    String message = "快递单号：\n" + finalResult.getText();
                                    AlertDialog dialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            mLock = false;
                                        }
                                    });
                                } else {
                                    // Other types with empty text release the lock at once and
                                    // show nothing.
                                    if (!TextUtils.isEmpty(finalResult.getText())) {
                                        ScanCodeResultDaoImpl.getInstance().saveData(finalResult);
                                        String message = "扫描内容：\n" + finalResult.getText();
                                        AlertDialog dialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                mLock = false;
                                            }
                                        });
                                    } else {
                                        mLock = false;
                                    }
                                }
                            } else {
                                // Return-result mode acts only on non-empty text and ends by
                                // closing the page.
                                if (!TextUtils.isEmpty(finalResult.getText())) {
                                    // A mini-app caller gets a local broadcast with is_cancel
                                    // false plus the text and the type name, and the scan is not
                                    // stored in history.
                                    if (mIsFromMiniapp) {
                                        Intent intent = new Intent();
                                        intent.putExtra("is_cancel", false);
                                        intent.putExtra("scan_content", finalResult.getText());
                                        intent.putExtra("scan_type", finalResult.getType().name());
                                        intent.setAction("com.taobao.trip.scancode.miniapp");
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        ScanCodeResultDaoImpl.getInstance().saveData(finalResult);
                                        // An H5 caller gets the text wrapped in a JSON string
                                        // under "value", for example {"scan_content":"abc"}; other
                                        // callers get it as a plain scan_content extra. In both
                                        // cases the result is stored first.
                                        if (mIsFromH5) {
                                            JSONObject value = new JSONObject();
                                            value.put("scan_content", finalResult.getText());
                                            intent.putExtra("value", value.toJSONString());
                                        } else {
                                            intent.putExtra("scan_content", finalResult.getText());
                                        }
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                    }
                                    UniApi.getNavigator().popToBack(getActivity());
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    //Debug模式下，Intent传递url以直接打开对应页面
    public BroadcastReceiver mOuterUrlBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only in debuggable builds: the url extra of the broadcast opens through the
            // same page helper a scanned link uses, and its save callback does nothing.
            if (EnvironUtils.isDebuggable()) {
                UniApi.getLogger().d(TAG, "###in debug model");
                String url = "";
                // An exception while reading the extra is logged, and url stays empty, so nothing
                // opens.
                try {
                    url = intent.getStringExtra("url");
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.toString());
                }
                if (!TextUtils.isEmpty(url)) {
                    UniApi.getLogger().d(TAG, "###onReceive in mOuterUrlBroadcastReceiver");
                    OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, url, new BeginScan() {
                        @Override
                        public void begin() {
                            mIsGotoNewPage = true;
                        }
                    }, new SaveScanResult() {
                        @Override
                        public void save(boolean success) {
                        }
                    });
                }
            } else {
                UniApi.getLogger().d(TAG, "###ignore in not Debug");
            }
        }
    };

    /**
     * Returns null when the config center has no value; the mode view and the title view both
     * parse this string.
     */
    private String getConfig() {
        return UniApi.getConfigCenter().getString("trip_scanner_config", "scanCodeConfig", null);
    }

    private void initBottomContainer() {
        mContainer = mRootView.findViewById(R.id.bottom_container);
        try {
            JSONArray jsonArray = JSON.parseArray(mConfigStr);
            List<ScanBottomAdsView.AdsElement> scanBottomAdsElements = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    ScanBottomAdsView.AdsElement scanBottomAdsElement = new ScanBottomAdsView.AdsElement();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    scanBottomAdsElement.setImgUrl(jsonObject.getString("imageUrl"));
                    scanBottomAdsElement.setJumpUrl(jsonObject.getString("jumpUrl"));
                    scanBottomAdsElements.add(scanBottomAdsElement);
                }
                mContainer.setImages(this, scanBottomAdsElements);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Each log line measures from the same start time, so every logged cost is cumulative. When
     * cameraManager is null, no camera work happens, but arInit still runs.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        long start = System.currentTimeMillis();
        if (cameraManager != null) {
            try {
                cameraManager.openDriver(surfaceHolder);
            } catch (Throwable e) {
                // Only before Android M is a dialog shown for the failure; from M on, the failure
                // is only logged, and camera permission is requested in onCreate.
                UniApi.getLogger().d(TAG, "Cannot open camera");
                // display the failure of open camera
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                } else {
                    UIHelper helper = new UIHelper(getActivity());
                    helper.showAlertDialog("摄像头打开失败", "请在手机的“设置>应用>示例应用>权限>拍照和录像”，设置为“允许”后再试试", "确定", null, "", null);
                }
            }
            UniApi.getLogger().d(TAG, "SQY: initCamera.openDriver Costs : " + (System.currentTimeMillis() - start));
            cameraManager.startPreview();
            UniApi.getLogger().d(TAG, "SQY: initCamera.startPreview Costs: " + (System.currentTimeMillis() - start));
            // Registers this fragment so that onPreviewFrame starts receiving frames.
            cameraManager.requestPreviewFrame(this);
            UniApi.getLogger().d(TAG, "SQY: initCamera.requestPreview Costs : " + (System.currentTimeMillis() - start));
        }
        UniApi.getLogger().d(TAG, "SQY: initCamera Costs : " + (System.currentTimeMillis() - start));
        // AR setup comes after the camera opens because fillViewPort reads the camera parameters.
        arInit();
    }


    /**
     * Without arguments every flag keeps its false default and the config is not read, so
     * mConfigStr stays null.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mIsReturnResult = bundle.getBoolean("returnResult", mIsReturnResult);
        mIsFromH5 = bundle.getBoolean("fromH5", mIsFromH5);
        mIsFromMiniapp = bundle.getBoolean("fromMiniapp", mIsFromMiniapp);
        mIsHistoryInVisible = bundle.getBoolean("historyInvisible", mIsHistoryInVisible);
        mScanType = bundle.getString("scanType");
        // Read once, here; the later init methods all use this cached string.
        mConfigStr = getConfig();
    }

    private void initScanModeContainer() {
        mScanMode = mRootView.findViewById(R.id.bottom_scan_mode_container);

        // The mode view parses the config and may return a timeout. Only a positive value replaces
        // TIME_OUT: a returned 15000 gives a 15-second AR timeout, while null or 0 keeps 20
        // seconds.
        Integer time = mScanMode.setConfig(mConfigStr);
        if (time != null && time > 0) {
            TIME_OUT = time;
        }

        mScanRectView = mRootView.findViewById(R.id.scanner_view);
        mScanMode.setModeChangeListener(new ScanModeView.ModeChangeListener() {
            @Override
            public void modeChanged(ScanModeView.SCANMODE scanmode) {
                // Entering AR starts the flow and its timeout, and sets mLock so that no
                // normal-mode decode starts from a stray frame.
                if (scanmode == ScanModeView.SCANMODE.AR) {
                    startAr();
                    mLock = true;
                    Utils.setViewVisible(mTopViews, "3");
                } else if (scanmode == ScanModeView.SCANMODE.NORMAL) {
                    // Leaving AR releases the lock for normal decoding, stops the flow and cancels
                    // the timeout; mini-app callers get a different set of visible top views.
                    mLock = false;
                    if (mARDecodeFlow != null) {
                        mARDecodeFlow.stop();
                    }
                    if (mIsFromMiniapp) {
                        Utils.setViewVisible(mTopViews, "1,3,4");
                    } else {
                        Utils.setViewVisible(mTopViews, "1,2,3,4");
                    }
                    mTimeOutHandler.removeCallbacksAndMessages(null);
                }
                mFinderView.startModeChangeAnimation(scanmode);
                mFinderView.setModeTitle(scanmode);
            }
        });
        // The timeout handler lives on the main looper and is created here, before anything can
        // start AR, because startAr uses it without a null check.
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Clicks on the title go through openNewPage, so a page name that is not an http, https or
     * page link does nothing.
     */
    private void initTitleView() {
        mFinderView.setTitleConfig(mConfigStr);
        mFinderView.setModeTitle(mScanType);
        mFinderView.setTitleClickListener(new ViewfinderTaobaoView.ITitleClickListener() {
            @Override
            public void onTitleClickListener(String pageName) {
                ScanHomeFragment.this.openNewPage(pageName);
            }
        });
    }

    /**
     * Fills mTopViews in a fixed order (OCR, history, photo, flashlight, help); the visibility
     * strings used elsewhere are applied to this list. Every button shares mClickListener, which
     * dispatches on the view id.
     */
    private void initTopViews() {
        mTopViews = new ArrayList<>();
        mBtnOcr = mRootView.findViewById(R.id.btn_ocr);
        mBtnHistory = mRootView.findViewById(R.id.btn_history);
        mBtnSelectPhoto = mRootView.findViewById(R.id.btn_selectphoto);
        mBtnFlashLight = mRootView.findViewById(R.id.btn_flashlight);
        mBtnHelper = mRootView.findViewById(R.id.btn_help);
        mBtnSelectPhoto.setOnClickListener(mClickListener);
        mBtnFlashLight.setOnClickListener(mClickListener);
        mBtnHistory.setOnClickListener(mClickListener);
        mBtnHelper.setOnClickListener(mClickListener);
        mBtnOcr.setOnClickListener(mClickListener);
        mTopViews.add(mBtnOcr);
        mTopViews.add(mBtnHistory);
        mTopViews.add(mBtnSelectPhoto);
        mTopViews.add(mBtnFlashLight);
        mTopViews.add(mBtnHelper);

    }

    private void initVisibleConfig() {
        //控制历史记录容器可见性
        if (mIsFromMiniapp) {
            // Mini-app callers get a different visibility string from other callers.
            Utils.setViewVisible(mTopViews, "1,3,4");
        } else {
            if (!TextUtils.isEmpty("1,2,3,4")) {
                Utils.setViewVisible(mTopViews, "1,2,3,4");
            } else {
                if (mIsHistoryInVisible) {
                    mBtnHistory.setVisibility(View.GONE);
                } else {
                    mBtnHistory.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!TextUtils.isEmpty("0,1")) {
            //控制扫码模式可见性
            mScanMode.setModeViewConfig("0,1");
        }
    }

    /**
     * Acts only in debuggable builds, on text that parses as a JSON object with a dynamicdeploy
     * key, such as {"dynamicdeploy":{"url":"..."}}. The inner url is registered as update info, a
     * toast is shown and the page closes, and true is returned. Text that is not JSON throws
     * inside the parser and is caught, which gives false.
     */
    private boolean isMtlUpdateCode(String text) {
        try {
            if (EnvironUtils.isDebuggable() && !TextUtils.isEmpty(text)) {
                JSONObject jsonObject = JSON.parseObject(text);
                if (jsonObject.containsKey("dynamicdeploy")) {
                    String mtlIndexJsonUrl = jsonObject.getJSONObject("dynamicdeploy").getString("url");
                    UpdateDataSource.getInstance().addUpdateInfo(mtlIndexJsonUrl);
                    uiHelper.showToastOnUi("dynamicdeploy", Toast.LENGTH_SHORT);
                    UniApi.getNavigator().popToBack(getActivity());
                    return true;
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(TAG, e);
        }
        return false;
    }

    private void openArH5Activity() {
        try {
            Intent ArH5Intent = new Intent(getActivity(), ScanArH5Activity.class);
            startActivity(ArH5Intent);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Opens the registered help page with no transition animation.
     */
    private void openHelper() {
        UniApi.getNavigator().openPage(getActivity(), "scan_helper", null, Anim.none);
    }

    /**
     * Unlike the decode paths, the prefix test here is case-sensitive. It returns true only when
     * the text was handed to the page helper, and in AR mode it first marks mIsBackFromAr so that
     * AR restarts when the user returns.
     */
    private boolean openNewPage(String text) {
        if (!TextUtils.isEmpty(text) && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("page://"))) {
            if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR) {
                mIsBackFromAr = true;
            }
            OpenPageHelper.doScanPageFragmentResult(this, text, new BeginScan() {
                @Override
                public void begin() {
                    mIsGotoNewPage = true;
                }
            }, null);
            return true;
        }
        return false;
    }

    /**
     * A failure to start the OCR screen is logged instead of being thrown.
     */
    private void openOcrActivity() {
        try {
            Intent ArOrcIntent = new Intent(getActivity(), ScanOcrActivity.class);
            startActivity(ArOrcIntent);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Opens the registered history page with no transition animation.
     */
    private void openPageHistory() {
        UniApi.getNavigator().openPage(getActivity(), "scan_history", null, Anim.none);
    }

    /**
     * Expects JSON with dispatchContent.ext.url and dispatchContent.ext.alert. Unparseable input
     * returns before anything is shown. Each result with dispatchContent is tracked as ARSuccess
     * with its full content.
     */
    private void parseArResult(final String resultString) {
        JSONObject jsonObject = JSON.parseObject(resultString);
        if (jsonObject == null) {
            return;
        }
        String alertString = null;
        String urlString = null;
        JSONObject contentObject = jsonObject.getJSONObject("dispatchContent");
        if (contentObject != null) {
            Map<String, String> map = new HashMap<>();
            map.put("result", contentObject.toString());
            UniApi.getUserTracker().trackCustomEvent("ARSuccess", null, map);
            JSONObject ext = contentObject.getJSONObject("ext");
            {
                if (ext != null) {
                    urlString = ext.getString("url");
                    alertString = ext.getString("alert");
                }
            }
        }
        // With an alert text, the confirm button opens the url. The dismiss handler restarts AR
        // only if no page was opened from AR mode, since onResume restarts it for that case.
        if (!TextUtils.isEmpty(alertString)) {
            final String furl = urlString;
            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", alertString, null, true, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScanHomeFragment.this.openNewPage(furl);
                }
            }, "", null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!mIsBackFromAr) {
                        startAr();
                    }
                }
            });
        } else {
            // Without an alert, a link opens directly; anything else is shown as text, which reads
            // "null" when the url is missing, and closing that dialog restarts AR.
            if (!openNewPage(urlString)) {
                String message = "AR扫码内容：\n" + urlString;
                AlertDialog alertDialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ScanHomeFragment.this.startAr();
                    }
                });
            }
        }
    }

    private void registerOuterUrlBroadcastReceiver() {
        // The receiver is registered on the host activity and removed in onDestroy.
        UniApi.getLogger().d(TAG, "###registerOuterUrlBroadcastReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.trip.scan.outer");
        // The debug link comes from outside the app (adb), so the receiver is exported; from API 33 that is said.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mOuterUrlBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(mOuterUrlBroadcastReceiver, filter);
        }
    }

    /**
     * Below Android M the picker opens directly. From M on, the read-storage permission is checked
     * first, a grant opens the same picker, and a denial shows a toast. The result arrives in
     * onActivityResult under SELECT_PIC.
     */
    private void showImageChooser() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, SELECT_PIC);
            } else {
                if (PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, SELECT_PIC);
                } else {
                    PermissionsHelper.requestPermissionsWithRationale(getActivity(), "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PIC);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            uiHelper.showToastOnUi("请在手机的“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * The flow is recreated if onDestroy had cleared it. Any earlier timeout is removed before a
     * new one is posted, so only one is ever pending; with the default TIME_OUT the retry dialog
     * appears 20 s after the last start unless a result clears mInScanMode first.
     */
    private void startAr() {
        if (mARDecodeFlow == null) {
            mARDecodeFlow = new ARDecodeFlow();
        }
        mARDecodeFlow.start();
        mTimeOutHandler.removeCallbacksAndMessages(null);
        mTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInScanMode) {
                    if (mARDecodeFlow != null) {
                        mARDecodeFlow.stop();
                    }
                    // On timeout the flow stops and a tip dialog appears. Dismissing it tracks a
                    // rescan and calls startAr again, so the cycle repeats until a result arrives
                    // or the mode changes.
                    AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "",
                            getContext().getResources().getString(R.string.scancode_ar_error_tip),
                            null,
                            true,
                            getContext().getResources().getString(R.string.scancode_ar_tip_btn),
                            null,
                            "",
                            null
                    );
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UniApi.getUserTracker().trackClick(null, "ARRescan", null, "181.8947326.AR.ReScan");
                            startAr();
                        }
                    });
                    dialog.show();
                    Map<String, String> map = new HashMap<>();
                    UniApi.getUserTracker().trackCustomEvent("ARError", null, map);
                    mInScanMode = false;
                }
            }
        }, TIME_OUT);
        mInScanMode = true;
    }

    /**
     * The icon is chosen from the old state before the flag flips, then the torch follows the new
     * flag. If setTorch throws, the exception is logged and the icon and flag stay flipped.
     */
    private void turnLight() {
        UniApi.getUserTracker().trackClick(mBtnFlashLight, "ScanFlashLight", null, "181.8947326.6275237.9392");
        if (!isLighted) {
            mBtnFlashLight.setText(getString(R.string.icon_shoudiantongkai));
        } else {
            mBtnFlashLight.setText(getString(R.string.icon_shoudiantongguan));
        }
        isLighted = !isLighted;
        try {
            cameraManager.setTorch(isLighted);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Returns null when the camera is not open or its parameters cannot be read; the AR path
     * passes this value to the flow for each frame.
     */
    public Camera.Size getPreviewSize() {
        Camera camera = this.cameraManager.getCamera();
        if (camera == null) {
            return null;
        }

        try {
            return camera.getParameters().getPreviewSize();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK && data != null) {
            // mLock is taken first so that live frames stop starting decodes while the picked
            // image is processed.
            mLock = true;
            Uri sourceUri = data.getData();
            UniApi.getLogger().d("masdk209", "before API " + sourceUri.getPath());
            String[] projection = {MediaStore.Images.Media.DATA};
            if (getActivity() != null && !getActivity().isFinishing()) {
                Cursor cursor = getActivity().getContentResolver().query(sourceUri, projection,
                        null, null, null);
                if (cursor != null) {
                    // Resolves the picked URI to a file path through the DATA column, because the
                    // decoder takes a path. A cursor without a row gives no path, which decodes
                    // to nothing.
                    int column_index = cursor.getColumnIndex(projection[0]);
                    String picturePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    cursor.close();
                    // The current mode picks the decoder for the picked image, so a photo chosen
                    // in AR mode goes to the AR path.
                    if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR){
                        executeArDecodeFromPath(picturePath);
                    } else {
                        executeDecodeQrImageFromPath(picturePath);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            Bundle bundle = new Bundle();
            UniApi.getUserTracker().trackPageEnter(getActivity(), getPageName(), bundle);
        }
        uiHelper = new UIHelper(getActivity());
        registerOuterUrlBroadcastReceiver();
        if (!PermissionsHelper.areAllGranted(Manifest.permission.CAMERA)) {
            PermissionsHelper.requestPermissionsWithRationale(getActivity(), "当您使用扫描时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {

                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    uiHelper.showToastOnUi("请在手机的“设置>应用>示例应用>权限>拍照和录像”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scancode_layout, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mARDecodeFlow != null) {
            mARDecodeFlow.destory();
            mARDecodeFlow = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacksAndMessages(null);
            mTimeOutHandler = null;
        }
        unregisterOuterUrlBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        UniApi.getLogger().d(TAG, "onPause");
        closeCameraDriver();
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
        isLighted = false;
        mBtnFlashLight.setText(getString(R.string.icon_shoudiantongguan));
        try {
            cameraManager.setTorch(isLighted);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }

        if (mIsFromMiniapp) {
            Intent intent = new Intent();
            intent.putExtra("is_cancel", true);
            intent.setAction("com.taobao.trip.scancode.miniapp");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR) {
                UniApi.getLogger().d(TAG, "ARScan start");
                mARDecodeFlow.checkPreview(data, camera, getPreviewSize());
            } else {
                if (data == null || data.length == 0 || camera == null) {
                    return;
                }
                synchronized (this) {
                    if (mLock) {
                        return;
                    }
                    mLock = true;
                }
                UniApi.getLogger().d(TAG, "PreviewTask start");
                mPreviewTask = new PreviewTask();
                mPreviewTask.mData = data;
                // The camera parameters are captured on the callback thread because the background
                // task needs the preview size and format.
                mPreviewTask.mCameraParams = camera.getParameters();
                mPreviewTask.execute();
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UniApi.getLogger().d(TAG, "onResume");
        if (mIsGotoNewPage) {
            mIsGotoNewPage = false;
            mLock = false;
        }
        if (hasSurface) {
            // The activity was paused but not stopped,so the surface still exists,Therefore,surfaceCreated() won't be called,Inits the camera here
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Restarts AR after returning from a page that was opened while in AR mode.
        if (mIsBackFromAr) {
            startAr();
            mIsBackFromAr = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No state is saved.
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initTopViews();
        initScanModeContainer();
        initVisibleConfig();
        mScanTitleTv = mRootView.findViewById(R.id.scan_title_tv);
        mFinderView = mRootView.findViewById(R.id.viewfinder_view);
        mSurfaceView = mRootView.findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();

        long start = System.currentTimeMillis();
        if (getActivity() != null && !getActivity().isFinishing()) {
            // If the activity is already finishing, cameraManager stays null and initCamera skips
            // all camera work.
            cameraManager = new CameraManager(getActivity());
        }
        UniApi.getLogger().d(TAG, "SQY: new CameraManager costs:" + (System.currentTimeMillis() - start));
        mPreviewTask = new PreviewTask();

        mRootView.findViewById(R.id.btn_back).setOnClickListener(mClickListener);

        if (mScanMode != null) {
            mScanMode.setDefaultMode(mScanType);
        }

        initTitleView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        UniApi.getLogger().d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        UniApi.getLogger().d(TAG, "surfaceCreated");
        if (!hasSurface) {
            hasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        UniApi.getLogger().d(TAG, "surfaceDestroyed");
        hasSurface = false;
    }

    /**
     * Unregisters from the host activity, the same one the receiver was registered on in onCreate.
     */
    public void unregisterOuterUrlBroadcastReceiver() {
        UniApi.getLogger().d(TAG, "###unregisterOuterUrlBroadcastReceiver");
        getActivity().unregisterReceiver(mOuterUrlBroadcastReceiver);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button is tracked with its own spm value before it acts; the back button first
            // sends a mini-app caller the same cancel broadcast that onPause sends.
            int id = v.getId();
            if (id == R.id.btn_back) {
                UniApi.getUserTracker().trackClick(v, "Back", null, "181.8947326.6275237.9389");
                if (mIsFromMiniapp) {
                    Intent intent = new Intent();
                    intent.putExtra("is_cancel", true);
                    intent.setAction("com.taobao.trip.scancode.miniapp");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
                UniApi.getNavigator().popToBack(getContext());
            } else if (id == R.id.btn_selectphoto) {
                UniApi.getUserTracker().trackClick(v, "ScanAlbum", null, "181.8947326.6275237.9391");
                showImageChooser();
            } else if (id == R.id.btn_history) {
                UniApi.getUserTracker().trackClick(v, "ScanHistory", null, "181.8947326.6275237.9390");
                openPageHistory();
            } else if (id == R.id.btn_help) {
                UniApi.getUserTracker().trackClick(v, "ScanHelp", null, "181.8947326.6275237.9393");
                openHelper();
            } else if (id == R.id.btn_ocr) {
                openOcrActivity();
            } else if (id == R.id.btn_flashlight) {
                turnLight();
            }
        }
    };

    // Picture decoding in AR mode does nothing.
    @Deprecated
    private void executeArDecodeFromPath(final String path) {
    }

    @Override
    public String getPageName() {
        // Tracking page name, also passed to trackPageEnter in onCreate.
        return "Scanner_Index";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947326.0.0";
    }

    /**
     * Passed to the page helper; PreviewTask uses it to store a QR link in history only when the
     * helper reports success.
     */
    public interface SaveScanResult {
        public void save(boolean success);
    }

    /**
     * Called by the page helper when it opens a page; every implementation here sets
     * mIsGotoNewPage.
     */
    public interface BeginScan {
        public void begin();
    }

    /**
     * A new task is made for each claimed frame, with the frame bytes and camera parameters set
     * before execute. A null result means nothing usable was decoded.
     */
    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {

        public byte[] mData;
        public Camera.Parameters mCameraParams;

        @Override
        protected MaResult doInBackground(Void... params) {
            try {
                UniApi.getLogger().d(TAG, "begin handle");
                // The size reported by the camera parameters is used for the YUV wrapper, the JPEG
                // bounds and the crop, so all three agree.
                Camera.Size size = mCameraParams.getPreviewSize();
                UniApi.getLogger().d(TAG, "Size width=" + size.width + "Size height=" + size.height);

                //注册识别条码类型,只注册你需要让其识别的类型即可
                MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                MaAnalyzeAPI.registerResultParser(new MaQrParSer());

                // Wraps the raw frame in the camera's preview format so it can be compressed to
                // JPEG.
                YuvImage yuvImage = new YuvImage(mData, mCameraParams.getPreviewFormat(), size.width, size.height, null);
                UniApi.getLogger().d(TAG, "yuvImage width=" + yuvImage.getWidth() + " yuvImage height=" + yuvImage.getHeight());

                float squareSize = UiUtils.dip2px(ScanHomeFragment.this.getContext(), 280.0f);
                float finderViewLeftToSquarePadding = UiUtils.dip2px(ScanHomeFragment.this.getContext(), 140.0f);
                // Converts the 280 dp square and the 140 dp offset from screen pixels into preview
                // pixels using the ratio of the preview width to the screen width.
                float ratio = size.width * 1.0f / UiUtils.getScreenWidth(ScanHomeFragment.this.getContext());
                squareSize = (int) (squareSize * ratio);
                finderViewLeftToSquarePadding *= ratio;

                // The crop starts 15% of the square before the padding and is clamped at 0. It is
                // 130% of the square wide, capped so that it ends within the frame.
                int x = Math.max((int) (finderViewLeftToSquarePadding - squareSize * 0.15f), 0);
                // Example: preview width 1920, screen width 1080, density 3 gives a ratio of 1.78,
                // a square of 1493 and a padding of 746.7. Then x is (int)(746.7 - 224) = 522, and
                // the width is min(1940, 1920 - 522) = 1398.
                int width = Math.min((int) (squareSize * 1.3f), size.width - x);
                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                // The whole frame is compressed at quality 100 and decoded back to a Bitmap
                // because the crop and the scan engine work on bitmaps.
                yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, outstr);
                Bitmap frameBitmap = BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size());
                // If the crop fails, the catch makes this task return null, which releases the
                // lock.
                frameBitmap = Bitmap.createBitmap(frameBitmap, x, 0, width, size.height);
                outstr.close();

                long startTime = System.currentTimeMillis();
                // Only QR, product and express results are mapped into MaResult; any other type
                // falls through to null, which releases the lock.
                MaScanResult maScanResult = new MaPictureEngineServiceImpl().process(frameBitmap);
                UniApi.getLogger().d(TAG, "scan process end: " + (System.currentTimeMillis() - startTime) + "ms");

                if (maScanResult != null) {
                    UniApi.getLogger().d(TAG, String.format("type:%s,text:%s", maScanResult.type, maScanResult.text));
                    if (maScanResult.type == MaScanType.QR) {
                        return new MaResult(MaType.QR, maScanResult.text);
                    } else if (maScanResult.type == MaScanType.PRODUCT) {
                        return new MaResult(MaType.PRODUCT, maScanResult.text);
                    } else if (maScanResult.type == MaScanType.EXPRESS) {
                        return new MaResult(MaType.EXPRESS, maScanResult.text);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final MaResult result) {
            super.onPostExecute(result);

            if (result == null) {
                mLock = false;
            } else {
                UniApi.getLogger().d(TAG, "get result:" + result.toString());
                if (!mIsReturnResult) {
                    if (result.getType() == MaType.QR) {
                        final String url = result.getText().toLowerCase();
                        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("page://")) {
                            String text = result.getText();
                            // A link's scan is stored only when the page helper reports success,
                            // and the lock stays held until onResume after the page opens.
                            OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, text, new BeginScan() {
                                @Override
                                public void begin() {
                                    mIsGotoNewPage = true;
                                }
                            }, new SaveScanResult() {
                                @Override
                                public void save(boolean success) {
                                    if (success) {
                                        ScanCodeResultDaoImpl.getInstance().saveData(result);
                                    }
                                }
                            });
                        } else {
                            // Debug deploy codes are handled by isMtlUpdateCode, which closes the
                            // page, so no dialog is shown and the lock is not released.
                            if (!isMtlUpdateCode(result.getText())) {
                                ScanCodeResultDaoImpl.getInstance().saveData(result);
                                String message = "二维码内容：\n" + result.getText();
                                AlertDialog dialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mLock = false;
                                    }
                                });
                            }
                        }
                    } else if (result.getType() == MaType.PRODUCT) {
                        ScanCodeResultDaoImpl.getInstance().saveData(result);
                        String message = "条码内容：\n" + result.getText();
                        AlertDialog alertDialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mLock = false;
                            }
                        });
                    } else if (result.getType() == MaType.EXPRESS) {
                        ScanCodeResultDaoImpl.getInstance().saveData(result);
                        String message = "快递单号：\n" + result.getText();
                        AlertDialog alertDialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mLock = false;
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(result.getText())) {
                            ScanCodeResultDaoImpl.getInstance().saveData(result);
                            String message = "扫描内容：\n" + result.getText();
                            AlertDialog alertDialog = OpenPageHelper.showAlertDialog(ScanHomeFragment.this.getActivity(), "", message, null, true, "", null, "", null);
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mLock = false;
                                }
                            });
                        } else {
                            mLock = false;
                        }
                    }
                } else {
                    // In return-result mode, empty text does nothing; a mini-app caller gets a
                    // broadcast without a history entry, and every other caller gets an activity
                    // result after the scan is stored.
                    if (!TextUtils.isEmpty(result.getText())) {
                        if (mIsFromMiniapp) {
                            Intent intent = new Intent();
                            intent.putExtra("is_cancel", false);
                            intent.putExtra("scan_content", result.getText());
                            intent.putExtra("scan_type", result.getType().name());
                            intent.setAction("com.taobao.trip.scancode.miniapp");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            ScanCodeResultDaoImpl.getInstance().saveData(result);
                            Intent intent = new Intent();
                            if (mIsFromH5) {
                                JSONObject value = new JSONObject();
                                value.put("scan_content", result.getText());
                                intent.putExtra("value", value.toJSONString());
                            } else {
                                intent.putExtra("scan_content", result.getText());
                            }
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        UniApi.getNavigator().popToBack(getActivity());
                    }
                }
            }
        }
    }
}
