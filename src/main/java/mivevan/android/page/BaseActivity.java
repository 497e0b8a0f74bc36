/*
 * Base activity for pages: it hides the action bar, picks the close animation from the launch
 * extras or the theme, and routes finish so that a lone page opens the home page before closing.
 * Shared services are looked up through GetIt when the instance is created. realFinish plays the
 * close animation loaded in onCreate and closes any pop layer. The page URL is built from the
 * abstract getPageName.
 */
package mivevan.android.page;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.page.TrackUrlParams;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class BaseActivity extends AppCompatActivity implements TrackUrlParams, OnGotoDataReset {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Main-looper handler that runs the delayed realFinish after the home page has been opened.
     */
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());
    protected Logger mLogger = GetIt.getInstance(Logger.class);
    protected UserTracker mUserTracker = GetIt.getInstance(UserTracker.class);
    protected ZenvelixNavigator mNavigator = GetIt.getInstance(ZenvelixNavigator.class);
    protected Poplayer mPoplayer = GetIt.getInstance(Poplayer.class);

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setPageNameForMtop() {

    }

    private void loadActivityExitAnim() {
        Bundle bundle = getArguments();
        // When the launch extras carry "_fli_close_anim", its value is an Anim name, and entries 2
        // and 3 of the navigator's resource array become the close enter and exit animations.
        if (bundle.containsKey("_fli_close_anim")) {
            String closeAnimName = bundle.getString("_fli_close_anim");
            int[] anims = mNavigator.getAnimResIds(Anim.valueOf(closeAnimName));
            activityCloseEnterAnimation = anims[2];
            activityCloseExitAnimation = anims[3];
        } else {
            // Otherwise the theme's window animation style is read first, then that style's close
            // enter and exit animations; each falls back to 0 when not found.
            TypedArray a = getTheme()
                    .obtainStyledAttributes(new int[]{
                            android.R.attr.windowAnimationStyle});
            int windowAnimationStyleResId = a.getResourceId(0, 0);
            a.recycle();
            a = getTheme().obtainStyledAttributes(
                    windowAnimationStyleResId, new int[]{
                            android.R.attr.activityCloseEnterAnimation,
                            android.R.attr.activityCloseExitAnimation
                    });
            activityCloseEnterAnimation = a.getResourceId(0, 0);
            activityCloseExitAnimation = a.getResourceId(1, 0);
            a.recycle();
        }
    }

    private void openHomeDelayed() {
        mLogger.d(TAG, "openHomeDelayed");
        // The home page is opened right away, and this page closes 500 ms later through
        // realFinish, which skips the redirect in finish.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.realFinish();
            }
        }, 500);
        mNavigator.openPageDefault(BaseActivity.this, "home_main", null);
    }

    /**
     * 页面页面传入的参数如 nav url 等
     *
     * @return Bundle类型的数据，不为null，可能为空数据
     */
    public final Bundle getArguments() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                return bundle;
            }
        }
        return new Bundle();
    }


    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;

    /**
     * 该页面用于恢复页面的数据
     */
    protected boolean mIsRestore;

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    @Override
    public void finish() {
        // 页面路由跳转过来、或者通过协议跳转过来的页面，一个页面后退需要返回到首页。
        if (mIsRestore || RunningPageStack.getPageStack().size() > 1) {
            realFinish();
        } else {
            openHomeDelayed();
        }
    }

    @Override
    public String getPageUrl() {
        String page = getPageName();
        if (!TextUtils.isEmpty(page)) {
            try {
                Uri uri = Uri.parse(page);
                String pageName = uri.getScheme();
                if (TextUtils.isEmpty(pageName)) {
                    page = "page://" + page;
                }
                return page;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate runs, so code reached from it already sees the value.
        mIsRestore = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        hideActionBar();
        // Loads the close animations now so realFinish can apply them later; it reads
        // getArguments, which never returns null.
        loadActivityExitAnim();
        setPageNameForMtop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework callback, the results are also handed to PermissionsHelper along
        // with this activity.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPageNameForMtop();
    }

    protected void realFinish() {
        // Calls the framework finish directly, skipping this class's home redirect, then applies
        // the close animations chosen in loadActivityExitAnim.
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        // 页面关闭时，清除页面上的popLayer
        if (mPoplayer != null) {
            mPoplayer.close(this);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Tags the intent with the extra "startActivityForResult" set to "true", unless a
        // non-empty value is already present, then starts it as usual.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public abstract String getPageName();

    @Override
    public abstract String getPageSpmCnt();
}
