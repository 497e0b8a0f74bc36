/*
 * Base screen for the app that reroutes finishing, smooths lifecycle calls and sets the close
 * transition. onCreate records whether state was restored, then reads the close animation from the
 * launch extras or the theme, which realFinish later applies. finish() first lets a
 * FinishDispatcher with registered callbacks take over. Otherwise it closes right away when
 * another page is below or state was restored, and for a lone page it opens the home page before
 * closing.
 */
package com.taobao.trip.common.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.floating.PopLayerDisplay;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishDispatcher;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 基类Activity
 *
 */
public abstract class BaseActivity extends FragmentActivity implements TrackUrlParams, OnGotoDataReset, OnCloseDialogFragment, IGetFinishDispatcher {

    private static final String TAG = TripBaseActivity.class.getSimpleName();
    /**
     * Resource ids passed to overridePendingTransition in realFinish; both stay 0 when neither the
     * extras nor the theme supply one.
     */
    private int activityCloseEnterAnimation, activityCloseExitAnimation;
    protected boolean mIsRestore;
    /**
     * Bound to the main looper, so delayed work posted here runs on the UI thread whichever thread
     * posts it.
     */
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());

    /**
     * Once its callbacks have run, the dispatcher can run this Runnable, which calls the framework
     * finish directly and skips realFinish's transition and pop layer removal.
     */
    private final FinishDispatcher mFinishDispatcher = new FinishDispatcher(new Runnable() {
        @Override
        public void run() {
            BaseActivity.super.finish();
        }
    });

    private void loadActivityExitAnim() {
        Bundle bundle = getArguments();
        // An explicit animation type in the extras wins over the theme; getAnim's array supplies
        // index 2 as close enter and index 3 as close exit.
        if (bundle.containsKey("_fli_anim_type")) {
            try {
                int[] anims = NavHelper.getAnim(NavHelper.Anim.valueOf(bundle.getString("_fli_anim_type")));
                activityCloseEnterAnimation = anims[2];
                activityCloseExitAnimation = anims[3];
            } catch (IllegalArgumentException e) {
                // An unknown enum name makes valueOf throw; the bad extra is dropped and both
                // animations stay 0.
                getIntent().removeExtra("_fli_anim_type");
            }
        } else {
            // The theme's windowAnimationStyle is resolved first, then the close animations are
            // read from that style; a missing attribute yields 0.
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
            typedArray.recycle();
            typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
            activityCloseExitAnimation = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }
    }

    /**
     * 打开首页，并在500ms后结束当前页面
     */
    private void openHomeDelayed() {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        // The finish is delayed 500 ms so the home navigation below can start before this page
        // goes away.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realFinish();
            }
        }, 500);
        Nav.from(this).toUri(
                NavUri.scheme("zenvelix")
                        .host("home_main")
        );
    }

    private void setPageNameForMtop() {
        UserTrackUtils.setPageNameForTrack(this);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        LifecycleDispatcher.get().onActivityDump(this, prefix, fd, writer, args);
    }

    @Override
    public void finish() {
        // Registered finish callbacks take over; they decide whether and when the page really
        // closes.
        if (mFinishDispatcher.hasCallbacks()) {
            mFinishDispatcher.dispatchFinish();
        } else {
            // Example: a lone page in RunningPageStack that was not restored opens home and closes
            // 500 ms later; with two pages it closes at once.
            if (mIsRestore || RunningPageStack.getPages().size() > 1) {
                realFinish();
            } else {
                openHomeDelayed();
            }
        }
    }

    /**
     * 取Activity传递的参数
     */
    public final Bundle getArguments() {
        // Never returns null: without an intent or extras it gives a new empty Bundle, which
        // callers such as loadActivityExitAnim rely on.
        return getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }


    @Override
    public String getCurrentUrl() {
        return getIntent().getDataString();
    }

    public FinishDispatcher getFinishDispatcher() {
        return mFinishDispatcher;
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        // Results from dialog fragments go through the normal onActivityResult path, so subclasses
        // handle both in one place.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.openGpuAccelerated(this);
        new mivevan.android.appcompat.UIHelper(this).fixOrientationIfNeeded();
        // Set before super.onCreate, so any fragment or subclass code run during creation already
        // sees whether state was restored.
        mIsRestore = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it reads the intent extras and the theme.
        loadActivityExitAnim();
        setPageNameForMtop();
    }

    @Override
    protected void onDestroy() {
        try {
            // Lifecycle exceptions from the framework are logged and swallowed rather than
            // crashing the app; the same pattern repeats in the other lifecycle methods.
            super.onDestroy();
        } catch (Throwable t) {
            UniApi.getLogger().error(TAG, t);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Throwable t) {
            UniApi.getLogger().error(TAG, t);
        }
        // The cache is flushed on each pause, but only after its initialization work has run.
        if(InitZenvelixCacheWork.initialized){
            ZenvelixCache.getInstance().flush();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Throwable t) {
            UniApi.getLogger().error(TAG, t);
        }
        // Refreshed on each resume so tracking reports this page again when the user returns to
        // it.
        setPageNameForMtop();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable t) {
            UniApi.getLogger().error(TAG, t);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable t) {
            UniApi.getLogger().error(TAG, t);
        }
    }

    /**
     * 真正调用Activity的finish（）方法.
     * <p/>
     * 该方法不加任何判断.
     */
    protected void realFinish() {
        super.finish();
        // Must follow super.finish() so the chosen close animation replaces the default
        // transition.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        PopLayerDisplay.removePoplayer(this);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            // The caller's description is ignored and replaced with a fixed label and the drawable
            // named "icon"; API 28 and later take the resource id, older levels need a decoded
            // bitmap.
            super.setTaskDescription(new ActivityManager.TaskDescription("云帆假期", getResources().getIdentifier("icon", "drawable", getPackageName())));
        }else{
            super.setTaskDescription(new ActivityManager.TaskDescription("云帆假期", BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon", "drawable", getPackageName()))));
        }
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            // Tags the intent so the started screen can tell it was opened for a result; an
            // existing non-empty value is kept.
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }


    public abstract String getPageName();

    public abstract String getPageSpmCnt();

    @Override
    public void onGotoDataReset(Bundle firstPage) {
    }


}
