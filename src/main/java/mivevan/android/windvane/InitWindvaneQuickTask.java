/*
 * Starts WindVane and the UC core in parallel for launches whose first page is H5. execute first
 * clears the old core directory once. It then hands five independent jobs to
 * GlobalExecutorService: device info, H5 cache, core config and UC init, JS bridge and monitors,
 * and WPK reporting with plugin registration. Each job counts down a shared latch when it
 * finishes, and the calling thread blocks until all five are done or 5 seconds pass. A static flag
 * means the sequence starts at most once per process.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVMonitor;
import android.text.TextUtils;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.ta.utdid2.device.UTDevice;
import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.uc.CoreFactory;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitWindvaneQuickTask implements InitTask {

    /**
     * Static, so the once-only guard covers every instance; getAndSet flips it before any work, so
     * a later call returns at once even if the first run stopped midway.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Serializes execute only for calls on the same instance; stopping a second run from another
     * instance is left to the static flag.
     */
    private final Object lock = new Object();

    /**
     * 注册开发者工具插件
     */
    private void registerDevelopTool() {
        WVPluginManager.registerPlugin("WVDevelopTool", InitWindvaneTask.OrangeCheckerDevTool.class, true);
    }

    private void registerRpPlugin() {
        try {
            WVPluginManager.registerPlugin("RP", RP.class);
        } catch (Throwable e) {
            GetIt.getInstance(Logger.class).logThrowable("InitPreWindvaneTask", e);
        }
    }

    /**
     * Deletes the app-private ucmsdk directory once, recorded by the remove_old_uc_core1 flag in
     * the default shared preferences; InitWindvaneTask checks the same key, so whichever path runs
     * first does the delete.
     */
    private void removeOldUcCore(Context context) {
        // 删除老版本的内核目录 ucmsdk（只执行一次）
        SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
        if (!sp.getBoolean("remove_old_uc_core1", false)) {
            // getDir creates the directory when it is absent, so there is always a path to delete.
            File ucmsdkDir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            GetIt.getInstance(Logger.class).d("InitPreWindvaneTask", "removeOldUcCore: " + ucmsdkDir.getAbsolutePath());
            FileUtil.deleteRecursively(ucmsdkDir);
            // Written after the delete, so a crash during deletion leaves the flag unset and the
            // next launch tries again; commit writes synchronously before launch continues.
            sp.edit().putBoolean("remove_old_uc_core1", true).commit();
        }
    }

    @Override
    public void execute(Context context) {
        synchronized (lock) {
            if (initialized.getAndSet(true)) {
                return;
            }

            removeOldUcCore(context);

            // One count per job submitted below. If the count were higher than the number of jobs,
            // await would always run to its timeout; if lower, it would return before every job
            // finished.
            CountDownLatch latch = new CountDownLatch(5);
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 提前触发 初始化设备信息
                    try {
                        // Called only for its side effect of loading device identifiers early; the
                        // returned value is discarded.
                        PhoneInfo.getImei2(StaticContext.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    latch.countDown();
                }
            });

            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 初始化h5缓存文件夹
                    try {
                        WVCacheManager.getInstance().init(StaticContext.getContext(), null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    latch.countDown();
                }
            });

            // Core download addresses, global config and UC start are in one job so they happen in
            // this order on one thread.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 初始化 UcCore
                    // 配置 UC 内核下载地址
                    try {
                        // The four setters give a UC core download address for each combination of
                        // debug or release build and 32- or 64-bit ABI.
                        UCSoSettings ucs = UCSoSettings.getInstance();
                        ucs.setUCCoreDebug32("https://cdn.example/os/bmw-prod/e7cd683b-e9be-421b-b687-640168406055.zip");
                        ucs.setUCCoreDebug64("https://cdn.example/os/bmw-prod/5cc3d5ba-b26f-4846-b085-e2d851bbb0ad.zip");
                        ucs.setUCCoreRelease32("https://cdn.example/os/bmw-prod/af96fff0-480a-460b-9570-90cb0ce9c1c0.zip");
                        ucs.setUCCoreRelease64("https://cdn.example/os/bmw-prod/5e9022ca-4610-4f6b-abcc-b65fd5d77c4e.zip");

                        // init WindVane
                        GlobalConfig.context = StaticContext.getApplication();
                        WVAppParams appParams = new WVAppParams();
                        // If the device-id lookups throw, the error is swallowed, imei and imsi
                        // keep their defaults and the rest of the params are still filled.
                        try {
                            appParams.imei = PhoneInfo.getImei2(context);
                            appParams.imsi = PhoneInfo.getImeiSecondary(context);
                        } catch (Throwable e) {
                        }
                        // If the Environment lookup throws, appKey and ttid stay unset and the
                        // rest of the setup continues.
                        try {
                            // 设置 appKey 和 ttid
                            Environment environment = GetIt.getInstance(Environment.class);
                            appParams.appKey = environment.getAppKey();
                            appParams.ttid = environment.getTtid();
                        } catch (Throwable e) {
                        }
                        appParams.ucsdkappkeySec = new String[2];
                        appParams.appVersion = VersionUtils.getVersionName(context);
                        appParams.appTag = "LX";
                        // 设置 WindVane 使用流量下载 h5 离线包
                        appParams.open4GDownload = true;
                        // GlobalConfig.context and these params are in place before the UC core is
                        // started two steps below.
                        GlobalConfig.getInstance().initParams(appParams);

                        // 初始化 UC
                        WVUCWebView.initUCCore(StaticContext.getContext());

                        try {
                            // Caught on its own, so a warm-up failure does not undo or hide a core
                            // init that already succeeded.
                            CoreFactory.warmUp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    latch.countDown();
                }
            });

            // Runs the JS bridge first, then API registration, debug and monitor setup. An
            // exception skips the rest of these calls, but the latch is still counted down.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // windvane extra init

                    try {
                        WVJsBridge.getInstance().init();

                        // 注册内置 API
                        WVAPI.setup();

                        // 调试初始化
                        WVDebug.init();

                        // 监控SDK初始化
                        WVMonitor.init();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    latch.countDown();
                }
            });

            // Reporting setup and both plugin registrations share this job; registerRpPlugin
            // catches its own errors.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 初始化 WPK 上报
                    prepareWPKSDK(context);

                    registerRpPlugin();

                    registerDevelopTool();

                    latch.countDown();
                }
            });


            try {
                // Waits at most 5000 ms and ignores the boolean result, so on timeout execute
                // returns while jobs may still run. An interrupt only prints the trace.
                latch.await(5000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads the WPK app id and secret from the manifest meta-data and falls back to built-in
     * defaults when either is missing or empty. It passes them with the context to UCCore as event
     * 13, then sends version, optional build serial and device utdid as event 15.
     */
    private static void prepareWPKSDK(final Context context) {
        //初始化uc的wpk上报sdk
        ApplicationInfo ai = null;
        String appId = null;
        String appSecret = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the resulting exception lands in
            // the catch and both values fall through to the defaults.
            appId = ai.metaData.getString("uc_wpk_appid");
            appSecret = ai.metaData.getString("uc_wpk_app_secret");
        } catch (Exception e) {
            GetIt.getInstance(Logger.class).w("prepareWPKSDK", "not found wpk config");
        }
        if (TextUtils.isEmpty(appId)) {
            appId = "<WPK_APP_ID>";
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = "<WPK_APP_SECRET>";
        }

        HashMap coreParams = new HashMap();
        coreParams.put("context", context);
        coreParams.put("appid", appId);
        coreParams.put("app_secret", appSecret);
        coreParams.put("record_accumulation_time", 3);
        UCCore.notifyCoreEvent(13, coreParams);

        HashMap buildParams = new HashMap();
        buildParams.put("bver", VersionUtils.getVersionName(context));
        try {
            Resources res = context.getResources();
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when there is no build_id string resource; getString(0) then
            // throws, so bserial is left out of the map and only logged.
            int buildId = res.getIdentifier("build_id", "string", packageName);
            String buildSerial = res.getString(buildId);
            if (!TextUtils.isEmpty(buildSerial)) {
                buildParams.put("bserial", buildSerial);
            }
        } catch (Throwable e) {
            GetIt.getInstance(Logger.class).logThrowable("prepareWPKSDK", e);
        }
        buildParams.put("uid", UTDevice.getUtdid(context));
        UCCore.notifyCoreEvent(15, buildParams);
    }
}
