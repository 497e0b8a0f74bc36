/*
 * Decides when to show the floating feedback tab in an activity and what a tap on it does. show
 * runs per page: it needs a logged-in user, checks once per login through a network request that
 * the account is whitelisted, reads remote config, skips ignored pages, then adds a new
 * PopFeedBackView to the window and removes the previous one. removeIfNeed copies the tab's height
 * and closed state into the shared instance so the next page's tab reuses them. A tap takes a
 * screenshot on a background thread, uploads it and opens the feedback page with the image URL,
 * page spm and page URL, or opens it without an image if the screenshot fails.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.popfeedback.net.PopFeedbackNet;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotListener;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotMergeProcessImpl;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;

public class PopFeedback {
    private static final String TAG = "FeedBackDisplay";
    /**
     * Kept in a static field so login, whitelist, tab height and close state carry across
     * activities.
     */
    private static PopFeedback instance = null;

    private int[] mLocations = new int[2];
    PopFeedBackView mFeedbackView;
    /**
     * True until the whitelist request is sent; reset when no user is logged in so the next login
     * asks again.
     */
    private boolean mIsFirstEnter = true;
    /**
     * Passed as the tab's animate flag and cleared by the first removeIfNeed, so only the first
     * tab slides.
     */
    private boolean mFirstShowPopFeeback = true;
    private boolean mUserClosedFeedback = false;
    private int mPopFeedbackViewY = -1;//首次为-1，移除后记录为距离顶部的距离
    /**
     * Set only by a reply whose model is the string "true"; show stops early while false.
     */
    private boolean mIsWhiteUserAccount = false;
    String mJumpUrl;
    private final String DEFAULT_JUMP_URL = "https://market.m.mall.example/app/trip/h5-suggest-feedback/pages/suggest2020/index.html";
    /**
     * JSON list of type/value entries, used when the config center has no black_list value and
     * parsed by PopFeedbackIgnorePageHepler.
     */
    private final String DEFAULT_IGNORE_CONFIG = "[{\"type\":1,\"value\":\"https://market.wapa.mall.example/app/trip/h5-suggest-feedback/pages/suggest2020/index.html\"},{\"type\":0,\"value\":\"181.9476855\"},{\"type\":0,\"value\":\"181.9406239\"},{\"type\":0,\"value\":\"181.13324987\"},{\"type\":0,\"value\":\"181.8950250\"},{\"type\":0,\"value\":\"181.8127507\"},{\"type\":0,\"value\":\"181.12075160\"},{\"type\":0,\"value\":\"181.8844147\"}]";
    private String mIgnorePageConfig;
    /**
     * Time of the last tap, read when the upload finishes to report elapsed time.
     */
    Long mClickStartTime;
    String mPageUrl;

    String mSpm;
    private PopFeedbackIgnorePageHepler mIgnorePageHepler;
    UIHelper mUIHelper;
    private Bitmap mapScreenShot;

    private PopFeedback() {
        mIgnorePageHepler = new PopFeedbackIgnorePageHepler();
    }

    /**
     * Returns an empty string when the activity is neither type or the current fragment has no
     * spm.
     */
    final String getPageSpm(Activity mActivity) {
        String pageSpm = "";
        if (mActivity instanceof BaseActivity) {
            pageSpm = ((BaseActivity) mActivity).getPageSpmCnt();
        } else if (mActivity instanceof TripBaseActivity) {
            TripBaseFragment fragment = ((TripBaseActivity)mActivity).getCurrentFragment();
            if (fragment != null && fragment.getSpmCnt() != null) {
                return fragment.getSpmCnt();
            }
        }
        return pageSpm;
    }

    final boolean isSearchResultSpm(String pageSpm) {
        return "181.8947139.0.0".equals(pageSpm) || "181.7871893.0.0".equals(pageSpm);
    }

    private boolean isInIgnoreList() {
        // With no config, no page is ignored.
        if (TextUtils.isEmpty(mIgnorePageConfig)) {
            return false;
        }
        boolean ignoreSpmA = false;
        boolean ignoreUrlA = false;
        String spmAB = PopFeedbackUtil.getSpmAB(mSpm);
        if (!TextUtils.isEmpty(spmAB)) {
            ignoreSpmA = mIgnorePageHepler.matchSpmAB(spmAB);
        }
        // The page URL is checked only when the spm A.B part did not match.
        if (!ignoreSpmA && !TextUtils.isEmpty(mPageUrl)) {
            ignoreUrlA = mIgnorePageHepler.matchPageUrl(mPageUrl);
        }

        return ignoreSpmA || ignoreUrlA;
    }

    final void uploadScreenShot(final Activity mActivity, final Bitmap bitmap) {
        // If saving yields no path, nothing is uploaded and no page opens.
        String bitmapPath = ScreenShotUtils.saveBitmap(mActivity, bitmap);
        if (!TextUtils.isEmpty(bitmapPath)) {
            PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(mActivity.getApplicationContext());
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {

                }

                @Override
                public void onUploadPhotoFailed(int errorCode, String errorMsg) {
                    // On failure the dialog closes and no page opens.
                    mUIHelper.dismissProgressDialog();
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> mImgList) {
                    mUIHelper.dismissProgressDialog();
                    // Only the first uploaded image is used; without an upload URL the page is not
                    // opened.
                    if (mImgList != null && mImgList.size() > 0) {
                        PhotoModel photoModel = mImgList.get(0);
                        if (!TextUtils.isEmpty(photoModel.getUploadUrl())) {
                            Bundle arg = new Bundle();
                            if (!TextUtils.isEmpty(mSpm)) {
                                arg.putString("feedback_spm", mSpm);
                            }
                            if (!TextUtils.isEmpty(mPageUrl)) {
                                arg.putString("feedback_url", mPageUrl);
                            }

                            arg.putString("imgUrl", photoModel.getUploadUrl());
                            arg.putString("feedbackType", "0");
                            UniApi.getLogger().d(TAG, "###localPath = " + photoModel.getOriginalPath() + ",url=" + photoModel.getUploadUrl());
                            // The local file is deleted only on this success path.
                            FileUtil.deleteFile(bitmapPath);
                            // Reports the time from tap to page open, using mClickStartTime from
                            // the click handler.
                            AppMonitor.Stat.commit("Feedback","jump",System.currentTimeMillis() - mClickStartTime);
                            NavHelper.openPage(mActivity, mJumpUrl, arg);
                        }
                    }
                }
            });
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(bitmapPath);
            photoUploadHelper.startUploadFile(model);
        }
    }

    public static PopFeedback getInstance() {
        if (instance == null) {
            instance = new PopFeedback();
        }
        return instance;
    }

    public void removeIfNeed(){
        if (mFeedbackView != null) {
            // Saving the height and closed flag lets the next show place a tab where this one was,
            // or skip it.
            mPopFeedbackViewY = mFeedbackView.getYOffset();
            mFirstShowPopFeeback = false;
            mUserClosedFeedback = mFeedbackView.isUserColsed();
            mFeedbackView.removeMe();
            mFeedbackView = null;
        }
    }


    public void show(final Activity mActivity, String initSpm, final Bundle params) {
        if (mActivity == null || params == null) {
            return;
        }

        mUIHelper = new UIHelper(mActivity);

        mSpm = initSpm;
        // page_url wins; url is the fallback.
        mPageUrl = params.getString("page_url");
        if (TextUtils.isEmpty(mPageUrl)) {
            mPageUrl = params.getString("url");
        }
        String userId = PopFeedbackUtil.doGetUserId();
        // Logging out resets both flags, so the whitelist request runs again after the next login.
        if (TextUtils.isEmpty(userId)) {
            //未登录不显示
            mIsFirstEnter = true;
            mIsWhiteUserAccount = false;
            return;
        }


        if ("181.11187363.0.0".equals(mSpm)) {
            return;
        }

        // The request is sent once; this call then returns below because the whitelist flag is
        // still false, and a positive reply calls show again with the same activity and params,
        // now skipping the request.
        if (mIsFirstEnter) {
            UniApi.getLogger().d(TAG, "第一次进入，请求网络");
            mIsFirstEnter = false;
            PopFeedbackNet.request(StaticContext.context(), new PopFeedbackNet.FeedbackRequestCallback() {
                @Override
                public void onFailed(FusionMessage msg) {
                    mIsWhiteUserAccount = false;
                }

                @Override
                public void onFinish(FusionMessage msg) {
                    if (msg == null) {
                        return;
                    }
                    if (msg.getResponseData() instanceof PopFeedbackNet.PopFeedbackData) {
                        if ("true".equals(((PopFeedbackNet.PopFeedbackData) msg.getResponseData()).model)) {
                            mIsWhiteUserAccount = true;
                            show(mActivity, mSpm, params);
                            UniApi.getLogger().d(TAG, "mtop请求为白名单用户");
                        }
                    }
                }
            });
        }

        if (!mIsWhiteUserAccount) {
            return;
        }

        // Config is reread on every show, so changes apply from the next page.
        mJumpUrl = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "jump_url", DEFAULT_JUMP_URL);
        mIgnorePageConfig = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "black_list",
            DEFAULT_IGNORE_CONFIG);
        mIgnorePageHepler.setPopFeedbackPageData(mIgnorePageConfig);
        String title = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "feedback_title", "问题反馈");
        // Drag-to-close is on only for the exact value "1".
        boolean canClose = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "enable_allow_dismiss", "0").equals("1");
        // Percent of the real screen height minus 84dp; defaults to 80.
        int initLocation = UniApi.getConfigCenter().getInt("zenvelix_entire_feedback_config", "enter_position", 80);
        if (isInIgnoreList()) {
            UniApi.getLogger().d(TAG, "黑名单页面，hide feedback ");
            return;
        }

        // Computed once, then replaced by the height saved in removeIfNeed. Example: 80, height
        // 2400 and 84dp = 252 px at density 3 give 0.8 × 2148 = 1718.
        if (mPopFeedbackViewY == -1){
            mPopFeedbackViewY = (int) (initLocation / 100f * (ScreenUtils.getScreenRealHeight(mActivity) - ScreenUtils.dpToPx(mActivity,84)));
        }

        // Checked after the height is set, so a closed tab stays hidden on every later page.
        if (mUserClosedFeedback) {
            UniApi.getLogger().d(TAG, "主动关闭反馈入口");
            return;
        }

        if (mapScreenShot != null && !mapScreenShot.isRecycled()) {
            mapScreenShot.recycle();
            mapScreenShot = null;
        }
        // Only the very first tab animates; later tabs start at rest.
        PopFeedBackView feedbackView = new PopFeedBackView(mActivity,mFirstShowPopFeeback,mPopFeedbackViewY,canClose);
        int width = ScreenUtils.dpToPx(mActivity, 107);
        int height = ScreenUtils.dpToPx(mActivity, 42);

        feedbackView.setContentText(title);
        feedbackView.setPopFeedbackClickListener(new PopFeedBackView.PopFeedbackClickListener() {
            @Override
            public void onClick() {
                AppMonitor.register("Feedback", "jump", MeasureSet.create().addMeasure("feedbacktime"));
                mClickStartTime = System.currentTimeMillis();
                // When show got no spm, it is read from the activity at tap time.
                if (TextUtils.isEmpty(mSpm)) {
                    mSpm = getPageSpm(mActivity);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("clickPageSpm", mSpm);
                params.put("feedbackSpm", "181.14401711.floatfeedback.d0");
                // For either search-result spm the jump URL is replaced, and it stays so until the
                // next show rereads config.
                if(isSearchResultSpm(mSpm)) {
                    mJumpUrl = "https://market.m.mall.example/app/trip/rx-new-feedback-search/pages/home";
                }
                UniApi.getUserTracker().trackCommitEvent("floatfeedback", null, params);
                if (!TextUtils.isEmpty(PopFeedbackUtil.getSpmAB(mSpm))) {
                    // Click props are sent only when the spm has an A.B part.
                    UniApi.getUserTracker().uploadClickProps(mFeedbackView, "floatfeedback", null, PopFeedbackUtil.getSpmAB(mSpm) + ".floatfeedback.d0");
                }


                // The dialog shows while the screenshot runs off the main thread; both callbacks
                // dismiss it.
                mUIHelper.showProgressDialog("");
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ScreenShotUtils.screenShot(mActivity, new ScreenShotMergeProcessImpl(), new ScreenShotListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // Dismissed right after the upload starts; the upload callbacks
                                // dismiss it again.
                                uploadScreenShot(mActivity, bitmap);
                                mUIHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onFailed() {
                                // Without a screenshot the page opens with only spm and URL.
                                mUIHelper.dismissProgressDialog();
                                Bundle arg = new Bundle();
                                if (!TextUtils.isEmpty(mSpm)) {
                                    arg.putString("feedback_spm", mSpm);
                                }
                                if (!TextUtils.isEmpty(mPageUrl)){
                                    arg.putString("feedback_url", mPageUrl);
                                }
                                arg.putString("feedbackType", "0");
                                NavHelper.openPage(mActivity, mJumpUrl, arg);
                            }
                        });
                    }
                });
            }

        });
        //动态添加view置于当前activity之中
        mActivity.getWindow().addContentView(feedbackView, new ViewGroup.LayoutParams(width,height));

        // The old tab goes only after the new one is added; removeMe hides it at once and detaches
        // it later, without saving its state as removeIfNeed does.
        if (mFeedbackView != null) {
            mFeedbackView.removeMe();
            mFeedbackView = null;
        }

        mFeedbackView = feedbackView;

        UniApi.getUserTracker().trackExposure("181.14401711.floatfeedback.d0", "Page_FloatFeedback", "floatfeedback", null);
    }
}
