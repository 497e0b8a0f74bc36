/*
 * Turns a detected screenshot into an offer to share it from a snapshot page. onScreenshot filters
 * by a config switch, storage read permission, a cache of handled paths and the file name, then
 * reads the top page's spm. It then either asks a remote feedback service whether a route is
 * configured (global mode) or checks the page's spm B against a configured whitelist. Share
 * parameters come from the top page when it implements IGetShareContent, or else from a built
 * default jump share. dispatchSnapshotShare opens the snapshot page only when their spm_b fits the
 * current spm B, and only while the resume-minus-pause count kept as a lifecycle listener is
 * positive.
 */
package com.taobao.trip.common.app.screenshot;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.screenshot.net.FShareRequestCrm;
import com.taobao.trip.common.app.screenshot.net.FShareResponseCrm;
import com.taobao.trip.login.LoginManager;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

public class ZenvelixScreenshotShareImpl implements ScreenshotManager.OnScreenshotListener, Application.ActivityLifecycleCallbacks {

    private static final String TAG = ZenvelixScreenshotShareImpl.class.getSimpleName();

    /**
     * Holds up to 100 recent paths. A second notification for a path still in the cache is
     * ignored.
     */
    private LruCache<String, Boolean> handledPaths = new LruCache<String, Boolean>(100);
    /**
     * Starts at 1, goes up on each resume and down on each pause, so one resume followed by one
     * pause leaves it at 1. openSnapshotPage opens nothing while it is zero or below.
     */
    private int resumedActivityCount = 1;

