/*
 * Initializes FlutterBoost once per process as a launch task and starts a bundle update check.
 * execute claims the static mInit flag with getAndSet, then runs initFlutterBoost and
 * checkFlutterUpdate on the main thread, either directly or by posting to it. initFlutterBoost
 * builds the engine shell arguments and a native router that opens non-Flutter pages through the
 * navigator. It also registers an engine lifecycle listener that ends the bundle init phase and
 * releases mFlutterEngineCreated. checkInit lets other code start the task lazily and queue work
 * behind it on the main thread.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.taobao.trip.flutter.update.BundleUpdateManager;
import com.taobao.trip.flutter.utils.CpuHelper;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.android.FlutterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 写一些此工程的初始化工作
 */
@Keep
@TaskInfo(name = "InitFlutterTask", require = "")
@AutoService(InitTask.class)
public class InitFlutterWork implements InitTask {
    /**
     * Set true by the first execute call, before the work itself runs or is posted, so a true
     * value means initialization has started, not that the engine exists.
     */
    public static AtomicBoolean mInit = new AtomicBoolean(false);

    /**
     * Released once the Flutter engine has been created.
     */
    public static final CountDownLatch mFlutterEngineCreated = new CountDownLatch(1);

    /**
     * Runs the init task if it has not run yet, then the callback on the main thread, after the
     * set-up that the task posted there.
     */
    public static void checkInit(Runnable callback) {
        if (!mInit.get()) {
            new InitFlutterWork().execute(StaticContext.getContext());
        }
        // The main looper runs messages in order, so this callback comes after any safeExecute
        // that execute posted from a background thread; on the main thread execute has already run
        // synchronously.
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private Handler mHandle = new Handler(Looper.getMainLooper());

    private void checkFlutterUpdate() {
        BundleUpdateManager.getInstance().checkBundleUpdate();
    }

    public static Anim converAnimString(String animString) {
        try {
            // Anim.valueOf throws for null or an unknown name such as "foo", and both cases fall
            // back to Anim.slide.
            return Anim.valueOf(animString);
        } catch (Exception e) {
        }
        return Anim.slide;
    }

    private void initFlutterBoost(Context context) {
        try {
            // Starts the update manager's init phase; initFinish in onEngineCreated ends it.
            BundleUpdateManager.getInstance().initStart();
            List shellArgs = new ArrayList();

            // In an AOT release build the engine is pointed at compiled app code: the library path
            // from the update manager when it has one, otherwise libapp.so by name and under the
            // native library directory.
            boolean isRelease = isRelease(context);
            if (isRelease) {
                String so = BundleUpdateManager.getInstance().getAppSoPath();
                if (so != null) {
                    shellArgs.add("--aot-shared-library-name=" + so);
                } else {
                    shellArgs.add("--aot-shared-library-name=libapp.so");
                    shellArgs.add(String.format("--aot-shared-library-name=%s/libapp.so", context.getApplicationInfo().nativeLibraryDir));
                }
            }
            //授权码
            shellArgs.add("--user-authorization-code=" + MetaData.getValue("hummer_authorization_code"));
            String text = "shellArgs: " + JSON.toJSONString(shellArgs);

            // FlutterBoost calls this when a Flutter page opens a native page; the result comes
            // back through requestCode.
            INativeRouter router = new INativeRouter() {
                @Override
                public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
                    Bundle bundle = ConvertUtils.toBundle(urlParams);
                    // The default animation is city_guide; an "anim" URL parameter overrides it
                    // through converAnimString.
                    Anim anim = Anim.city_guide;
                    if (null != urlParams && urlParams.containsKey("anim")) {
                        anim = converAnimString((String) urlParams.get("anim"));
                    }
                    Activity activity = null;
                    // An Application context is replaced by the top running activity when there is
                    // one, so the page is opened from an activity.
                    if (context instanceof Application && (activity = RunningPageStack.getTopActivity()) != null) {
                        context = activity;
                    }
                    // Freezes the current Flutter frame as the background before the next page
                    // covers it.
                    if (context instanceof TripFlutterActivity) {
                        TripFlutterActivity flutterActivity = (TripFlutterActivity) context;
                        flutterActivity.screenshot();
                    }
                    UniApi.getNavigator().openPageForResult(context, url, bundle, anim, requestCode);
                }
            };
            // On ARM CPUs, 32 or 64 bit as reported by CpuHelper, the engine starts when the first
            // Flutter activity is created; on any other CPU it starts immediately at init.
            boolean arm32 = CpuHelper.getInstance().isArm32() || CpuHelper.getInstance().isArm64();
            int engineInfo = FlutterBoost.ConfigBuilder.FLUTTER_ACTIVITY_CREATED;
            if (!arm32) {
                engineInfo = FlutterBoost.ConfigBuilder.IMMEDIATELY;
            }
            // Render mode comes from the renderModeV2 setting, which defaults to texture; only the
            // exact value surface selects surface mode.
            String renderMode = FlutterUtil.getString("renderModeV2", "texture");
            text = "renderMode: " + renderMode;
            FlutterBoost.ConfigBuilder config = new FlutterBoost.ConfigBuilder(StaticContext.getApplication(), router);
            config.isDebug(EnvironUtils.isDebuggable());
            config.whenEngineStart(engineInfo);
            config.renderMode("surface".equals(renderMode) ? FlutterView.RenderMode.surface : FlutterView.RenderMode.texture);
            config.shellArgs(shellArgs);
            config.lifecycleListener(new FlutterBoost.BoostLifecycleListener() {

                @Override
                public void beforeCreateEngine() {
                }

                @Override
                public void onEngineCreated() {
                    // Runs once the engine exists: it ends the bundle init phase and releases
                    // threads waiting on mFlutterEngineCreated.
                    BundleUpdateManager.getInstance().initFinish();
                    mFlutterEngineCreated.countDown();
                }

                public void onPluginsRegistered() {
                }

                public void onEngineDestroy() {
                }
            });

            // If any step above throws, the catch below only logs it, and the latch is not
            // released by this path.
            Platform host = config.build();
            FlutterBoost.instance().init(host);
        } catch (Throwable e) {
            UniApi.getLogger().e("initFlutterBoost", e.getMessage(), e);//埋点
        }
    }

    /**
     * A JIT debug build ships vm_snapshot_data in flutter_assets, so its absence means an AOT
     * release build. If listing the assets throws, the build is treated as release.
     */
    private boolean isRelease(Context context) {
        boolean aotRelease;
        try {
            String[] files = context.getAssets().list("flutter_assets");
            aotRelease = !Arrays.asList(files).contains("vm_snapshot_data");
        } catch (Exception e) {
            UniApi.getLogger().e("isRelease", e.getMessage(), e);
            aotRelease = true;
        }
        return aotRelease;
    }

    /**
     * Runs the Flutter setup and then the bundle update check, always on the main thread when
     * reached through execute.
     */
    void safeExecute(Context context) {
        initFlutterBoost(context);
        checkFlutterUpdate();
    }

    @Override
    public void execute(Context context) {
        // 判断是不是已经调用过了初始化的逻辑
        if (!mInit.getAndSet(true)) {
            // Gets the CpuHelper singleton on the calling thread, before initFlutterBoost queries
            // it.
            CpuHelper.getInstance();
            // On the main thread the setup runs synchronously, so a caller such as onCreate sees
            // FlutterBoost initialized on return; from any other thread it is posted and runs
            // later.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                safeExecute(context);
            } else {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        safeExecute(context);
                    }
                });
            }
        }
    }

}
