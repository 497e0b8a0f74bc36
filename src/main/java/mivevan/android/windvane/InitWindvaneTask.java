/*
 * Runs the standard sequential startup of WindVane and the UC web core, and defines the
 * developer-tool plugin that the quick path also registers. Under a static lock and a once-only
 * static flag, execute runs these steps in order: old core directory cleanup, core download
 * addresses, SDK init with environment and app params, JS bridge and monitors, WPK reporting, then
 * plugin registration. initWindVane takes a short path when WindVaneSDK reports it is already
 * initialized. setupTaoLog routes WindVane's own logging into the app Logger before anything else
 * logs.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;
import android.text.TextUtils;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.ta.utdid2.device.UTDevice;
import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitWindvaneTask implements InitTask {

    /**
     * Set before any step runs, so execute never repeats the sequence in this process, even if a
     * step threw.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Static, so concurrent execute calls from different instances are serialized; the second
     * caller waits until the first finishes and then sees the flag already set.
     */
    private static final Object lock = new Object();

    private void registerDevelopTool() {
        WVPluginManager.registerPlugin("WVDevelopTool", OrangeCheckerDevTool.class, true);
    }

    private void registerRpPlugin() {
        try {
            WVPluginManager.registerPlugin("RP", RP.class);
        } catch (Throwable e) {
            GetIt.getInstance(Logger.class).logThrowable("InitWindvaneTask", e);
        }
    }

    /**
     * Same four download addresses as the quick path; execute calls this before initWindVane
     * starts the core.
     */
    private void setUcCoreUrls() {
        UCSoSettings ucs = UCSoSettings.getInstance();
        ucs.setUCCoreDebug32("https://cdn.example/os/bmw-prod/e7cd683b-e9be-421b-b687-640168406055.zip");
        ucs.setUCCoreDebug64("https://cdn.example/os/bmw-prod/5cc3d5ba-b26f-4846-b085-e2d851bbb0ad.zip");
        ucs.setUCCoreRelease32("https://cdn.example/os/bmw-prod/af96fff0-480a-460b-9570-90cb0ce9c1c0.zip");
        ucs.setUCCoreRelease64("https://cdn.example/os/bmw-prod/5e9022ca-4610-4f6b-abcc-b65fd5d77c4e.zip");

    }

    /**
     * The log adapter is installed first so that SDK messages from the rest of this method reach
     * the app Logger.
     */
    private void initWindVane(Context context) {
        long start = System.currentTimeMillis();
        setupTaoLog();

        // When the SDK already reports it is initialized, only the upload service is registered;
        // environment, params, adapter version and UC core init are all skipped.
        if (WindVaneSDK.isInitialized()) {
            // 注册上传服务
            WVCamera.registerUploadService(TBUploadService.class);
        } else {
            // Reads the h5container/webview_multi_process switch from the config center; it is off
            // unless configured.
            boolean enableMultiProcess = UniApi.getConfigCenter().getBoolean("h5container", "webview_multi_process", false);
            if (enableMultiProcess) {
                // 开启 WebView 多进程策略
                WVCoreSettings.setWebMultiPolicy(1);
            }

            // 设置环境
            EnvEnum envEnum = EnvEnum.ONLINE;
            // Environment may be null; envConstant then stays null and the mapping below falls
            // through to ONLINE.
            Environment environment = GetIt.getInstance(Environment.class);
            EnvConstant envConstant = null;
            if (environment != null){
                envConstant = environment.getEnvConstant();
            } else {
                GetIt.getInstance(Logger.class).e("InitWindvaneTask","windvane init ,Environment is null");
            }
            // DAILY and DAILY2 map to DAILY and PRECAST maps to PRE. Any other value, including
            // null, keeps ONLINE.
            if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
                envEnum = EnvEnum.DAILY;
                GetIt.getInstance(Logger.class).d("InitWindvaneTask", "windvane are in daily");
            } else if (envConstant == EnvConstant.PRECAST) {
                envEnum = EnvEnum.PRE;
                GetIt.getInstance(Logger.class).d("InitWindvaneTask", "windvane are in precast");
            } else {
                GetIt.getInstance(Logger.class).d("InitWindvaneTask", "windvane are in release");
            }
            WindVaneSDK.setEnvMode(envEnum);
            // SDK logging is on exactly when the app is debuggable.
            WindVaneSDK.openLog(EnvironUtils.isDebuggable());

            WVAppParams appParams = new WVAppParams();
            try {
                appParams.imei = PhoneInfo.getImei2(context);
                appParams.imsi = PhoneInfo.getImeiSecondary(context);
            } catch (Throwable e) {
                GetIt.getInstance(Logger.class).w("InitWindvaneTask", "initWindVane in login , get imei/imsi error");
            }
            // When environment is null, this dereference throws and is caught, so appKey and ttid
            // stay unset while the remaining fields are still filled.
            try {
                // 设置 appKey 和 ttid
                appParams.appKey = environment.getAppKey();
                appParams.ttid = environment.getTtid();
            } catch (Throwable e) {
                GetIt.getInstance(Logger.class).e("InitWindvaneTask", "initWindVane in login , environment is null");
            }
            appParams.ucsdkappkeySec = new String[2];
            appParams.appVersion = VersionUtils.getVersionName(context);
            appParams.appTag = "LX";
            // 设置 WindVane 使用流量下载 h5 离线包
            appParams.open4GDownload = true;

            // A failed init is only logged; the upload service, adapter version and UC core init
            // below still run.
            try {
                WindVaneSDK.init(context, appParams);
            } catch (Throwable e) {
                GetIt.getInstance(Logger.class).e("InitWindvaneTask", "initWindVane failed in login", e);
            }

            // 注册上传服务
            WVCamera.registerUploadService(TBUploadService.class);

            // 设置 UC 内核的适配版本号
            UCCore.setGlobalOption("adapter_build_version", VersionUtils.getVersionName(context));

            // Runs last in this branch, after the environment, params and adapter build version
            // option have been set.
            WVUCWebView.initUCCore();
        }
    }

    /**
     * Any exception or error from the four setup calls is caught and logged by adding it to the
     * message text. One failure skips the remaining calls here but not execute's later steps.
     */
    private void initWindVaneExtraParams(Context context) {
        try {
            long start = System.currentTimeMillis();

            WVJsBridge.getInstance().init();

            // 注册内置 API
            WVAPI.setup();

            // 调试初始化
            WVDebug.init();

            // 监控SDK初始化
            WVMonitor.init();

        } catch (Throwable e) {
            GetIt.getInstance(Logger.class).e("InitWindvaneTask", "initWindVaneExtraParams" + e);
        }
    }


    /**
     * Installs an adapter that sends every WindVane log call to the app Logger. Error-level calls
     * are logged as warnings; for w and e with a throwable, the stack trace is appended as text,
     * while the other levels forward the throwable itself.
     */
    private void setupTaoLog() {
        TaoLog.setImpl(new ILog() {
            // 所有日志级别都开启
            @Override
            public boolean isLogLevelEnabled(int logLevel) {
                // Returns true for every level, so no message is filtered out by this check.
                return true;
            }

            @Override
            public void d(String tag, String msg) {
                GetIt.getInstance(Logger.class).d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                // Error messages are downgraded to the Logger's warning level.
                GetIt.getInstance(Logger.class).w(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                GetIt.getInstance(Logger.class).i(tag, msg);
            }

            @Override
            public void v(String tag, String msg) {
                GetIt.getInstance(Logger.class).v(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                GetIt.getInstance(Logger.class).w(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                GetIt.getInstance(Logger.class).w(tag, msg + stackTraceToString(tr));
            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                GetIt.getInstance(Logger.class).d(tag, msg, tr);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                // Delegates to the three-argument w above, so an error with a throwable becomes a
                // warning with its stack trace text appended.
                w(tag, msg, tr);
            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                GetIt.getInstance(Logger.class).i(tag, msg, tr);
            }

            @Override
            public void v(String tag, String msg, Throwable tr) {
                GetIt.getInstance(Logger.class).v(tag, msg, tr);
            }

            // Returns an empty string if printing fails; a null throwable also yields an empty
            // string because its exception is caught.
            private String stackTraceToString(Throwable e) {
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    pw.close();
                    return sw.toString();
                } catch (Exception ex) {
                    return "";
                }
            }
        });
    }

    /**
     * Same logic as the quick task's prepareWPKSDK. Manifest id and secret fall back to defaults
     * and go to UCCore as event 13, then version, optional build serial and utdid go as event 15.
     */
    private static void prepareWpkSdk(final Context context) {
        //初始化uc的wpk上报sdk
        ApplicationInfo ai = null;
        String appId = null;
        String appSecret = null;
        try {
            // metaData is null when the manifest declares none; the exception is caught and both
            // values fall through to the defaults.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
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
            // Returns 0 when the build_id resource is absent; getString(0) then throws and bserial
            // is omitted.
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

    /**
     * Uses the same remove_old_uc_core1 key as the quick task, so the ucmsdk directory is deleted
     * by whichever path runs first and not again while the flag is kept.
     */
    private void removeOldUcCore(Context context) {
        // 删除老版本的内核目录 ucmsdk（只执行一次）
        SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
        if (!sp.getBoolean("remove_old_uc_core1", false)) {
            File ucmsdkDir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            GetIt.getInstance(Logger.class).d("InitWindvaneTask", "removeOldUcCore: " + ucmsdkDir.getAbsolutePath());
            FileUtil.deleteRecursively(ucmsdkDir);

            // Saved after the delete, so a crash mid-delete leaves the flag unset and the next
            // launch retries.
            sp.edit().putBoolean("remove_old_uc_core1", true).commit();
        }
    }

    @Override
    public void execute(Context context) {
        synchronized (lock) {
            // The first caller runs every step below in order; later callers find the flag set and
            // return without doing anything.
            if (!initialized.getAndSet(true)) {

                // remove old uc core
                removeOldUcCore(context);

                // 设置下载地址
                setUcCoreUrls();

                // init WindVane
                initWindVane(context);

                // init WindVane extra params
                initWindVaneExtraParams(context);

                // init wpk
                prepareWpkSdk(context);

                // register plugin
                registerRpPlugin();

                // 注册开发者工具
                registerDevelopTool();
            }
        }
    }

    /**
     * Registered under WVDevelopTool by both init paths. It answers only the configCenterData
     * action.
     */
    public static class OrangeCheckerDevTool extends WVDevelopTool {

        /**
         * Ignores data and replies with an empty WVResult success.
         */
        public final void replyConfigCenterData(String data, WVCallBackContext callback) {
            callback.success(new WVResult());
        }

        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            // Only configCenterData gets a callback; any other action receives no reply.
            if ("configCenterData".equals(action)) {
                replyConfigCenterData(params, callback);
            }
            // Returns true for every action, including ones it does not handle.
            return true;
        }
    }
}
