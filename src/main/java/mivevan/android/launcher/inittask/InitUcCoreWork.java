/*
 * Initialises the UC WebView core once per process. execute applies GlobalSettings, starts the
 * U4Engine initializer, then passes WPK parameters to UCCore. initU4Engine prefers the compressed
 * core file whose path U4Engine reports. If that file is absent, it falls back to the uc_core URL
 * that findUcCoreSoUrl reads from the solid-info asset JSON. The initializer reports through its
 * client, and only onSuccess enables UC support in WVCore and loads the JSI library through
 * loadJsiSo.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTDevice;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.utils.LauncherUtil;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitUcCoreWork implements InitTask {

    /**
     * getAndSet lets exactly one caller run the setup, even with concurrent calls or several
     * instances. The flag stays true after a failed setup, so it is never retried.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private String findUcCoreSoUrl() {
        Context context = StaticContext.getContext();
        String ucSoGroupJson = null;

        // 依次查找各 ABI 的 solid-info 配置
        List<String> abis = Arrays.asList("solid-info-arm64-v8a.json", "solid-info-armeabi-v7a.json");
        for (int j = 0; j < abis.size(); j++) {
            String abi = abis.get(j);

            try {
                InputStream inputStream = context.getAssets().open(abi);
                if (inputStream != null) {
                    ucSoGroupJson = FileUtil.readString(inputStream);
                    break;
                }
            } catch (IOException e) {
            }
        }


        // Expects {"soGroups":[{"name":"uc_core","soItemList":[{"url":...}]}]} and returns the
        // first item's url of the first uc_core group with a non-empty list. Gives null when no
        // asset opened, no group matches, or the lists are empty.
        if (ucSoGroupJson != null) {
            JSONObject solidInfo = JSON.parseObject(ucSoGroupJson);
            JSONArray soGroups = JSON.parseArray(solidInfo.getJSONArray("soGroups").toString());
            for (int i = 0; i < soGroups.size(); i++) {
                JSONObject soGroup = soGroups.getJSONObject(i);
                if (!TextUtils.equals(soGroup.getString("name"), "uc_core")) {
                    continue;
                }

                JSONArray soItemList = soGroup.getJSONArray("soItemList");
                if (soItemList != null && soItemList.size() > 0) {
                    return soItemList.getJSONObject(0).getString("url");
                }
            }
        }

        return null;
    }

    private void loadJsiSo() {
        // For the U4 core, the JSI path comes from the V8 path by swapping the file name. For
        // example, ".../libwebviewuc.so" becomes ".../libjsi.so". Other core types pass a null
        // file.
        if (WebView.getCoreType() == WebView.CORE_TYPE_U4) {
            // Fills GlobalConfig.context from the application when it is unset, before WVCore is
            // queried.
            if (GlobalConfig.context == null) {
                GlobalConfig.context = StaticContext.getApplication();
            }
            String v8SoPath = WVCore.getInstance().getV8SoPath();
            String jsiPath = v8SoPath.replace("libwebviewuc.so", "libjsi.so");

            UniApi.getLogger().d("InitUcCoreWork", "loadJsiSo: " + jsiPath);
            U4Engine.loadJsiSo(StaticContext.getContext(), null, new File(jsiPath));
        } else {
            UniApi.getLogger().d("InitUcCoreWork", "loadJsiSo");
            U4Engine.loadJsiSo(StaticContext.getContext(), null, null);
        }
    }

    private void initU4Engine() {
        final Context context = StaticContext.getContext();
        File compressedFile = U4Engine.getInnerCompressedFilePath(context);
        U4Engine.Initializer initializer = U4Engine.createInitializer();
        // The local compressed file takes precedence and the URL is used only when it is absent.
        // If neither exists, the initializer gets no source from here.
        if (compressedFile.exists()) {
            UniApi.getLogger().d("InitUcCoreWork", compressedFile.getAbsolutePath());
            initializer.setCompressedFile(compressedFile);
        } else {
            String ucSoUrl = findUcCoreSoUrl();
            if (!TextUtils.isEmpty(ucSoUrl)) {
                UniApi.getLogger().d("InitUcCoreWork", ucSoUrl);
                initializer.setUrl(ucSoUrl);
            }
        }

        // The auth key comes from the UCSDKAppKey meta-data entry.
        initializer.setContext(context)
                .setAuthKey(MetaData.get("UCSDKAppKey"))
                .setClient(new U4Engine.InitializerClient() {
                    @Override
                    public void onInitStart(IRunningCoreInfo info) {
                    }

                    @Override
                    public void onDexReady(ClassLoader classLoader) {
                        UniApi.getLogger().d("InitUcCoreWork", "onDexReady");
                    }

                    @Override
                    public void onNativeReady(File soPath) {
                        UniApi.getLogger().d("InitUcCoreWork", "onNativeReady");
                    }

                    @Override
                    public boolean onExtractStart(File compressedFile, File dstDir) {
                        return true;
                    }

                    @Override
                    public void onExtractFinish(File compressedFile) {
                        UniApi.getLogger().d("InitUcCoreWork", "onExtractFinish");
                    }

                    // Only this path turns on UC support and loads JSI; onFailed just logs.
                    @Override
                    public void onSuccess(IRunningCoreInfo info) {
                        UniApi.getLogger().d("InitUcCoreWork", "onSuccess");

                        WVCore.getInstance().setUCSupport(true);

                        loadJsiSo();
                    }

                    @Override
                    public void onFailed(IRunningCoreInfo info) {
                        UniApi.getLogger().d("InitUcCoreWork", "onFailed");
                    }
                })
                .start();
    }

    private static void prepareWpkSdk(Context context) {
        // Does nothing unless the h5container config wpk_enable is true; it defaults to false.
        boolean wpkEnable = UniApi.getConfig().getBoolean("h5container", "wpk_enable", false);
        if (!wpkEnable) {
            UniApi.getLogger().w("prepareWPKSDK", "wpkEnable=false");
            return;
        }
        String appid = null;
        String secret = null;
        // A failed meta-data lookup is logged, leaving appid and secret null; the fixed defaults
        // below then fill them.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appid = appInfo.metaData.getString("uc_wpk_appid");
            secret = appInfo.metaData.getString("uc_wpk_app_secret");
        } catch (Exception e) {
            UniApi.getLogger().w("prepareWPKSDK", "not found wpk config");
        }
        if (TextUtils.isEmpty(appid)) {
            appid = "YOUR_WPK_APP_ID";
        }
        if (TextUtils.isEmpty(secret)) {
            secret = "YOUR_WPK_APP_SECRET";
        }
        HashMap<String, Object> m = new HashMap<>();
        m.put("context", context);
        m.put("appid", appid);
        m.put("app_secret", secret);
        m.put("record_accumulation_time", 3);
        UCCore.notifyCoreEvent(13, m);
        // The second event carries the version name, the optional build_id string and the utdid.
        HashMap<String, Object> bData = new HashMap<>();
        String bver = VersionUtils.getVersionName(context);
        bData.put("bver", bver);

        // If no build_id resource exists, getIdentifier returns 0 and getString throws. That is
        // caught and logged, so only bserial is left out.
        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("build_id", "string", context.getPackageName());
            String bserial = resources.getString(identifier);
            if (!TextUtils.isEmpty(bserial)) {
                bData.put("bserial", bserial);
            }
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable("prepareWPKSDK", e);
        }
        bData.put("uid", UTDevice.getUtdid(context));
        UCCore.notifyCoreEvent(15, bData);
    }

    /**
     * True when the current process name equals the package name, as it does for the main process.
     * It enables the corruption detector only there.
     */
    private boolean isMainProcess() {
        Context context = StaticContext.getContext();
        return TextUtils.equals(context.getPackageName(), LauncherUtil.getProcessName(context));
    }

    private void setGlobalSettings() {
        // One try covers every setting, so a throw stops all later ones. For example, a failure at
        // RenderProcMode skips GpuProcMode and the cookie blacklist.
        try {
            GlobalSettings.set(SettingKeys.CachePageNumber, 0);
            GlobalSettings.set(SettingKeys.UCCookieType, 1);
            GlobalSettings.set(SettingKeys.IsInternationalVersion, false);
            GlobalSettings.set(SettingKeys.UBISiVersion, VersionUtils.getVersionName(StaticContext.getContext()));
            GlobalSettings.set(SettingKeys.IsHardwareAC, true);
            GlobalSettings.set(SettingKeys.VideoUseStandardMode, true);
            GlobalSettings.set(SettingKeys.SdkInitFailedAndFallbackSystem, true);
            GlobalSettings.set(SettingKeys.SdkInitWebViewMaxWaitMillis, 1000);
            GlobalSettings.set(SettingKeys.SdkEnableReuseLastCore, true);
            GlobalSettings.set(SettingKeys.SdkEnableCorruptionDetector, isMainProcess());
            GlobalSettings.set(SettingKeys.PrivateDataDirSuffix, "1");
            // 渲染进程模式
            GlobalSettings.set(SettingKeys.RenderProcMode, 1);
            // GPU进程模式
            GlobalSettings.set(SettingKeys.GpuProcMode, 2);

            // 获取配置的 cookie 黑名单
            String cookieBlackList = UniApi.getConfig().getString("h5container", "cookie_black_list", "");
            // The blacklist is passed only when configured; the "" default skips it.
            if (!TextUtils.isEmpty(cookieBlackList)) {
                UniApi.getLogger().d("InitUcCoreWork", "set cookie black list = " + cookieBlackList + " to uc");
                // 将 cookie 黑名单传递给 uc
                GlobalSettings.set(SettingKeys.CookiesBlacklistForJs, cookieBlackList);
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("InitUcCoreWork", t.getMessage(), t);
        }
    }

    /**
     * Settings are applied before the engine starts, and WPK is prepared after start returns.
     */
    public void execute(Context context) {
        if (!initialized.getAndSet(true)) {
            setGlobalSettings();
            initU4Engine();
            prepareWpkSdk(context);
        }
    }
}
