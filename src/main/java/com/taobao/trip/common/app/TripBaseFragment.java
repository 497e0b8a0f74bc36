/*
 * Base fragment that ties page navigation, page-view tracking, login broadcasts, dialogs and a
 * config-driven marketing overlay into the standard fragment lifecycle. Lifecycle overrides
 * forward each step to LifecycleDispatcher, register a login receiver in onCreate and drop it in
 * onDestroy, and pair trackPageEnter with trackPageLeave through the mHasEnter flag so each visit
 * is reported once. Navigation calls go through an IPageSwitcher, taken lazily from the host
 * activity, and fall back to NavHelper when none exists; outgoing arguments carry the _prism_lk
 * value under KEY_LK. Dialog, toast and progress helpers hand off to TripBaseActivity when the
 * host is one and otherwise use the UIHelper built in onAttach, so onAttach must run before they
 * can show anything.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.floating.FeedBackDisplay;
import com.taobao.trip.common.app.floating.PopLayerDisplay;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.tabaspage.ITabAsPageTrackImpl;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.common.util.Utils;
import com.ut.mini.UTPageHitHelper;

import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripBaseFragment extends Fragment implements ITabAsPageTrackImpl {

    //是否默认在新 Activity 中打开页面
    public static boolean mOpenPageWithNewActivity = true;
    private static final String TAG = TripBaseFragment.class.getSimpleName();
    /**
     * Bundle key under which the serialized _prism_lk value travels between pages; read in
     * initPrismLk and written in mergePrismLkArgs.
     */
    private static final String KEY_LK = "_prism_lk";
    /**
     * Shared by all instances; showMarketingView only ever sets it to true, so once the remote or
     * local config turns it on it stays on for the rest of the process.
     */
    private static boolean sShowGlobalMarketView = false;

    /**
     * Set in onAttach and cleared in onDetach; dialog, toast and navigation helpers check it for
     * null or finishing before use.
     */
    protected Activity mAct;
    private mivevan.android.appcompat.UIHelper mUIHelper;
    private mivevan.android.appcompat.UIHelper.onDialogCancelListener dialogCancelListener;
    private IPageSwitcher mPageSwitcher;
    private String mPageName;
    private String mSpmCnt;
    private String mHostPage;
    private String mOpenPageName;
    private onFragmentFinishListener mFragmentFinishListener;
    private OnFragmentResultListener mOnFragmentResultListener;
    /**
     * Set in onActivityCreated when restoring from saved state and cleared at the end of the next
     * onResume.
     */
    private boolean mIsRestore;
    /**
     * Stored by openPageForResultWithNewFragmentManager and echoed back to the opener by
     * setFragmentResult.
     */
    private int mRequestCode;
    public boolean mIsFragmentFinish = false;
    /**
     * Shared by the gap check and every navigation method, which all overwrite it with the current
     * time.
     */
    private long mOpenPageTime = 0L;
    /**
     * Armed in onCreate and disarmed by the first trackPageLoad, so load time is reported once per
     * creation.
     */
    private boolean isNeedTrackPageLoaded = false;
    private long mOnCreateTime = 0;

    public enum Anim {
        none,// 无动画
        city_guide,// 城市指南类动画
        present,// modal 类动画
        slide,// 上部分从右侧进入，右侧退出
        fade,// 淡入淡出
        zoom_out,// 放大消失
        slide_inverse,// 下部分从左侧进入,左侧退出
    }

    public interface OnFragmentResultListener {
        void onFragmentResult(int requestCode, int resultCode, Intent data);
    }

    public interface onFragmentFinishListener {
        void onFragmentResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Debounces repeated opens of the same page: the call is rejected only when the name equals
     * the last accepted one and less than 500 ms passed. Example: "list" accepted at t=1000 ms,
     * "list" at 1300 is rejected (300 < 500) and leaves the stored time alone, while "list" at
     * 1600 passes (600) and becomes the new reference. A null name always passes. openPage also
     * updates mOpenPageTime without changing the stored name, which shortens this window for the
     * same page.
     */
    private boolean checkGapTime(String pageName) {
        boolean result = true;
        long now = System.currentTimeMillis();
        if (pageName != null && pageName.equals(mOpenPageName) && Math.abs(now - mOpenPageTime) < 500) {
            result = false;
            UniApi.getLogger().w(TAG, "GapTime is too short.");
        } else {
            mOpenPageName = pageName;
            mOpenPageTime = now;
        }
        return result;
    }

    /**
     * Receives the login broadcasts registered in registerLoginReceiver and turns each action into
     * one of the protected onLogin/onLogout hooks for subclasses to override.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            // The filter only lists LoginAction names, so the incoming action string maps back to
            // an enum constant.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == null) {
                return;
            }

            // The request code is not carried by the intent; it is read from the static field on
            // LoginUtils, so every fragment listening receives the same value.
            int requestCode = LoginUtils.requestCode;
            UniApi.getLogger().d(TAG, "Login1 requestCode = " + requestCode + ",action:" + action);
            switch (action) {
                case NOTIFY_LOGIN_SUCCESS:
                    onLoginSuccess(requestCode);
                    break;
                case NOTIFY_LOGIN_CANCEL:
                    onLoginCancel(requestCode);
                    break;
                case NOTIFY_LOGIN_FAILED:
                    onLoginFail(requestCode);
                    break;
                case NOTIFY_LOGOUT:
                    onLogoutSuccess(requestCode);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Order matters: mAct and mUIHelper must exist before setPageNameForMtop and before any
        // dialog or toast helper is called.
        super.onAttach(activity);
        LifecycleDispatcher.get().onFragmentAttach(this, activity);
        this.mAct = activity;
        mUIHelper = new mivevan.android.appcompat.UIHelper(mAct);
        setPageNameForMtop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);
        // Start time for trackPageLoad; the difference to its first call is reported as the page
        // load cost.
        mOnCreateTime = System.currentTimeMillis();
        initPrismLk();
        isNeedTrackPageLoaded = true;
        UniApi.getLogger().d("TBS.Page", "------TBS.Page.create( " + getPageName() + " )-------");

        // Registered on the application context, so the receiver outlives the view and has to be
        // removed explicitly in onDestroy.
        registerLoginReceiver();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LifecycleDispatcher.get().onFragmentCreateView(this, inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleDispatcher.get().onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        // Cleared on every resume so a fragment that comes back after being finished is treated as
        // live again.
        mIsFragmentFinish = false;
        super.onResume();
        LifecycleDispatcher.get().onFragmentResumed(this);

        if (!mIsRestore) {
            Bundle args = getArguments();
        }

        // Shows the global marketing view for this page; the second name comes from the activity's
        // current fragment, which may differ from this one.
        showMarketingView(getFusionPageName(), getMarketingFusionPageName(), getAttachActivity());

        // The restore flag only holds for the first resume after onActivityCreated saw saved
        // state.
        mIsRestore = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleDispatcher.get().onFragmentStarted(this);
    }

    protected void onLoginSuccess(int requestCode) {
        UniApi.getLogger().d(TAG, "onLoginSuccess");
    }

    protected void onLoginFail(int requestCode) {
        UniApi.getLogger().d(TAG, "onLoginFail");
    }

    protected void onLoginCancel(int requestCode) {
        UniApi.getLogger().d(TAG, "onLoginCancel");
    }

    protected void onLogoutSuccess(int requestCode) {
        UniApi.getLogger().d(TAG, "onLogoutSuccess");
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleDispatcher.get().onFragmentPaused(this);
        // A leave is reported when the fragment is being removed, or when the host
        // TripBaseActivity has no active fragment; pages with a host page name always report it.
        // trackPageLeave is guarded by mHasEnter, so overlapping calls still report one leave per
        // enter.
        boolean isCurrentPageLeave = false;
        if (isRemoving()) {
            isCurrentPageLeave = true;
            trackPageLeave();
        } else if (mAct instanceof TripBaseActivity) {
            Fragment activeFragment = ((TripBaseActivity) mAct).getActiveFragment();
            if (activeFragment == null) {
                isCurrentPageLeave = true;
                trackPageLeave();
            }
        }
        if (mHostPage != null && !isCurrentPageLeave) {
            trackPageLeave();
        }

        removeMarketingView(getFusionPageName(), getAttachActivity());
        // Drops the marketing config listener that showMarketingView adds on every resume, so
        // listeners do not pile up across pause/resume cycles.
        UniApi.getConfigCenter().removeConfigUpdateListener("alitrip_marketing", "show_global_marketing");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.get().onFragmentSaveInstanceState(this, outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.get().onFragmentStopped(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Marked finished before teardown so code running during destruction can tell the page is
        // going away.
        mIsFragmentFinish = true;
        // Pairs with registerLoginReceiver in onCreate; unregistering here stops login callbacks
        // reaching a destroyed fragment.
        unregisterLoginReceiver();
        super.onDestroy();
        PopLayerDisplay.removePoplayer(getAttachActivity());
        LifecycleDispatcher.get().onFragmentDestroyed(this);
        UniApi.getConfigCenter().removeConfigUpdateListener("alitrip_marketing", "show_global_marketing");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.get().onFragmentDetach(this);
        // Cleared so helpers guarded by mAct do nothing once the fragment is detached.
        mAct = null;
    }

    /**
     * Entry point for a page becoming visible: reports the page enter, re-checks the marketing
     * view and refreshes the tracking page name.
     */
    public void onPageResume() {
        trackPageEnter();
        // 首页的activity弹出处理
        checkHomeActivityPopView();

        setPageNameForMtop();
    }

    /**
     * 上报从 onCreate 到首次调用时的页面加载耗时，只上报一次
     */
    public void trackPageLoad() {
        // mOnCreateTime > 0 guarantees onCreate ran; e.g. created at 10 000 ms and first called at
        // 10 350 ms reports a cost of 350 ms, and later calls report nothing.
        if (isNeedTrackPageLoaded && mOnCreateTime > 0) {
            isNeedTrackPageLoaded = false;
            long timeCost = System.currentTimeMillis() - mOnCreateTime;
            UniApi.getLogger().d("TripBaseFragment", "TEST_OPEN_TIME___END pagename:" + getFusionPageName() + ",cost:" + timeCost);
            TripUserTrack.getInstance().trackPagePerformance(getFusionPageName(), timeCost);
        }
    }

    /**
     * Reports a page leave only if an enter is pending, then clears the flag so the next leave
     * waits for another trackPageEnter.
     */
    protected void trackPageLeave() {
        if (!mHasEnter) {
            return;
        }
        mHasEnter = false;
        Bundle args = getArguments();
        HashMap<String, String> map = new HashMap<>();
        // Any "ut-map" HashMap passed in the page arguments is copied into the properties sent
        // with the leave event.
        if (args != null && args.containsKey("ut-map")) {
            HashMap udmap = (HashMap) args.get("ut-map");
            map.putAll(udmap);
        }
        // Tab fragments acting as pages add a "skipbk" property of "1" to the page before the
        // leave is reported.
        if (isTabFragmentAsPage()) {
            HashMap<String, String> prop = new HashMap<String, String>();
            prop.put("skipbk", "1");
            UTPageHitHelper.getInstance().updatePageProperties(prop);
        }
        TripUserTrack.getInstance().trackPageLeave(getActivity(), map);
        UniApi.getLogger().d(TAG, "onTabFragmentPageLeave trackPageLeave " + this.getClass().getSimpleName() + " | " + this.getPageSpmCnt() + " args = " + args);

    }

    /**
     * Reports a page enter once per visit and only while attached to an activity, since the
     * tracker needs it; the page name and getPageSpmCnt value are sent together.
     */
    protected void trackPageEnter() {
        if (!mHasEnter && null != getActivity()) {
            mHasEnter = true;
            Bundle args = getArguments();
            if (isTabFragmentAsPage()) {
                TripUserTrack.getInstance().setObjName(this.getClass().getName());
                if (!mOnLineMonitorPageReNamed) {
                    mOnLineMonitorPageReNamed = true;
                }
            }
            TripUserTrack.getInstance().trackPageEnter(getActivity(), getPageName(), args);
            TripUserTrack.getInstance().updatePageSpmCnt(getActivity(), getPageSpmCnt(), getPageName());
            UniApi.getLogger().d(TAG, "onTabFragmentPageEnter trackPageEnter " + this.getClass().getSimpleName() + " | " + this.getPageSpmCnt() + " args = " + args);
        }
    }

    /**
     * Lets the arguments Bundle unparcel classes with the activity's class loader before another
     * page reads it; null arguments are left alone.
     */
    private void updateBundleClassLoader(Bundle args) {
        if (args == null) return;
        if (getActivity() != null) {
            args.setClassLoader(getActivity().getClassLoader());
        }
    }

    /**
     * Maps this enum onto NavHelper.Anim by constant name; a null anim or a name NavHelper lacks
     * throws, and either case falls back to city_guide.
     */
    private NavHelper.Anim convertAnim(Anim anim) {
        try {
            return NavHelper.Anim.valueOf(anim.name());
        } catch (Exception e) {
            return NavHelper.Anim.city_guide;
        }
    }

    /**
     * 打开新页面
     *
     * @param pageName
     * @param args     页面参数
     * @return 当前Activity 或 当前Activity 的Fragment
     */
    public final Fragment openPage(String pageName, Bundle args, Anim anim) {
        return openPage(mOpenPageWithNewActivity, pageName, args, anim, true);
    }

    public final Fragment openPage(boolean newActivity, String pageName, Bundle args, Anim anim) {
        return openPage(newActivity, pageName, args, anim, true);
    }

    /**
     * 打开新页面
     *
     * @param pageName   页面名
     * @param args       页面参数
     * @param anim       动画
     * @param checkLogin 是否需要登录检查
     * @return 当前Activity 或 当前Activity 的Fragment
     */
    public final Fragment openPage(String pageName, Bundle args, Anim anim, boolean checkLogin) {
        return openPage(mOpenPageWithNewActivity, pageName, args, anim, checkLogin);
    }

    /**
     * 打开新页面
     *
     * @param newActivity true 在新Activity 中打开目标 Fragment
     * @param pageName    页面名
     * @param args        页面参数
     * @param anim        动画
     * @param checkLogin  是否需要登录检查
     * @return 当前Activity 或 当前Activity 的Fragment
     * 返回null, 页面以新Activity 方式展示
     */
    public final Fragment openPage(boolean newActivity, String pageName, Bundle args, Anim anim, boolean checkLogin) {
        // A null page name is only logged and yields null; no page is opened.
        if (null == pageName) {
            UniApi.getLogger().d(TAG, "pageName is null");
            return null;
        }

        long now = System.currentTimeMillis();
        mOpenPageTime = now;
        // Switcher path: the arguments get the _prism_lk value merged in and the switcher decides
        // whether a Fragment instance comes back. The NavHelper fallback passes the arguments as
        // given and always returns null. No gap check runs in this method.
        IPageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            args = mergePrismLkArgs(args);
            return switcher.openPage(new PageSwitchBean(pageName, args, anim, newActivity, checkLogin));
        } else {
            NavHelper.openPage(mAct, pageName, args, convertAnim(anim));
        }
        return null;
    }

    @Nullable
    public Fragment gotoPage(String pageName, Bundle args, Anim anim) {
        return gotoPage(mOpenPageWithNewActivity, pageName, args, anim);
    }

    @Nullable
    public Fragment gotoPage(boolean newActivity, String pageName, Bundle args, Anim anim) {
        // gotoPage and openPageForResult are debounced through checkGapTime; a rejected call
        // returns null and opens nothing.
        boolean canOpen = checkGapTime(pageName);
        if (!canOpen) {
            return null;
        }

        long now = System.currentTimeMillis();
        mOpenPageTime = now;
        // Unlike openPage, the merge happens before the switcher check, so the NavHelper fallback
        // also receives the _prism_lk value.
        args = mergePrismLkArgs(args);
        IPageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            return switcher.gotoPage(new PageSwitchBean(pageName, args, anim, newActivity));
        } else {
            NavHelper.gotoPage(mAct, pageName, args, convertAnim(anim));
        }
        return null;
    }

    /**
     * 支持Fragment 回调
     *
     * @param requestCode
     * @param pageName
     * @param args
     * @param anim
     * @return 返回 Fragment 实例
     */
    @Nullable
    public final Fragment openPageForResult(String pageName, Bundle args, Anim anim, int requestCode) {
        return openPageForResult(mOpenPageWithNewActivity, pageName, args, anim, requestCode);
    }

    /**
     * 支持Fragment 回调
     *
     * @param newActivity  true 在新Activity 中打开目标 Fragment
     * @param pageName     页面名
     * @param args         页面参数
     * @param anim         动画
     * @param requestCode
     * @return 当前Activity 或 当前Activity 的Fragment
     * 返回null, 页面以新Activity 方式展示
     */
    @Nullable
    public final Fragment openPageForResult(boolean newActivity, String pageName, Bundle args, Anim anim, int requestCode) {
        boolean canOpen = checkGapTime(pageName);
        if (!canOpen) {
            return null;
        }

        long now = System.currentTimeMillis();
        mOpenPageTime = now;
        args = mergePrismLkArgs(args);
        IPageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            // The request code rides in the switch bean, and this fragment is passed as the
            // receiver of the result.
            PageSwitchBean bean = new PageSwitchBean(pageName, args, anim, newActivity);
            bean.setRequestCode(requestCode);
            return switcher.openPageForResult(bean, this);
        } else {
            NavHelper.openPageForResult(mAct, pageName, args, convertAnim(anim), requestCode);
        }
        return null;
    }

    /**
     * 关闭当前fragment
     */
    public void popToBack(boolean animated) {
        // Delegates to the two-argument form with no target, which pops the current page.
        popToBack(null, null);
    }

    public void popToBack() {
        popToBack(true);
    }

    /**
     * 关闭当前Fragment,并且，像目标页传递数据
     *
     * @param pageName 目标 fragment pagename
     * @param args     传递的参数
     */
    public final void popToBack(String pageName, Bundle args) {
        // With a target name: if findPage locates it, the switcher goes to that page with args;
        // otherwise it just pops the current page. Without a switcher, NavHelper handles all three
        // cases.
        IPageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            if (pageName == null) {
                switcher.popPage();
            } else {
                boolean find = findPage(pageName);
                if (find) {
                    switcher.gotoPage(new PageSwitchBean(pageName, args));
                } else {
                    switcher.popPage();
                }
            }
        } else {
            NavHelper.popToBack(mAct, pageName, args);
        }
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setFragmentFinishListener(onFragmentFinishListener listener) {
        this.mFragmentFinishListener = listener;
    }

    /**
     * Called by the opened page to hand its result back; it reaches the opener only if
     * setFragmentFinishListener was wired, using the request code stored by setRequestCode.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        if (mFragmentFinishListener != null) {
            mFragmentFinishListener.onFragmentResult(mRequestCode, resultCode, data);
        }
    }

    public void setOnFragmentResultListener(OnFragmentResultListener listener) {
        this.mOnFragmentResultListener = listener;
    }

    /**
     * Receives results from pages this fragment opened and forwards them to the listener set via
     * setOnFragmentResultListener; without one the result is dropped.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (mOnFragmentResultListener != null) {
            mOnFragmentResultListener.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onTabFragmentPageEnter() {
        // Tab-page tracking only works when a subclass returns true from isTabFragmentAsPage;
        // otherwise only a warning is logged.
        if (isTabFragmentAsPage()) {
            UniApi.getLogger().d("ActivityLifecycleAgent", "onTabFragmentPageEnter");
            trackPageEnter();
            Activity activity = this.getAttachActivity();
            // 未 attach 时，从 FragmentManager 中的第一个 Fragment 取 Activity
            if (activity == null && getFragmentManager() != null) {
                List<Fragment> fragments = getFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    activity = fragments.get(0).getActivity();
                }
            }
            // Feedback and poplayer views are shown with the page's getSpmCnt value; the activity
            // may be null if neither lookup found one.
            FeedBackDisplay.showFeedback(activity, getSpmCnt(), getArguments());
            PopLayerDisplay.showPoplayer(activity, getSpmCnt(), getArguments());
        } else {
            UniApi.getLogger().w(TAG, "SpecialSpm not open, trackPageEnter not works, are you sure to overRight isTabFragmentAsPage?");
        }
    }

    /**
     * if set {@link #isTabFragmentAsPage()} to true, this method control trackpage
     */
    @Override
    public final void onTabFragmentPageLeave() {
        if (isTabFragmentAsPage()) {
            // Mirrors onTabFragmentPageEnter: reports the leave and removes the feedback view for
            // tab pages only.
            trackPageLeave();
            FeedBackDisplay.removeFeedback();
        } else {
            UniApi.getLogger().w(TAG, "SpecialSpm not open, trackPageLeave not works, are you sure to overRight isTabFragmentAsPage?");
        }
    }

    @Override
    public boolean isTabFragmentAsPage() {
        // Defaults to false, which routes tracking through the regular lifecycle; subclasses
        // return true to make tab switches drive onTabFragmentPageEnter and
        // onTabFragmentPageLeave.
        return false;
    }

    /**
     * True between a reported page enter and its matching leave; checked by both tracking methods.
     */
    private boolean mHasEnter = false;
    private boolean mOnLineMonitorPageReNamed = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pages inside a host page only remove the poplayer when hidden and do not report a leave
        // here; other pages report a leave on hide.
        if (mHostPage != null) {
            if (hidden) {
                PopLayerDisplay.removePoplayer(getAttachActivity());
            }
            return;
        }
        if (hidden) {
            trackPageLeave();
        }
    }

    public void onFragmentDataReset(Bundle args) {
    }

    /**
     * Reads the JSON string stored under KEY_LK in the arguments and parses it with fastjson; any
     * parse failure is logged and the previous value is kept.
     */
    private void initPrismLk() {
        Bundle args = getArguments();
        if (args != null) {
            try {
                String prismLk = args.getString(KEY_LK, null);
                UniApi.getLogger().d(TAG, "tripprism:initPrismLk:" + prismLk);
                _prism_lk = JSON.parse(prismLk);
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
    }

    /**
     * Parsed result of the incoming KEY_LK string, passed on to every page opened through
     * mergePrismLkArgs.
     */
    private Object _prism_lk = null;

    public Object getPrismLk() {
        return _prism_lk;
    }

    public void setPrismLk(Object obj) {
        _prism_lk = obj;
    }

    /**
     * Adds moduleName with its JSON text as a plain string entry of the existing object; nothing
     * happens when no value is set yet or either argument is empty.
     */
    public void setExtraPrismLk(String moduleName, String jsonStrValue) {
        if (_prism_lk != null && !TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(jsonStrValue)) {
            JSONObject json = (JSONObject) _prism_lk;
            json.put(moduleName, jsonStrValue);
            _prism_lk = json;
        }
    }

    /**
     * Serializes the current _prism_lk value back to JSON and writes it under KEY_LK, creating a
     * Bundle when args is null and replacing any value already there. With no value set, args is
     * returned unchanged, possibly null. Synchronized on this, the same lock getPageSwitcher uses.
     */
    private synchronized Bundle mergePrismLkArgs(Bundle args) {
        if (_prism_lk == null) {
            return args;
        }
        if (args == null) {
            args = new Bundle();
        }
        String prismLk = JSON.toJSONString(_prism_lk);
        UniApi.getLogger().d(TAG, "tripprism:synchronized_mergePrismLkArgs:" + prismLk);
        args.putString(KEY_LK, prismLk);
        return args;
    }

    @Override
    public final String getSpmCnt() {
        return getPageSpmCnt();
    }

    /**
     * 重写点击返回事件
     */
    public void onActionbarHomeBack() {
        popToBack();
    }

    /**
     * Subclasses override this to provide the value used by getSpmCnt, tracking and poplayers; by
     * default it returns the field, which this class never assigns.
     */
    protected String getPageSpmCnt() {
        return mSpmCnt;
    }

    /**
     * Subclasses may override this; getFusionPageName and trackPageEnter read the page name
     * through it.
     */
    protected String getPageName() {
        return mPageName;
    }

    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public void setPageSwitcher(IPageSwitcher switcher) {
        this.mPageSwitcher = switcher;
    }

    /**
     * 延迟获取 PageSwitcher
     *
     * @return
     */
    public IPageSwitcher getPageSwitcher() {
        // Lazily adopts the host activity as switcher when it implements IPageSwitcher; a switcher
        // set explicitly or adopted earlier is kept, including after onDetach clears mAct.
        synchronized (this) {
            if (mPageSwitcher == null && mAct != null) {
                if (mAct instanceof IPageSwitcher) {
                    mPageSwitcher = (IPageSwitcher) mAct;
                }
            }
        }
        return mPageSwitcher;
    }

    /**
     * 在指定的 FragmentManager 中打开页面
     *
     * @param manager
     * @param pageName
     * @param args
     * @param animations
     * @return
     */
    @Nullable
    public Fragment openPageWithNewFragmentManager(FragmentManager manager, String pageName, Bundle args, int[] animations, boolean checkLogin) {
        // Debounced by checkGapTime, then opened by FusionPageManager inside the given manager
        // with this fragment's activity; a rejected call returns null.
        boolean canOpen = checkGapTime(pageName);
        if (!canOpen) {
            return null;
        }

        updateBundleClassLoader(args);
        return FusionPageManager.getInstance().openPageWithNewFragmentManager(getActivity(), false, manager, pageName, args, animations, checkLogin, false);
    }

    /**
     * Opens a page in the given manager and wires its finish listener to this fragment's
     * onFragmentResult, so the child's setFragmentResult arrives here with requestCode. When the
     * open is rejected or returns null, nothing is wired.
     */
    public final Fragment openPageForResultWithNewFragmentManager(FragmentManager manager, String pageName, Bundle args, Anim anim, boolean checkLogin, int requestCode) {
        updateBundleClassLoader(args);
        // Converts the Anim value to the four-resource array from getAnimations.
        TripBaseFragment fragment = (TripBaseFragment) openPageWithNewFragmentManager(manager, pageName, args, getAnimations(anim), checkLogin);
        if (fragment != null) {
            fragment.setRequestCode(requestCode);
            final TripBaseFragment opener = this;
            fragment.setFragmentFinishListener(new onFragmentFinishListener() {
                @Override
                public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                    opener.onFragmentResult(requestCode, resultCode, data);
                }
            });
        }
        return fragment;
    }

    private void alert(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                       String negative, DialogInterface.OnClickListener negativeListener, Boolean cancelable) {
        alert(title, message, null, positive, positiveListener, negative, negativeListener, cancelable);
    }

    private void alert(final String title, final String msg,
                       final String otherMsg,
                       final String positive,
                       final DialogInterface.OnClickListener positiveListener,
                       final String negative,
                       final DialogInterface.OnClickListener negativeListener,
                       final Boolean isCanceledOnTouchOutside) {
        // Checked twice: here to avoid posting for a finished activity, and again inside the
        // Runnable because the activity can finish or detach before the posted code runs.
        if (mAct == null || mAct.isFinishing()) {
            return;
        }

        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAct == null || mAct.isFinishing()) {
                    return;
                }
                try {
                    new AlertDialogBuilder(mAct)
                            .setTitle(title)
                            .setMessage(TextUtils.isEmpty(msg) ? " " : Html.fromHtml(msg))
                            .setOtherMessage(otherMsg)
                            .setCancelable(isCanceledOnTouchOutside)
                            .setPositiveButton(positive, positiveListener)
                            .setNegativeButton(negative, negativeListener)
                            .show();
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }

            }
        });

    }

    public void alertCustomDialog(String title, String msg,
                                  String positive,

                                  final View.OnClickListener positiveListener,
                                  String negative,
                                  final View.OnClickListener negativeListener) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // A TripBaseActivity host shows the dialog itself; other hosts use the UIHelper built in
        // onAttach with cancelable false.
        if (mAct instanceof TripBaseActivity) {
            ((TripBaseActivity) mAct).alertCustomDialog(title, msg, positive, positiveListener, negative, negativeListener);
        } else {
            mUIHelper.showCustomDialogCancelable(title, msg, positive, positiveListener, negative, negativeListener, false);
        }
    }

    public void alertCustomDialog(String title, String msg,
                                  String positive,

                                  final View.OnClickListener positiveListener,
                                  String negative,
                                  final View.OnClickListener negativeListener, Boolean cancelable) {
        // Passes null as the other-message text.
        alertCustomDialog(title, msg, null, positive, positiveListener, negative, negativeListener, cancelable);
    }

    public void alertCustomDialog(final String title,

                                  final String message,
                                  final String otherMessage,

                                  final String positive,

                                  final View.OnClickListener positiveListener,
                                  final String negative,
                                  final View.OnClickListener negativeListener, final Boolean cancelable) {
        // Passes null as the SpannableString, so only the plain message is used.
        alertCustomDialog(title, message, null, otherMessage, positive, positiveListener, negative, negativeListener, cancelable);
    }

    public void alertCustomDialog(final String title, final String message, final SpannableString sp,
                                  final String otherMessage,

                                  final String positive,

                                  final View.OnClickListener positiveListener,
                                  final String negative,
                                  final View.OnClickListener negativeListener, final Boolean cancelable) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        if (mAct instanceof TripBaseActivity) {
            ((TripBaseActivity) mAct).alertCustomDialog(title, message, sp, otherMessage, positive, positiveListener, negative, negativeListener, cancelable);
        } else {
            mUIHelper.showCustomDialogInternal(title, message, sp, otherMessage, positive, positiveListener, negative, negativeListener, cancelable);
        }
    }

    public void showAlertDialog(String title, String msg,

                                String positive,

                                DialogInterface.OnClickListener positiveListener,
                                String negative,
                                DialogInterface.OnClickListener negativeListner) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // On a non-TripBaseActivity host this falls back to the cancelable form with false and no
        // other message.
        if (mAct instanceof TripBaseActivity) {
            ((TripBaseActivity) mAct).alert(title, msg, positive, positiveListener, negative, negativeListner);
        } else {
            showAlertDialog(title, msg, positive, positiveListener, negative, negativeListner, false);
        }
    }

    public void showAlertDialog(String title, String msg,
                                String positive,

                                DialogInterface.OnClickListener positiveListener,
                                String negative,
                                DialogInterface.OnClickListener negativeListner, Boolean cancelable) {
        showAlertDialog(title, msg, null, positive, positiveListener, negative, negativeListner, cancelable);
    }

    public void showAlertDialog(String title, String msg, String otherMsg,
                                String positive,

                                DialogInterface.OnClickListener positiveListener,
                                String negative,
                                DialogInterface.OnClickListener negativeListner, Boolean cancelable) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // All alert overloads end here: TripBaseActivity hosts use their own alert, others use the
        // private alert that posts to the UI thread.
        if (mAct instanceof TripBaseActivity) {
            ((TripBaseActivity) mAct).alert(title, msg, otherMsg, positive, positiveListener, negative, negativeListner, cancelable);
        } else {
            alert(title, msg, otherMsg, positive, positiveListener, negative, negativeListner, cancelable);
        }
    }

    public void dismissProgressDialog() {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // Hides whichever progress dialog the matching showProgressDialog opened, on the activity
        // or on the UIHelper.
        if (mAct instanceof TripBaseActivity) {
            ((TripBaseActivity) mAct).dismissProgressDialog();
        } else {
            if (mUIHelper != null) {
                mUIHelper.dismissDialog();
            }
        }
    }

    public void showProgressDialog() {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        if (mAct instanceof TripBaseActivity) {
            TripBaseActivity activity = (TripBaseActivity) mAct;
            activity.showProgressDialog("");
            // The cancel listener from setDialogCancelListener is applied only on TripBaseActivity
            // hosts; the UIHelper fallback shows the dialog without it.
            if (this.dialogCancelListener != null) {
                activity.setDialogCancelListener(this.dialogCancelListener);
            }
        } else {
            if (mUIHelper != null) {
                mUIHelper.showProgress("");
            }
        }
    }

    public void showProgressDialog(String message) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        if (mAct instanceof TripBaseActivity) {
            TripBaseActivity activity = (TripBaseActivity) mAct;
            activity.showProgressDialog(message);
            if (this.dialogCancelListener != null) {
                activity.setDialogCancelListener(this.dialogCancelListener);
            }
        } else {
            if (mUIHelper != null) {
                mUIHelper.showProgress(message);
            }
        }
    }

    public void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        if (mAct instanceof TripBaseActivity) {
            TripBaseActivity activity = (TripBaseActivity) mAct;
            // This form passes the cancelable flag and the cancel listener straight through
            // instead of using dialogCancelListener.
            activity.showProgressDialog(message, cancelable, listener);
        } else {
            if (mUIHelper != null) {
                mUIHelper.showProgressDialog(message, cancelable, listener, true);
            }
        }
    }

    public void setDialogCancelListener(mivevan.android.appcompat.UIHelper.onDialogCancelListener listener) {
        this.dialogCancelListener = listener;
    }

    public void toast(int resId, int duration) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // The resource id is resolved against the activity, so it must be a string resource.
        mivevan.android.appcompat.UIHelper.showToast(mAct, mAct.getString(resId), duration);
    }

    public void toast(String message, int duration) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        mivevan.android.appcompat.UIHelper.showToast(mAct, message, duration);
    }

    public void toast(String title, String message, int duration) {
        // Uses -1 as the icon id; the icon is not shown by the four-argument form.
        toast(-1, title, message, duration);
    }

    public void toast(int iconId, String message, int duration) {
        toast(iconId, "", message, duration);
    }

    public void toast(int iconId, String title, String message, int duration) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // Shows the title when it is non-empty and the message otherwise; e.g. toast(-1, "",
        // "Saved", d) shows "Saved" and toast(-1, "Done", "Saved", d) shows "Done".
        mivevan.android.appcompat.UIHelper.showToast(mAct, TextUtils.isEmpty(title) ? message : title, duration);
    }

    /**
     * 查找页面 sPageName
     *
     * @param sPageName
     * @return
     */
    public boolean findPage(String sPageName) {
        // A null name is logged and reported as not found; popToBack relies on this to decide
        // between going to a page and popping.
        if (null == sPageName) {
            UniApi.getLogger().d(TAG, "pageName is null");
            return false;
        }

        IPageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            return switcher.findPage(sPageName);
        } else {
            return NavHelper.findPage(sPageName);
        }
    }

    /**
     * 判断回退栈顶部的页面是否为 pageName
     */
    public boolean isFragmentTop(String pageName) {
        IPageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            return switcher.isFragmentTop(pageName);
        }
        // Without a switcher the check only works when this fragment's activity is the top running
        // TripBaseActivity; it compares the name of the last back-stack entry ignoring case, e.g.
        // with 3 entries it reads index 2.
        Activity activity = RunningPageStack.getTopActivity();
        if (activity instanceof TripBaseActivity && activity == mAct) {
            FragmentManager manager = ((TripBaseActivity) activity).getSupportFragmentManager();
            if (manager != null) {
                int count = manager.getBackStackEntryCount();
                if (count >= 1 && manager.getBackStackEntryAt(count - 1).getName().equalsIgnoreCase(pageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Activity getAttachActivity() {
        return mAct;
    }

    private void registerLoginReceiver() {
        IntentFilter filter = null;
        try {
            // Every LoginAction name is added to the filter, so each action the receiver can map
            // is delivered; priority 1000 is applied to the filter.
            try {
                filter = new IntentFilter();
                LoginAction[] actions = LoginAction.values();
                for (LoginAction action : actions) {
                    filter.addAction(action.name());
                }
                filter.setPriority(1000);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
            // broadcasts sent inside the app reach it; older versions use the unflagged overload.
            if (Build.VERSION.SDK_INT >= 33) {
                StaticContext.getApplication().registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                StaticContext.getApplication().registerReceiver(mLoginReceiver, filter);
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    private void unregisterLoginReceiver() {
        try {
            if (mLoginReceiver != null) {
                // Unregistering a receiver that never registered throws; the surrounding catch
                // logs that case.
                StaticContext.getApplication().unregisterReceiver(mLoginReceiver);
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    public void setHostPage(String hostPage) {
        // A non-null host page changes how onPause and onHiddenChanged track leaves and poplayers.
        this.mHostPage = hostPage;
    }

    public String getHostPage() {
        return mHostPage;
    }

    public Map<String, String> getAdataMap() {
        return null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;

    }

    /**
     * Four animation resources per style: city_guide and slide give the same set, slide_inverse
     * mirrors it, and none, zoom_out or null give null.
     */
    protected int[] getAnimations(Anim anim) {
        if (anim == Anim.city_guide) {
            return new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right};
        } else if (anim == Anim.present) {
            return new int[]{R.anim.push_in_down, R.anim.push_out_down, R.anim.push_in_down, R.anim.push_out_down};
        } else if (anim == Anim.fade) {
            return new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out};
        } else if (anim == Anim.slide) {
            return new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right};
        } else if (anim == Anim.slide_inverse) {
            return new int[]{R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left};
        }
        return null;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * 获取页面名，部分首页的页面名会被映射为对应的 fusion 页面名
     *
     * @return
     */
    public String getFusionPageName() {
        // Returns mPageName when set. Otherwise it takes getPageName, which a subclass may
        // override, and renames four index page names, e.g. "Home_Index" becomes "home_main";
        // other names, or an empty one, are returned as they are.
        if (!TextUtils.isEmpty(mPageName)) {
            return mPageName;
        } else {
            String pageName = getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                if ("Discovery_Index".equals(pageName)) {
                    pageName = "discovery_home";
                } else if ("MyTrip_Index".equals(pageName)) {
                    pageName = "usercenter_home";
                } else if ("Journey_Index".equals(pageName)) {
                    pageName = "journey_home";
                } else if ("Home_Index".equals(pageName)) {
                    pageName = "home_main";
                }
            }
            return pageName;
        }
    }

    private void checkHomeActivityPopView() {
        showMarketingView(getFusionPageName(), getMarketingFusionPageName(), getAttachActivity());
    }

    /**
     * Asks the host TripBaseActivity for its current fragment's fusion page name; returns null for
     * other hosts or when there is no current fragment.
     */
    private String getMarketingFusionPageName() {
        if (getAttachActivity() != null && getAttachActivity() instanceof TripBaseActivity) {
            TripBaseFragment tripBaseFragment = ((TripBaseActivity) getAttachActivity()).getCurrentFragment();
            if (tripBaseFragment != null) {
                return tripBaseFragment.getFusionPageName();
            }
        }
        return null;
    }

    private void showMarketingView(String pageName, String gFusionPageName, Activity act) {
        UniApi.getLogger().d(TAG, "###showMarketView before... thisPageName = " + pageName + ",fusionPageName = " + gFusionPageName);
        // A new listener is registered on each call and is removed in onPause and onDestroy; a
        // pushed value of "true", after trimming and ignoring case, turns the shared flag on.
        UniApi.getConfigCenter().addConfigUpdateListener("alitrip_marketing", "show_global_marketing", "false", new ConfigUpdateCallback() {
            @Override
            public void onUpdate(String value) {
                if ("true".equalsIgnoreCase(value.trim())) {
                    sShowGlobalMarketView = true;
                }
            }
        });

        // When no pushed update has arrived yet, the locally stored config value decides, with
        // "false" as default.
        if (!sShowGlobalMarketView) {
            String localConfig = UniApi.getConfigCenter().getString("alitrip_marketing", "show_global_marketing", "false").trim();
            if ("true".equalsIgnoreCase(localConfig)) {
                sShowGlobalMarketView = true;
            }
        }

        if (sShowGlobalMarketView) {
            UniApi.getLogger().d(TAG, "###showMarketingView in common...");
            try {
                // The marketing manager is loaded by class name and reached through its static
                // getInstance and an instance show method; a missing class or method is caught and
                // logged, so the page works without it.
                Class cls = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");
                Method methodGetInstance = cls.getDeclaredMethod("getInstance");
                Object object = methodGetInstance.invoke(null);
                if (object != null) {
                    Method methodShow = cls.getDeclaredMethod("show", Activity.class, String.class, String.class);
                    methodShow.invoke(object, act, pageName, gFusionPageName);
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
                UniApi.getLogger().d(TAG, "###showMarketingView Exception = " + e.toString());
            }
        }
    }

    private void removeMarketingView(String pageName, Activity act) {
        // Reads the stored config directly rather than the static flag, so removal is skipped
        // whenever the current config is not "true".
        String localConfig = UniApi.getConfigCenter().getString("alitrip_marketing", "show_global_marketing", "false").trim();
        if (!"true".equalsIgnoreCase(localConfig)) {
            return;
        }

        UniApi.getLogger().d(TAG, "###showMarketingView in common...");
        try {
            Class cls = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");
            Method methodGetInstance = cls.getDeclaredMethod("getInstance");
            Object object = methodGetInstance.invoke(null);
            if (object != null) {
                // Same reflective lookup as showMarketingView, calling the two-argument remove
                // method instead.
                Method methodShow = cls.getDeclaredMethod("remove", Activity.class, String.class);
                methodShow.invoke(object, act, pageName);
            }
        } catch (Exception e1) {
            Log.w("StackTrace", e1);
            UniApi.getLogger().d(TAG, "###showMarketingView Exception = " + e1.toString());
        }
    }

    private void setPageNameForMtop() {
        UserTrackUtils.setPageNameForTrack(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
        // On restore, "open_page_time" is replaced with the current time and mIsRestore is set for
        // the next onResume.
        if (savedInstanceState != null) {
            Bundle args = getArguments();
            if (args != null) {
                try {
                    if (args.containsKey("open_page_time")) {
                        args.remove("open_page_time");
                    }
                    args.putLong("open_page_time", System.currentTimeMillis());
                } catch (Throwable e) {
                    UniApi.getLogger().warn(TAG, e);
                }
            }

            mIsRestore = true;
        }
        // Regular pages show the poplayer here; tab pages show it in onTabFragmentPageEnter
        // instead.
        if (!isTabFragmentAsPage()) {
            PopLayerDisplay.showPoplayer(getAttachActivity(), getSpmCnt(), getArguments());
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also forwards the result to PermissionsHelper so requests made through it get their
        // callbacks on this fragment.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Launch failures, such as no matching activity or a fragment that is not attached, are
        // logged instead of crashing.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    public Fragment openPage(FusionMessage message) {
        return openPage(message, true);
    }

    @Nullable
    public Fragment openPage(FusionMessage message, boolean checkLogin) {
        return openPage(mOpenPageWithNewActivity, message, checkLogin);
    }

    @Nullable
    public Fragment openPage(boolean newActivity, FusionMessage message) {
        return openPage(newActivity, message, true);
    }

    @Nullable
    public Fragment openPage(boolean newActivity, FusionMessage message, boolean checkLogin) {
        long now = System.currentTimeMillis();
        mOpenPageTime = now;
        // Only messages with the Page scheme are opened; null messages and other schemes are
        // logged as errors and return null.
        if (message != null && FusionMessage.SCHEME.Page == message.getScheme()) {
            // The message parameters become the Bundle, which then gets the _prism_lk value merged
            // in before either path runs.
            Bundle args = Utils.convertArguments(message.getParams());
            args = mergePrismLkArgs(args);
            IPageSwitcher switcher = getPageSwitcher();
            if (switcher != null) {
                return switcher.openPage(new PageSwitchBean(message.getActor(), args, message.getAnimations(), newActivity, checkLogin));
            } else {
                // The NavHelper fallback drops the message's animations and always returns null.
                NavHelper.openPage(mAct, message.getActor(), args);
                return null;
            }
        } else {
            UniApi.getLogger().e(TAG, "msg SCHEME is error or null");
            return null;
        }
    }

}