    /**
     * Share params may arrive double-encoded: when the text parses to a JSON string, that inner
     * string is parsed instead. Returns true at the first share_multi_types entry whose share_type
     * equals the target, and false when the key is absent or no entry matches.
     */
    private boolean hasShareType(String shareParamsJsonStr, String targetShareType) {
        Object parse = JSON.parse(shareParamsJsonStr);
        if (parse instanceof String) {
            shareParamsJsonStr = (String) parse;
        }
        JSONObject share_params = JSON.parseObject(shareParamsJsonStr);
        if (!share_params.containsKey("share_multi_types")) {
            return false;
        }
        JSONArray share_multi_types = share_params.getJSONArray("share_multi_types");
        for (int i = 0; i < share_multi_types.size(); i++) {
            JSONObject share_type = share_multi_types.getJSONObject(i);
            if (share_type.containsKey("share_type") && targetShareType.equals(share_type.getString("share_type"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开服配置多图连跳
     */
    private void launchJumpShare(String currentSpmb, String imgPah) {
        // Builds default params with a single share_type_jump entry and sets spm_b to currentSpmb
        // itself. dispatchSnapshotShare's containment test therefore passes whenever currentSpmb
        // is non-empty.
        Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }
        // The feedback url is empty when the top activity does not implement TrackUrlParams.
        String current_page = activity instanceof TrackUrlParams ? ((TrackUrlParams) activity).getPageUrl() : "";
        JSONObject share_type = new JSONObject();
        share_type.put("share_type", "share_type_jump");
        JSONArray share_multi_types = new JSONArray();
        share_multi_types.add(share_type);
        JSONObject share_params = new JSONObject();
        share_params.put("snapshot_feedback_url", current_page);
        share_params.put("biz_image_url", imgPah);
        share_params.put("spm_b", currentSpmb);
        share_params.put("un_flutter", "true");
        // share_multi_types is stored as JSON text rather than as a nested array, the same form
        // used when page params are extended in shareAfterContentReady.
        share_params.put("share_multi_types", share_multi_types.toJSONString());
        share_params.put("flutter_path", "/fshare/snapshot");
        share_params.put("_fli_background_transparent", "true");
        dispatchSnapshotShare(share_params.toJSONString(), currentSpmb, imgPah);
    }

    /**
     * Runs on the main thread. When the top activity supplies share content, the page's answer
     * races a 100 ms timer. Whichever reaches the shared flag first dispatches and the other
     * returns, so each call shares at most once, and a slow page gets the default jump share.
     */
    private void shareAfterContentReady(final String currentSpmb, final String imgPah) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // The delayed Runnable and the Consumer below both read and set this one field of
                // the enclosing Runnable, which is what makes them exclusive.
                private boolean shared = false;

                @Override
                public void run() {
                    Activity currentActivity = RunningPageStack.getTopActivity();
                    if (currentActivity instanceof IGetShareContent) {
                        try {

                            CompletableFuture<String> future = ((IGetShareContent) currentActivity).getShareContent();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (shared)
                                        return;
                                    shared = true;
                                    //不能及时返回时给默认的
                                    launchJumpShare(currentSpmb, imgPah);
                                }
                            }, 100);
                            future.L(new Consumer<String>() {
                                @Override
                                public void accept(String shareParamsJsonStr) {
                                    if (shared) {
                                        return;
                                    }
                                    shared = true;
                                    // The literal answer "false" from the page selects the default
                                    // jump share.
                                    if (shareParamsJsonStr.equals("false")) {
                                        launchJumpShare(currentSpmb, imgPah);
                                    } else {
                                        // Page params without a jump entry get one appended. For
                                        // example, a share_multi_types of [{"share_type":"a"}]
                                        // becomes [a, share_type_jump] and is written back as JSON
                                        // text. Params that already have a jump entry are
                                        // dispatched unchanged.
                                        if (!hasShareType(shareParamsJsonStr, "share_type_jump")) {
                                            Object parse = JSON.parse(shareParamsJsonStr);
                                            if (parse instanceof String) {
                                                shareParamsJsonStr = (String) parse;
                                            }
                                            JSONObject share_params = JSON.parseObject(shareParamsJsonStr);
                                            JSONObject share_type = new JSONObject();
                                            share_type.put("share_type", "share_type_jump");
                                            JSONArray share_multi_types = new JSONArray();
                                            if (share_params.containsKey("share_multi_types")) {
                                                share_multi_types = share_params.getJSONArray("share_multi_types");
                                            }
                                            share_multi_types.add(share_type);
                                            share_params.put("share_multi_types", share_multi_types.toJSONString());
                                            shareParamsJsonStr = share_params.toString();
                                        }
                                        dispatchSnapshotShare(shareParamsJsonStr, currentSpmb, imgPah);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            UniApi.getLogger().e(TAG, e.getMessage());
                        }
                    } else {
                        // A top page that cannot supply share content gets the default jump share
                        // right away.
                        launchJumpShare(currentSpmb, imgPah);
                    }
                }
            });
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * Off unless the config center turns it on.
     */
    private boolean isScreenshotShareEnabled() {
        return UniApi.getConfigCenter().getBoolean("trip-share", "screenshotShareEnable", false);
    }

    /**
     * A spm B is accepted when it appears anywhere in the raw config text. A missing config
     * rejects every page.
     */
    private boolean isInWhiteList(String spmb) {
        String whiteLists = UniApi.getConfigCenter().getString("trip-share", "screenshotShareWhiteList", null);
        return whiteLists != null && whiteLists.contains(spmb);
    }

    private void postShareOnMainThread(final String currentPageSpmB, final String picPath) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shareWithCurrentContent(currentPageSpmB, picPath);
                }
            });
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * Accepts paths that contain "screenshot" in any case or either of two Chinese terms, and
     * rejects any path containing "pending". For example, "/Pictures/Screenshots/a.png" passes but
     * ".pending-x-Screenshot.png" does not.
     */
    private boolean isScreenshotPath(String picPath) {
        return (picPath.toLowerCase().contains("screenshot") || picPath.contains("截屏") || picPath.contains("截图"))
                && !picPath.contains("pending");
    }

    /**
     * The spm is dot-separated and its second segment is spm B, so "a2b.page123.0.0" yields
     * "page123". An empty spm, or one with fewer than two segments, shares nothing.
     */
    private void shareBySpm(String currentSpm, String picPath) {

        if (!TextUtils.isEmpty(currentSpm)) {
            String[] spmArr = currentSpm.split("\\.");
            if (spmArr != null && spmArr.length > 1) {
                String spmB = spmArr[1];
                if (isInWhiteList(spmB)) {
                    postShareOnMainThread(spmB, picPath);
                }
            }
        }
    }

