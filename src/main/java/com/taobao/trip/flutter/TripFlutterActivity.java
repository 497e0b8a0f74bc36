/*
 * Hosts one FlutterBoost page whose route is taken from the launching intent, and adapts it to the
 * app's navigator, tracker and result conventions. onCreate validates the intent through
 * isParamValid, which fills flutterPath and originalUrl; if no route is found, it opens the
 * original URL through the navigator and finishes. The container reports the route to Flutter,
 * together with one JSON argument merged from the URL query and the intent extras. Native results
 * are repacked as JSON, and the last surface frame is kept as the background while the page
 * leaves. Finishing the last page on the stack opens home first.
 */
package com.taobao.trip.flutter;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.idlefish.flutterboost.ContainerRecord;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.taobao.trip.flutter.utils.FlutterUtil;
import com.taobao.trip.flutter.utils.MethodChannelManager;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackSetter;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.RenderSurface;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 出行的flutter跳转入口
 * 1. 检测页面有效性
 * 2. 检测flutter的状态并加载或更新
 */
@SuppressWarnings("deprecation")
public class TripFlutterActivity extends BoostFlutterActivity implements TrackUrlParams, ITrackSetter {
    private static final String TAG = TripFlutterActivity.class.getSimpleName();
    /**
     * The Flutter route, set by isParamValid; it is also the fallback page name and the path used
     * in getPageUrl.
     */
    private String flutterPath;
    /**
     * The URL the page was opened with, used for degradation and as the source of query parameters
     * passed to Flutter.
     */
    private String originalUrl;
    private String mPageName;
    private String spmCnt;
    private RelativeLayout rootLayout;

