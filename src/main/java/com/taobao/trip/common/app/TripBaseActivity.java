/*
 * Hosts page fragments inside one full-screen container and works out which page to open from the
 * launching intent, which is either a data URI or a page-switch bean sent as a parcelable or as
 * JSON. Fragment creation is delegated to FusionPageManager, and each back stack entry name
 * doubles as the page name. Navigation runs through gotoPage, openPage and popPage. gotoPage
 * either reuses a page already on the running activity stack, finishing the activities above it
 * and popping its back stack, or opens a new page through NavHelper. A pending fragment and
 * request code link startActivityForResult to onActivityResult. Finishing goes through
 * FinishDispatcher first, and backing out of the last activity opens the home page and finishes
 * this one 500 ms later.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.trip.common.app.agent.ActivityLifecycleRegisterManager;
import com.taobao.trip.common.app.floating.PopLayerDisplay;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.tabaspage.ITabAsPageWrapper;
import com.taobao.trip.common.app.track.TrackParams;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishDispatcher;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ListIterator;
import java.util.Stack;

public class TripBaseActivity extends FragmentActivity implements IPageSwitcher, IGetFinishDispatcher {
    private static final String TAG = TripBaseActivity.class.getSimpleName() + "_TAG";
    /**
     * Created in onCreate before super.onCreate, so it is null only before that point; most of the
     * dialog and toast wrappers below check for null and do nothing in that case.
     */
    private mivevan.android.appcompat.UIHelper mUIHelper;
    /**
     * Fragment that receives the next onActivityResult whose request code equals
     * mFragmentRequestCode; it is cleared once the result is delivered.
     */
    private TripBaseFragment mFragmentForResult;
    private int mFragmentRequestCode;
    /**
     * Set to this in onCreate so the back stack listener can look up the fragment container id for
     * this activity.
     */
    private Activity mAct;
    /**
     * True when onCreate receives saved state; init then skips opening a page, and finishActivity
     * always finishes instead of falling back to home.
     */
    private boolean mIsRestore;
    /**
     * Set after init opens the first page, so the first onResume does not call onPageResume a
     * second time; cleared at the end of every onResume.
     */
    private boolean mIsFirstIn;
    /**
     * Bound to the main looper, so posted work such as delayed finishes, back stack pops and
     * result delivery always runs on the UI thread.
     */
    private Handler mSafeHandler = new Handler(Looper.getMainLooper());
    /**
     * fragment stack back change listener
     */

    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener
            = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Fires on every push and pop; whenever entries remain, the fragment now sitting in
            // the container gets onPageResume, so a page uncovered by a pop refreshes itself.
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                TripBaseFragment topFra = (TripBaseFragment) manager.findFragmentById(FusionPageManager.getFragmentContainerId(mAct));
                if (topFra != null) {
                    topFra.onPageResume();

                }
            }
        }
    };

    /**
     * Optional wrapper that is told when the active fragment pauses or resumes; it stays null
     * until setTabAsPageWrapper is called.
     */
    private ITabAsPageWrapper mIPageWrapper = null;
    /**
     * Close-transition animation resources that loadActivityExitAnim fills in and finish passes to
     * overridePendingTransition; 0 means no animation.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    /**
     * The runnable calls the framework finish directly, which skips this class's finish override,
     * so a dispatched finish can complete without being dispatched again.
     */
    private final FinishDispatcher mFinishDispatcher = new FinishDispatcher(new Runnable() {
        @Override
        public void run() {
            TripBaseActivity.super.finish();
        }
    });

    /**
     * When the activity was restored or more activities are running, it is finished normally. The
     * last running activity instead opens home and finishes after a delay. The FusionPageManager
     * record is popped in every case, including a null activity.
     */
    private void finishActivity(TripBaseActivity activity, boolean anim) {
        if (activity != null) {
            if (mIsRestore || RunningPageStack.getActivityStack().size() > 1) {
                activity.finish();
            } else {
                openHomeDelayed(activity);
            }
        }
        FusionPageManager.getInstance().popBack();
    }

    /**
     * Walks the running stack from its top down and returns the nearest TripBaseActivity. For a
     * stack of [A (TripBaseActivity), B (other)] it returns A, and it returns null if none is
     * found.
     */
    public static TripBaseActivity getTopActivity() {
        Stack<Activity> stack = RunningPageStack.getActivityStack();
        for (ListIterator<Activity> iter = stack.listIterator(stack.size()); iter.hasPrevious(); ) {
            Activity activity = iter.previous();
            if (activity instanceof TripBaseActivity) {
                return (TripBaseActivity) activity;
            }
        }
        return null;
    }

    /**
     * Works out the page name, nickname, bundle, request code and back stack flag from the intent,
     * then opens the first fragment. Any exception is logged and the activity is finished.
     */
    private void init() {
        try {
            String pageName = null;
            String nickName = null;
            Bundle bundle = null;
            int requestCode = -1;
            boolean addToBackStack = true;
            boolean isFromUrl = true;
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                // For web and weex hosts, the page name is a prefix plus a lowercase digest of the
                // url extra, so each distinct url gets its own page name, which findPage and
                // gotoPage can then match.
                if ("zenvelix".equals(uri.getScheme())) {
                    String url = null;
                    if (("webview".equals(uri.getHost()) || "act_webview".equals(uri.getHost())) && (url = intent
                            .getStringExtra("url")) != null) {
                        pageName = "h5container_" + SignWorker.digest(url).toLowerCase();
                        boolean canBePoped = intent.getBooleanExtra("can_be_poped_to", false);
                        // With can_be_poped_to set and a non-empty pop_back_url, the digest of
                        // that url names the page instead, so later navigation to pop_back_url
                        // finds this page.
                        if (canBePoped) {
                            String canBePopedTo = intent.getStringExtra("pop_back_url");
                            if (!TextUtils.isEmpty(canBePopedTo)) {
                                pageName = "h5container_" + SignWorker.digest(canBePopedTo).toLowerCase();
                            }
                        }
                    } else if ("weex_view".equals(uri.getHost()) && (url = intent.getStringExtra("url")) !=
                            null) {
                        pageName = "weex_" + SignWorker.digest(url).toLowerCase();
                    } else {
                        // Every other host of this scheme is used directly as the page name.
                        pageName = uri.getHost();
                    }
                } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    String url = uri.toString();
                    pageName = url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url;
                }
                bundle = intent.getExtras();
                if (uri.getHost() != null) {
                    // Web and weex pages have the referrer extra stripped before the bundle
                    // reaches the fragment.
                    if ((uri.getHost().endsWith("webview") || "weex_view".equals(uri.getHost()))
                            && bundle.containsKey("referrer")) {
                        bundle.remove("referrer");
                    }
                }
            } else {
                // Without a URI the intent must carry a page-switch bean. The parcelable form is
                // tried first, then a JSON string under the same key; if neither is present, init
                // returns without opening anything.
                PageSwitchBean switchBean = intent.getParcelableExtra("PageSwitchBean");
                isFromUrl = false;
                if (switchBean == null) {
                    if (intent.getExtras() == null || intent.getExtras().get("PageSwitchBean") == null) {
                        return;
                    } else {
                        String json = String.valueOf(intent.getExtras().get("PageSwitchBean"));
                        switchBean = JSON.parseObject(json, PageSwitchBean.class);
                        if (switchBean == null) {
                            return;
                        }
                    }
                }
                addToBackStack = switchBean.isAddToBackStack();
                pageName = switchBean.getPageName();
                bundle = switchBean.getBundle();
                nickName = switchBean.getNickName();
                requestCode = switchBean.getRequestCode();
            }
            // On restore the fragment manager brings back the previous fragments, so no page is
            // opened; only an existing open_page_time is reset to now.
            if (mIsRestore) {
                if (bundle != null && bundle.containsKey("open_page_time")) {
                    bundle.putLong("open_page_time", System.currentTimeMillis());
                }
            } else {
                TripBaseFragment fragment = (TripBaseFragment) FusionPageManager.getInstance()
                        .openPageWithNewFragmentManager(
                                this, false, getSupportFragmentManager(), pageName, nickName, bundle, null, addToBackStack
                                , isFromUrl);
                // A page name that produces no fragment is reported to the tracker under the
                // nickname, or the page name when there is none, and the empty activity is
                // finished.
                if (fragment == null) {
                    UniApi.getTracker().trackCustomEvent(nickName != null ? nickName : pageName, "init_frg=null", null);
                    finish();
                    return;
                }
                if (bundle != null) {
                    String st = bundle.getString("startActivityForResult");
                    // Pages opened through openPageForResult carry this extra. Their fragment
                    // result is turned into this activity's result, so the caller's
                    // onActivityResult receives it.
                    if ("true".equalsIgnoreCase(st)) {
                        fragment.setRequestCode(requestCode);
                        fragment.setFragmentFinishListener(new TripBaseFragment.onFragmentFinishListener() {
                            @Override
                            public void onFragmentResult(int requestCode, int requestResult, Intent data) {
                                setResult(requestResult, data);
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.getMessage(), ex);
            finish();
        }
    }


    /**
     * 判断当前线程是否是主线程
     *
     * @return 若是主线程，则返回true，否则false
     */
    private boolean isMainThread() {
        // Compares the current thread with the main looper's thread, so gotoPage and popPage can
        // decide whether to touch the fragment manager directly or post to the main handler.
        Thread mainThread = getMainLooper().getThread();
        Thread current = Thread.currentThread();
        return current == mainThread;
    }

    /**
     * An _fli_anim_type extra picks a NavHelper animation set, and entries 2 and 3 of its array
     * are the close enter and exit animations. Otherwise the theme's window animation style
     * supplies them.
     */
    private void loadActivityExitAnim() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("_fli_anim_type")) {
            int[] anim = NavHelper.getAnim(NavHelper.Anim.valueOf(bundle.getString("_fli_anim_type")));
            activityCloseEnterAnimation = anim[2];
            activityCloseExitAnimation = anim[3];
        } else {
            // This is a two-step lookup: the theme's windowAnimationStyle resource id is read
            // first, then the close animations are read from that style. Each TypedArray is
            // recycled, and a missing attribute yields 0.
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowAnimationStyle});
            int index = 0;
            int windowAnimationStyleResId = typedArray.getResourceId(index, 0);
            typedArray.recycle();
            typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] {
                    android.R.attr.activityCloseEnterAnimation
                    , android.R.attr.activityCloseExitAnimation
            });
            activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
            activityCloseExitAnimation = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }
    }

    private void openHome(Activity act) {
        Nav.from(act).toUri(NavUri.scheme("zenvelix").host("home_main"));
    }

    /**
     * The home page is launched at once, and the given activity is finished 500 ms later, so it
     * stays alive while the home page starts.
     */
    private void openHomeDelayed(final Activity act) {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                act.finish();
            }
        }, 500);
        openHome(act);
    }

    /**
     * Paired with removeBackStackChangedListener in onDestroy, so the listener does not outlive
     * this activity.
     */
    public void addBackStackChangedListener(FragmentManager manager) {
        if (manager != null) {
            manager.addOnBackStackChangedListener(onBackStackChangedListener);
        }
    }

    /**
     * Forwards to UIHelper and does nothing if it does not exist yet.
     */
    public void alert(String title, String body, String btnPositive, DialogInterface.OnClickListener listener1, String btnNegative,
                      DialogInterface.OnClickListener listener2) {
        if (mUIHelper != null) {
            mUIHelper.alert(title, body, btnPositive, listener1, btnNegative, listener2);
        }
    }

    public void alertCustomDialog(String title, String body, String btnPositive, final View.OnClickListener listener1, String btnNegative,
                                  final View.OnClickListener listener2) {
        if (mUIHelper != null) {
            mUIHelper.alertCustomDialog(title, body, btnPositive, listener1, btnNegative, listener2);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Every activity that attaches makes sure the application-wide lifecycle registration
        // exists, using the application context of the new base.
        Application application = (Application) newBase.getApplicationContext();
        ActivityLifecycleRegisterManager.ensureRegister(application);
    }

    public void dismissProgressDialog() {
        if (mUIHelper != null) {
            mUIHelper.dismissProgressDialog();
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        // Lets the lifecycle dispatcher add its own output after the standard activity dump.
        LifecycleDispatcher.get().onActivityDump(this, prefix, fd, writer, args);
    }

    /**
     * Scans every running activity from the bottom up and returns true on the first match. A match
     * is either a back stack entry name in a TripBaseActivity or the page name reported by a
     * TrackParams activity. gotoPage relies on this result to choose between reusing a page and
     * opening a new one.
     */
    @Override
    public boolean findPage(String pageName) {
        Stack<Activity> stack = RunningPageStack.getActivityStack();
        for (Activity activity : stack) {
            if (activity instanceof TripBaseActivity) {
                TripBaseActivity act = (TripBaseActivity) activity;
                FragmentManager manager = act.getSupportFragmentManager();

                if (manager == null) {
                    continue;
                }
                for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                    if (TextUtils.equals(manager.getBackStackEntryAt(i).getName(), pageName)) {
                        return true;
                    }
                }
            }
            if (activity instanceof TrackParams) {
                String trackPage = ((TrackParams) activity).getPageName();
                if (TextUtils.equals(trackPage, pageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // While the dispatcher has callbacks, the finish is handed to them and this method
        // returns. Because the dispatcher's runnable calls the framework finish directly, the
        // dialog, transition and pop layer cleanup below does not run on that path.
        if (mFinishDispatcher.hasCallbacks()) {
            mFinishDispatcher.dispatchFinish();
            return;
        }
        // The isFinishing guard keeps repeated calls from finishing twice, and any exception from
        // the framework finish is logged rather than thrown.
        if (!isFinishing()) {
            try {
                super.finish();
            } catch (Exception e) {
                UniApi.getLogger().logException(TAG, e);
            }
        }
        if (mUIHelper != null) {
            mUIHelper.dismissProgressDialog();
        }
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        PopLayerDisplay.removePoplayer(this);
    }

    /**
     * The active fragment is the one whose tag equals the name of the top back stack entry, so
     * pages have to be added with matching tag and entry name. It returns null while finishing or
     * when the back stack is empty.
     */
    public TripBaseFragment getActiveFragment() {
        if (isFinishing()) {
            return null;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            int count = manager.getBackStackEntryCount();
            if (count > 0) {
                String activeTag = manager.getBackStackEntryAt(count - 1).getName();
                return (TripBaseFragment) manager.findFragmentByTag(activeTag);
            }
        }
        return null;
    }

    public TripBaseFragment getCurrentFragment() {
        return getActiveFragment();
    }

    public FinishDispatcher getFinishDispatcher() {
        return mFinishDispatcher;
    }

    @Override
    public Fragment gotoPage(PageSwitchBean switchBean) {
        // A null bean means go back, so it is treated like popPage.
        if (switchBean == null) {
            popPage();
        } else {
            String pageName = switchBean.getPageName();
            // The home page is always reached through URI navigation with the bean's extras, never
            // as a fragment here.
            if ("home_main".equals(pageName)) {
                Nav.from(this).withExtras(switchBean.getBundle()).toUri("zenvelix://home_main");
                return null;
            }
            // When the page is already running, the stack is walked from the top down and every
            // activity above the one holding the page is finished, then that page's own back stack
            // is popped back to it.
            if (findPage(pageName)) {
                Stack<Activity> stack = RunningPageStack.getActivityStack();
                Activity activity;
                TripBaseActivity activ;
                for (ListIterator<Activity> iter = stack.listIterator(stack.size()); iter.hasPrevious(); ) {
                    activity = iter.previous();
                    // The walk stops at the home activity, matched by class name, so neither it
                    // nor anything below it is finished.
                    if ("com.taobao.trip.home.HomeActivity".equals(activity.getClass().getName())) {
                        // home page don't process
                        return null;
                    }
                    if (activity instanceof TripBaseActivity) {
                        activ = (TripBaseActivity) activity;
                        final FragmentManager manager = activ.getSupportFragmentManager();
                        if (manager == null) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                            continue;
                        }
                        // An activity with no fragment tagged with the page name lies above the
                        // target; it is finished and the walk moves on to the next lower activity.
                        final Fragment fragment = manager.findFragmentByTag(pageName);
                        if (fragment == null || !(fragment instanceof TripBaseFragment)) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        } else {
                            try {
                                // The existing fragment receives the new bundle, or an empty one,
                                // through onFragmentDataReset before the pop, so it shows the new
                                // data when revealed.
                                Bundle data = switchBean.getBundle();
                                if (data == null) {
                                    data = new Bundle();
                                }
                                ((TripBaseFragment) fragment).onFragmentDataReset(data);
                                int count = manager.getBackStackEntryCount();
                                Log.d(TAG, "getBackStackEntryCount count=" + count);
                                // Flag 0 pops everything above the named entry but keeps the entry
                                // itself. With a single entry the page is already on top, so
                                // nothing is popped. Off the main thread the pop is posted to the
                                // main handler.
                                if (count > 1) {
                                    if (isMainThread()) {
                                        manager.popBackStack(pageName, 0);
                                    } else {
                                        mSafeHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                manager.popBackStack(pageName, 0);
                                            }
                                        });
                                    }
                                }
                                return null;
                            } catch (IllegalStateException ex) {
                                Log.w("StackTrace", ex);
                            } catch (Exception ex) {
                                Log.w("StackTrace", ex);
                            }
                        }
                    } else if (activity instanceof TrackParams) {
                        String trackPage = ((TrackParams) activity).getPageName();
                        if (TextUtils.equals(trackPage, pageName)) {
                            return null;
                        } else {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            } else {
                openPage(switchBean);
            }
        }
        // Every path returns null; callers get no fragment reference back from navigation.
        return null;
    }

    @Override
    public boolean isFragmentTop(String name) {
        // True only when this activity is on top of the running stack and its top back stack entry
        // name equals the given name, ignoring case.
        Activity activity = RunningPageStack.getTopActivity();
        if (activity instanceof TripBaseActivity && activity == this) {
            FragmentManager manager = ((TripBaseActivity) activity).getSupportFragmentManager();
            if (manager != null) {
                int count = manager.getBackStackEntryCount();
                if (count >= 1) {
                    if (manager.getBackStackEntryAt(count - 1).getName().equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result is delivered only when its request code matches the stored one. Delivery is
        // posted to the main handler, and clearing the reference afterwards makes each stored
        // request receive at most one result.
        if (mFragmentRequestCode == requestCode && mFragmentForResult != null) {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFragmentForResult != null) {
                        mFragmentForResult.onFragmentResult(mFragmentRequestCode, resultCode, data);
                        mFragmentForResult = null;
                    }
                }
            });
        }
        // The framework handler still runs, so fragments that started the activity themselves also
        // get their result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each attached TripBaseFragment uses this activity as its page switcher, which routes its
        // navigation calls through gotoPage, openPage and popPage here.
        if (fragment != null && fragment instanceof TripBaseFragment) {
            ((TripBaseFragment) fragment).setPageSwitcher(this);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // With one entry or fewer, backing out would leave the container empty, so the activity is
        // finished instead, falling back to home if it is the last one. Otherwise the default
        // handling pops one fragment and the FusionPageManager record is popped with it.
        if (manager != null && manager.getBackStackEntryCount() <= 1) {
            try {
                finishActivity(this, true);
            } catch (Exception e) {
                UniApi.getLogger().logException(TAG, e);
            }
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                UniApi.getLogger().logException(TAG, e);
            }
            FusionPageManager.getInstance().popBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAct = this;
        // mIsRestore has to be set before init reads it further down.
        if (savedInstanceState != null) {
            mIsRestore = true;
        }
        mUIHelper = new mivevan.android.appcompat.UIHelper(this);
        mUIHelper.init();

        super.onCreate(savedInstanceState);

        // TrackParams activities provide their own content. All others get a full-screen
        // FrameLayout with the shared container id, and init places the page fragment into it.
        if (!(this instanceof TrackParams)) {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setId(R.id.fragment_container);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT));
            setContentView(frameLayout);
        }
        // init has to run after setContentView so the container view exists when the first
        // fragment is added.
        init();
        mIsFirstIn = true;
        // The listener is added after init, so adding the first page does not trigger an extra
        // onPageResume.
        addBackStackChangedListener(getSupportFragmentManager());

        if (!(this instanceof TrackParams)) {
            // Only fragment-hosting activities are skipped by the tracker, presumably because
            // their fragments report pages themselves; TrackParams activities are tracked as
            // pages.
            UniApi.getTracker().skipPage(this);
        }
        loadActivityExitAnim();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate before the framework teardown, which is wrapped
        // so any throwable is only logged.
        removeBackStackChangedListener(getSupportFragmentManager());
        try {
            super.onDestroy();
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The active fragment sees the key first, and the framework handles it only if the
        // fragment does not consume it.
        TripBaseFragment fragment = getActiveFragment();
        if (fragment != null) {
            result = fragment.onKeyDown(keyCode, event);
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(TAG, e);
        }
        // On pause the active fragment is told it is hidden and the wrapper is notified, which may
        // receive null. Cache upgrades run only after the cache's initialization work has
        // finished.
        final TripBaseFragment fragment = getActiveFragment();
        if (fragment != null) {
            fragment.onHiddenChanged(true);
        }
        if (mIPageWrapper != null) {
            mIPageWrapper.onPaused(fragment);
        }
        if (InitZenvelixCacheWork.initialized) {
            ZenvelixCache.getInstance().cacheExpiredUpgrades();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // After the framework handling, the result is also passed to PermissionsHelper, which
        // dispatches it with this activity as the context.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
        }
        TripBaseFragment fragment = getActiveFragment();
        // Skipped on the first resume, because init has just opened the page. Later resumes, such
        // as returning from another activity, refresh the active fragment and notify the wrapper.
        if (fragment != null && !mIsFirstIn) {
            fragment.onPageResume();
            if (mIPageWrapper != null) {
                mIPageWrapper.onResume(fragment);
            }
        }
        mIsFirstIn = false;
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(TAG, e);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Wraps the arguments into a PageSwitchBean and delegates to openPage(PageSwitchBean);
     * needLogin is not passed on.
     */
    @Override
    @Nullable
    public Fragment openPage(String pageName, Bundle data, TripBaseFragment.Anim anim, boolean addToBackStack,
                             boolean isFromUrl, boolean needLogin) {
        PageSwitchBean switchBean = new PageSwitchBean(pageName, data, anim, addToBackStack, isFromUrl);
        return openPage(switchBean);
    }

    @Override
    @Nullable
    public Fragment openPage(String pageName, Bundle data, int[] anims, boolean addToBackStack, boolean isFromUrl, boolean needLogin) {
        PageSwitchBean switchBean = new PageSwitchBean(pageName, data, anims, addToBackStack, isFromUrl);
        return openPage(switchBean);
    }

    @Override
    @Nullable
    public Fragment openPage(PageSwitchBean switchBean) {
        // Each page opens through NavHelper with its name and bundle, in a new navigation rather
        // than as a fragment in this activity, so the result is always null.
        if (switchBean != null) {
            NavHelper.openPage(this, switchBean.getPageName(), switchBean.getBundle());
        }
        return null;
    }

    @Override
    @Nullable
    public Fragment openPageForResult(PageSwitchBean switchBean, TripBaseFragment fragment) {
        if (switchBean != null) {
            // The bundle is copied, so the caller's bundle does not get the startActivityForResult
            // marker. The fragment is recorded before navigation so that onActivityResult can
            // route the result back to it.
            Bundle data = new Bundle();
            if (switchBean.getBundle() != null) {
                data.putAll(switchBean.getBundle());
            }
            data.putString("startActivityForResult", "true");
            setFragmenResult(fragment, switchBean.getRequestCode());
            NavHelper.openPageForResult(this, switchBean.getPageName(), data, switchBean.getRequestCode());
        }
        return null;
    }

    @Override
    public void popPage() {
        Log.d(TAG, "popPage");
        if (isFinishing()) {
            return;
        }
        // When only one activity is running, it is finished after 500 ms and home is opened first,
        // unless it is the home activity itself. The activity taken is the top of the stack, which
        // may not be this one.
        Stack<Activity> stack = RunningPageStack.getActivityStack();
        if (stack.size() == 1) {
            final Activity activity = stack.peek();
            mSafeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 500);
            if (!"com.taobao.trip.home.HomeActivity".equals(activity.getClass().getName())) {
                openHome(activity);
            }
        } else {
            final FragmentManager manager = getSupportFragmentManager();
            // With more than one entry, one fragment is popped immediately and the
            // FusionPageManager record goes with it; off the main thread both are posted together.
            // A single entry finishes the activity.
            if (manager != null && manager.getBackStackEntryCount() > 1) {
                if (isMainThread()) {
                    manager.popBackStackImmediate();
                    FusionPageManager.getInstance().popBack();
                } else {
                    mSafeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            manager.popBackStackImmediate();
                            FusionPageManager.getInstance().popBack();
                        }
                    });
                }
            } else {
                finishActivity(this, true);
            }
        }
    }

    public void removeBackStackChangedListener(FragmentManager manager) {
        if (manager != null) {
            manager.removeOnBackStackChangedListener(onBackStackChangedListener);
        }
    }

    public void setDialogCancelListener(mivevan.android.appcompat.UIHelper.onDialogCancelListener listener) {
        mUIHelper.setDialogCancelListener(listener);
    }

    /**
     * Overwrites any pending target, so only the latest fragment and request code can receive a
     * result.
     */
    public void setFragmenResult(TripBaseFragment fragment, int requestCode) {
        mFragmentForResult = fragment;
        mFragmentRequestCode = requestCode;
    }

    public void setTabAsPageWrapper(ITabAsPageWrapper wrapper) {
        mIPageWrapper = wrapper;
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        final ActivityManager.TaskDescription taskDesc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            taskDesc = new ActivityManager.TaskDescription(
                    "Sample App",
                    getResources().getIdentifier("icon", "drawable", getPackageName()));
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("icon", "drawable", getPackageName()));
            taskDesc = new ActivityManager.TaskDescription("Sample App", icon);
        }
        super.setTaskDescription(taskDesc);
    }

    public void showProgressDialog(String msg) {
        if (mUIHelper != null) {
            mUIHelper.showProgressDialog(msg);
        }
    }

    @Override
    @RequiresApi(16)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Adds the marker only when it is missing or empty, so a value set by the caller is kept.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        // A negative request code asks for no result, so nothing is recorded. When
        // openPageForResult has already stored a fragment, this branch leaves it in place rather
        // than taking the current fragment.
        if (mFragmentForResult == null && requestCode >= 0) {
            setFragmenResult(getCurrentFragment(), requestCode);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public void toast(String body, int duration) {
        if (mUIHelper != null) {
            mUIHelper.toast(body, duration);
        }
    }

    public void alert(String title, String body, String btnPositive, DialogInterface.OnClickListener listener1, String btnNegative,
                      DialogInterface.OnClickListener listener2, Boolean cancelable) {
        if (mUIHelper != null) {
            mUIHelper.alert(title, body, btnPositive, listener1, btnNegative, listener2, cancelable);
        }
    }

    public void alertCustomDialog(String title, String body, String btnPositive, final View.OnClickListener listener1, String btnNegative,
                                  final View.OnClickListener listener2, Boolean cancelable) {
        if (mUIHelper != null) {
            mUIHelper.alertCustomDialog(title, body, btnPositive, listener1, btnNegative, listener2, cancelable);
        }
    }

    public void showProgressDialog(String msg, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        if (mUIHelper != null) {
            mUIHelper.showProgressDialog(msg, cancelable, listener, true);
        }
    }

    public void toast(String header, String body, int duration) {
        // The image id -1 is passed along with the header and body.
        toast(-1, header, body, duration);
    }

    public void toast(int imgResid, String body, int duration) {
        // Forwards the image id negated, the body in the header position and an empty body, so an
        // id of 5 reaches the four-argument toast as -5.
        toast(-imgResid, body, "", duration);
    }

    public void alert(String title, String body, String btnPositive, String btnNegative, DialogInterface.OnClickListener listener1,
                      String btnNeutral, DialogInterface.OnClickListener listener2, Boolean cancelable) {
        if (mUIHelper != null) {
            mUIHelper.alert(title, body, btnPositive, btnNegative, listener1, btnNeutral, listener2, cancelable);
        }
    }

    public void alertCustomDialog(String title, String body, SpannableString ssbody, String btnPositive, String btnNegative,
                                  final View.OnClickListener listener1, String btnNeutral, final View.OnClickListener listener2,
                                  Boolean cancelable) {
        if (mUIHelper != null) {
            mUIHelper.alertCustomDialog(title, body, ssbody, btnPositive, btnNegative, listener1, btnNeutral, listener2, cancelable);
        }
    }

    public void toast(int imgResid, String header, String body, int duration) {
        // Unlike the other wrappers, this one calls UIHelper without a null check, so it is
        // reached only after onCreate.
        mUIHelper.toast(imgResid, header, body, duration);
    }
}