    /**
     * Copies the share fields into the bundle, with null values for absent keys, sets the fixed
     * snapshot route and opens it with the application context. Nothing opens while no activity is
     * counted as resumed.
     */
    private void openSnapshotPage(Bundle bundle, JSONObject shareParams) {
        if (resumedActivityCount <= 0) {
            return;
        }
        try {
            bundle.putString("snapshot_description", shareParams.getString("description")); // 副标题
            bundle.putString("snapshot_title", shareParams.getString("title")); // 标题
            bundle.putString("share_type", shareParams.getString("share_type"));
            bundle.putString("share_multi_types", shareParams.getString("share_multi_types")); // 具体的分享内容
            bundle.putString("ext", shareParams.getString("ext"));
            bundle.putBoolean("un_flutter", true);
            bundle.putString("flutter_path", "/fshare/snapshot");
            bundle.putString("page_state", "screenShot");
            bundle.putBoolean("_fli_background_transparent", true);
            UniApi.getNavigator().openPageDefault(StaticContext.getContext(), "page://flutter_view/fshare/snapshot", bundle);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedActivityCount++;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        resumedActivityCount--;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * The path is recorded as handled before any later step, so each path gets at most one share
     * attempt, even when the flow returns early or fails afterwards.
     */
    @Override
    public void onScreenshot(String picPath, boolean isFromDefen) {
        try {
            if (!isScreenshotShareEnabled()) {
                return;
            }
            if (!PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            if (handledPaths.get(picPath) != null || !isScreenshotPath(picPath)) {
                return;
            }
            handledPaths.put(picPath, true);


            UniApi.getLogger().d(TAG, "onScreenshot isSuspect=" + isFromDefen + " path" + picPath);

            String currentSpm = "";
            // The spm comes from a TrackParams page or from the current fragment of a
            // TripBaseActivity. Any other page leaves it empty, and then neither share path opens
            // anything, because dispatch needs a non-empty spm B.
            Activity activity = RunningPageStack.getTopActivity();
            if (activity instanceof TrackParams) {
                currentSpm = ((TrackParams) activity).getPageSpmCnt();
            } else if (activity instanceof TrackParams) {
                currentSpm = ((TrackParams) activity).getPageSpmCnt();
            } else if (activity instanceof TripBaseActivity) {
                TripBaseFragment fragment = ((TripBaseActivity) activity).getCurrentFragment();
                if (fragment != null) {
                    currentSpm = fragment.getSpmCnt();
                }
            }

            UniApi.getLogger().d(TAG, "截屏-> 当前spm=" + currentSpm + " 是否推测截屏=" + isFromDefen);

            // Global mode queries the feedback service and needs a logged-in user unless the
            // no-login switch is also on. With global mode off, only the whitelist check applies.
            if (UniApi.getConfigCenter().getBoolean("trip-share", "globalScreenshotShareEnable", false)) {
                if (!isLogin() && !UniApi.getConfigCenter().getBoolean("trip-share", "globalScreenshotNoLoginShareEnable", false)) {
                    return;
                }

                FShareRequestCrm request = new FShareRequestCrm();
                request.spm = "servicefeedback";
                request.positionSpms = "feedback.router";
                JSONObject extParams = new JSONObject();
                extParams.put("client", "zenvelix");
                String spmB = "";
                // For "a2b.page123.0.0" the request carries spm "a2b.page123" and spmB becomes
                // "page123". A shorter spm sends no spm and leaves spmB empty.
                if (!TextUtils.isEmpty(currentSpm)) {
                    String[] spmArr = currentSpm.split("\\.");
                    if (spmArr != null && spmArr.length > 1) {
                        extParams.put("spm", spmArr[0] + "." + spmArr[1]);
                        spmB = spmArr[1];
                    }
                }
                request.extParams = extParams.toJSONString();
                FusionMessage message = new MTopNetTaskMessage<>(request, FShareResponseCrm.class);
                final String finalSpmB = spmB;
                final String finalCurrentSpm = currentSpm;
                // Only a result object that contains the "feedback.router" key leads to the
                // feedback share with spm B. A missing or non-object result, an error while
                // reading the response, or a failed request all fall back to the whitelist check
                // with the full spm.
                message.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage message) {
                        super.onFinish(message);
                        try {
                            FShareResponseCrm responseData = (FShareResponseCrm) message.getResponseData();
                            JSONObject data = responseData.getData();
                            if (data.containsKey("result")) {
                                Object result = data.get("result");
                                if (result instanceof JSONObject) {
                                    if (((JSONObject) result).containsKey("feedback.router")) {
                                        shareAfterContentReady(finalSpmB, picPath);
                                    } else {
                                        shareBySpm(finalCurrentSpm, picPath);
                                    }
                                } else {
                                    shareBySpm(finalCurrentSpm, picPath);
                                }

                            } else {
                                shareBySpm(finalCurrentSpm, picPath);
                            }
                        } catch (Exception e) {
                            shareBySpm(finalCurrentSpm, picPath);
                        }
                    }

                    @Override
                    public void onFailed(FusionMessage message) {
                        super.onFailed(message);
                        shareBySpm(finalCurrentSpm, picPath);
                    }
                });
                FusionBus.getInstance(null).d(message);
            } else {
                shareBySpm(currentSpm, picPath);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * Returns false when no LoginManager instance is available.
     */
    public static boolean isLogin() {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager != null) {
            return loginManager.hasLogin();
        }
        return false;
    }

    /**
     * Waits only 1 ms for the page's share content and dispatches a non-empty answer at once. On a
     * timeout, an error or an empty answer, the Consumer below dispatches the value instead. A
     * page without IGetShareContent, or one whose getShareContent throws, leaves future null, and
     * nothing is shared.
     */
    private void shareWithCurrentContent(String currentSpmb, String imgPah) {
        CompletableFuture<String> future = null;

        Activity curActivity = RunningPageStack.getTopActivity();
        if (curActivity instanceof IGetShareContent) {
            try {
                future = ((IGetShareContent) curActivity).getShareContent();
                String shareParamsJsonStr = future.get(1, TimeUnit.MILLISECONDS);
                if (shareParamsJsonStr.length() > 0) {
                    dispatchSnapshotShare(shareParamsJsonStr, currentSpmb, imgPah);
                    return;
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }

        if (future == null) {
            return;
        }
        //使用future
        future.L(new Consumer<String>() {
            @Override
            public void accept(String shareParamsJsonStr) {
                dispatchSnapshotShare(shareParamsJsonStr, currentSpmb, imgPah);
            }
        });
    }

    /**
     * Opens the snapshot page only when the current spm B and the params' spm_b are both non-empty
     * and the first contains the second. For example, "page123" with spm_b "page12" passes, while
     * an empty currentSpmb opens nothing.
     */
    private void dispatchSnapshotShare(String shareParamsJsonStr, String currentSpmb, String imgPah) {
        try {
            Object parse = JSON.parse(shareParamsJsonStr);
            if (parse instanceof String) {
                shareParamsJsonStr = (String) parse;
            }
            JSONObject data = JSON.parseObject(shareParamsJsonStr);
            if (data != null) {
                String shareImgUrl = data.getString("biz_image_url");
                String specB = data.getString("spm_b");
                String url = data.getString("url");
                if (!TextUtils.isEmpty(currentSpmb) && !TextUtils.isEmpty(specB) && currentSpmb.contains(specB)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("snapshot_spm", specB);
                    bundle.putString("snapshot_feedback_url", data.getString("snapshot_feedback_url"));
                    // With a business image, the page url is added only when it is non-empty.
                    // Without one, it is put as given, even if null. The local screenshot path
                    // goes into snapshot_image_url in both cases.
                    if (!TextUtils.isEmpty(shareImgUrl)) {
                        if (url != null && !TextUtils.isEmpty(url)) {
                            bundle.putString("snapshot_page_url", url);
                        }
                        bundle.putString("snapshot_image_url", imgPah);
                        bundle.putString("biz_image_url", shareImgUrl);
                    } else {
                        bundle.putString("snapshot_page_url", url);
                        bundle.putString("snapshot_image_url", imgPah);
                    }
                    openSnapshotPage(bundle, data);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

}