    /**
     * True when created from saved state; finish then closes immediately instead of opening home.
     */
    protected boolean mIsRestore;//是否是恢复
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());
    /**
     * Close transition resources set in loadActivityExitAnim and applied by realFinish; 0 means
     * none.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    /**
     * Optional listener that gets every activity result after repacking and before the base class
     * handles it.
     */
    private PluginRegistry.ActivityResultListener activityResultListener;

    /**
     * Registered in onResume and removed in onDestroy; it lets the method channel close this page.
     */
    private final MethodChannelManager.OnActivityFinishListener mFinishListener = () -> backPressIfAlive();

    /**
     * Calls the base back press, which skips this class's screenshot, and does nothing once the
     * activity is finishing or destroyed.
     */
    private void backPressIfAlive() {
        if (!isDestroyed() && !isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * Starts init only if it has not started; execute also guards itself with mInit.
     */
    private void checkInit() {
        if (!InitFlutterWork.mInit.get()) {
            new InitFlutterWork().execute(this);
        }
    }

    private void degradeToWebview(Intent intent) {
        try {
            Uri uri = Uri.parse(originalUrl);
            String url = originalUrl;
            // For http(s) URLs the text un_flutter=true is replaced by un_flutter=false before
            // opening; URLs with other schemes are opened as given.
            if (StringUtils.equalsAny(uri.getScheme(), "http", "https")) {
                url = originalUrl.replace("un_flutter=true", "un_flutter=false");
                UniApi.getNavigator().openPage(this, url, null, Anim.none);
            } else {
                intent.getExtras().putBoolean("un_flutter", false);
                UniApi.getNavigator().openPage(this, originalUrl, null, Anim.none);
            }

            // Reports the degradation as a failed degrade event with the opened URL; a null
            // originalUrl fails during parsing and is only logged.
            AppMonitor.Alarm.commitFail("flutter", "degrade", url, "-1", "");

            UniApi.getLogger().d(TAG, "degrade: " + url);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
    }

    // platformViewsChannel 为空时，补偿调用 attachToActivity
    private void ensurePlatformViewsController() {
        //延迟 500ms 后校验
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The engine can be gone by the time the delayed check runs.
                if (getFlutterEngine() == null) {
                    return;
                }
                PlatformViewsController controller = getFlutterEngine().getPlatformViewsController();
                try {
                    // Reads the controller's private platformViewsChannel by reflection and treats
                    // null as not yet attached, so it repeats attachToActivity. A missing field is
                    // logged, not thrown.
                    Field surfaceField = controller.getClass().getDeclaredField("platformViewsChannel");
                    surfaceField.setAccessible(true);
                    Object value = surfaceField.get(controller);
                    if (value == null) {
                        UniApi.getLogger().w(TAG, "补偿 attachToActivity");
                        //未初始化
                        if (getFlutterEngine() != null && getFlutterEngine().getActivityControlSurface() != null) {
                            getFlutterEngine().getActivityControlSurface().attachToActivity(getActivity(), getLifecycle());
                        }
                    }
                } catch (Exception e) {
                    UniApi.getLogger().logException(TAG, e);
                }
            }
        }, 500);
    }

    /**
     * Three sources are tried. With host flutter_view or flutter_transparent, a data path longer
     * than "/" is the route; a path of just "/" falls through to the url extra. For an http(s) URL
     * the route is its flutter_path query parameter, and for other schemes it is the flutter_path
     * extra. Any other intent takes flutter_path from this activity's manifest meta-data and is
     * valid even if that key is absent; missing meta-data throws and yields false.
     */
    private boolean isParamValid(Intent intent) {
        //uri中携带了路由
        if (null != intent.getData() && StringUtils.equalsAny(intent.getData().getHost(), "flutter_view", "flutter_transparent")) {
            String path = intent.getData().getPath();
            if (null != path && path.length() > 1) {
                originalUrl = intent.getDataString();
                flutterPath = path;
                return true;
            }
            originalUrl = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(originalUrl)) {
                Uri uri = Uri.parse(originalUrl);
                String pageName = StringUtils.equalsAny(uri.getScheme(), "http", "https") ? uri.getQueryParameter("flutter_path") : intent.getStringExtra("flutter_path");
                if (!TextUtils.isEmpty(pageName)) {
                    flutterPath = pageName;
                    return true;
                }
            }
        } else {
            originalUrl = intent.getDataString();
            try {
                ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                flutterPath = info.metaData.getString("flutter_path");
                return true;
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }
        return false;
    }

    private void loadActivityExitAnim() {
        Bundle animBundle = getArguments();
        // A _fli_close_anim argument selects the navigator's animation set, whose entries 2 and 3
        // become the close enter and exit animations.
        if (animBundle.containsKey("_fli_close_anim")) {
            String animName = animBundle.getString("_fli_close_anim");
            int[] anims = UniApi.getNavigator().getAnimResources(Anim.valueOf(animName));
            activityCloseEnterAnimation = anims[2];
            activityCloseExitAnimation = anims[3];
        } else {
            // Otherwise the theme's window animation style is read, then that style's activity
            // close animations, each 0 when missing.
            TypedArray values = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int id = values.getResourceId(0, 0);
            values.recycle();
            values = getTheme().obtainStyledAttributes(id, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = values.getResourceId(0, 0);
            activityCloseExitAnimation = values.getResourceId(1, 0);
            values.recycle();
        }
    }

    private void openHomeDelayed() {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        // Home is opened at once, and this page closes 500 ms later through realFinish, which
        // bypasses the finish override.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realFinish();
            }
        }, 500L);
        UniApi.getNavigator().gotoPage(this, "home_main", null);
    }

    @Override
    protected View createFlutterView() {
        // 外层包一层 RelativeLayout，截图时用作背景
        rootLayout = new RelativeLayout(this);
        rootLayout.addView(super.createFlutterView());
        return rootLayout;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    @Override
    public void finish() {
        // A restored page, or one with other pages beneath it, closes now; the only page on the
        // stack goes through openHomeDelayed.
        if (mIsRestore || RunningPageStack.getPageStack().size() > 1) {
            //有多页
            realFinish();
        } else {
            openHomeDelayed();
        }
    }

    public final Bundle getArguments() {
        // Never null: an empty Bundle is returned when there is no intent or no extras, so callers
        // can read keys directly.
        return null != getIntent() && null != getIntent().getExtras() ? getIntent().getExtras() : new Bundle();
    }

    @Override
    public String getContainerUrl() {
        return flutterPath;
    }

    @Override
    public Map getContainerUrlParams() {
        // Query parameters of originalUrl go in first and intent extras after, so an extra
        // replaces a query value with the same key. For example, query a=1 with extras a=2 and b=3
        // gives {a:2, b:3}. The whole object is sent as one JSON string under
        // __flutter_arguments__.
        JSONObject container = new JSONObject();
        if (!TextUtils.isEmpty(originalUrl)) {
            Uri uri = Uri.parse(originalUrl);
            Set<String> queryArgs = uri.getQueryParameterNames();
            for (String key : queryArgs) {
                container.put(key, uri.getQueryParameter(key));
            }
        }
        Bundle bundle = getArguments();
        for (String key : bundle.keySet()) {
            container.put(key, bundle.get(key));
        }
        Map<String, String> flutterArguments = new HashMap<>();
        flutterArguments.put("__flutter_arguments__", container.toJSONString());
        return flutterArguments;
    }

    @Override
    public String getPageName() {
        // A name set through setPageName wins; flutterPath is the fallback.
        if (mPageName == null) {
            return flutterPath;
        }
        return mPageName;
    }

    @Override
    public String getPageSpmCnt() {
        return spmCnt;
    }

    @Override
    public String getPageUrl() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return null;
        }
        // For the Flutter hosts the path is replaced by flutterPath, so a route taken from a url
        // extra or query still appears as the path of the tracked URL.
        if (StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent")) {
            uri = uri.buildUpon().path(flutterPath).build();
            return uri.toString();
        }
        return uri.toString();
    }

    @Override
    public FlutterView.RenderMode getRenderMode() {
        // Surface mode is used only when FlutterUtil.checkBlackList reports flutterPath under the
        // surface_list key; every other page uses texture.
        boolean useSurface = FlutterUtil.checkBlackList("surface_list", flutterPath);
        UniApi.getLogger().d("flutter", "surfaceRenderMode: " + useSurface);
        return useSurface ? FlutterView.RenderMode.surface : FlutterView.RenderMode.texture;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //原生平台返回结果给flutter要先转换下格式
        if (null != data) {
            // Results not already in Flutter form are repacked: a copy of the intent gets all its
            // extras in one JSON object under _flutter_result_. A result without extras is passed
            // on as a plain copy, and null data stays null.
            boolean hasResultKey = data.hasExtra("_flutter_result_");
            if (!hasResultKey) {
                Intent newIntent = new Intent(data);
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    Set<String> keys = bundle.keySet();
                    JSONObject flutterResult = new JSONObject();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        flutterResult.put(key, bundle.get(key));
                    }
                    newIntent.putExtra("_flutter_result_", flutterResult);
                }
                data = newIntent;
            }
        }
        // The registered listener sees the converted data before the base class does.
        if (null != activityResultListener) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Keeps the last frame as the background while the page closes.
        screenshot();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new UIHelper(this).fixOrientationIfNeeded();
        // Saved state means re-creation, and finish uses this flag to close without opening home.
        mIsRestore = savedInstanceState != null;
        // 参数不合法的话直接走降级逻辑
        if (!isParamValid(getIntent())) {
            // The base onCreate must still run before finishing, with null state so nothing is
            // restored.
            super.onCreate(null);
            degradeToWebview(getIntent());
            finish();
            return;
        }
        // Gives the container an id before the base onCreate runs; an id already in the intent is
        // kept.
        if (!getIntent().hasExtra("__container_uniqueId_key__")) {
            getIntent().putExtra("__container_uniqueId_key__", ContainerRecord.genUniqueId(this));
        }
        // This runs on the main thread, so FlutterBoost is initialized synchronously before the
        // base onCreate if it was not already.
        checkInit();

        super.onCreate(savedInstanceState);

        loadActivityExitAnim();
    }

    @Override
    protected void onDestroy() {
        try {
            // Removed before the base teardown, so the channel no longer reaches this page.
            MethodChannelManager.getInstance().removeFinishActivityListener(mFinishListener);
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is also forwarded to PermissionsHelper together with this activity.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> pageProps = new HashMap<>();
        // Marks this page as Flutter for the user tracker; the spm value is sent only when
        // setSpmCnt has supplied one.
        pageProps.put("isflutter", "1");
        UniApi.getUserTracker().updatePageProperties(this, pageProps);
        if (!TextUtils.isEmpty(spmCnt)) {
            UniApi.getUserTracker().updatePageSpmCnt(this, spmCnt);
        }
        MethodChannelManager.getInstance().setFinishActivityListener(mFinishListener);

        // Schedules the 500 ms platform-views check after each resume.
        ensurePlatformViewsController();
    }

    protected void realFinish() {
        // Calls the base finish, which skips this class's finish override, then applies the close
        // animations from loadActivityExitAnim.
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    /**
     * 将 FlutterSurfaceView 当前画面截图，设置为 rootLayout 的背景
     */
    void screenshot() {
        long startTime = System.currentTimeMillis();
        // renderSurface is a private FlutterView field read by reflection, and only surface mode
        // uses a FlutterSurfaceView, so texture mode just logs. The renderer's bitmap becomes the
        // background of the wrapping RelativeLayout, and the time taken is logged.
        RenderSurface renderSurface = (RenderSurface) ReflectionUtils.getFieldValue(getFlutterView(), "renderSurface");
        if (renderSurface instanceof FlutterSurfaceView) {
            FlutterRenderer renderer = ((FlutterSurfaceView) renderSurface).getAttachedRenderer();
            if (renderer != null) {
                Bitmap bitmap = renderer.getBitmap();
                if (bitmap != null) {
                    rootLayout.setBackground(new BitmapDrawable(bitmap));
                }
            }
            UniApi.getLogger().d("flutter", "screenshot use time: " + (System.currentTimeMillis() - startTime));
        } else {
            UniApi.getLogger().d("flutter", "screenshot: renderSurface != FlutterSurfaceView");
        }
    }

    public void setActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    @Override
    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    @Override
    public void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription td) {
        // The passed description is replaced by one with the app name as label and the launcher
        // icon, given by resource id on API 28 and later and as a decoded bitmap before that.
        ActivityManager.TaskDescription description;
        String appName = getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 28) {
            description = new ActivityManager.TaskDescription(appName, R.mipmap.ic_launcher);
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            description = new ActivityManager.TaskDescription(appName, icon);
        }
        super.setTaskDescription(description);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Marks the intent unless it already has a non-empty startActivityForResult extra.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
