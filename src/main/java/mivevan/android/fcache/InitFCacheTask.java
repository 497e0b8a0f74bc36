/*
 * Startup task that does its work only in the main process. It wipes the cache directory when the
 * environment setting changes, builds FCache and refreshes its config, and obtains the patch
 * manager. It then registers three refresh triggers: a config-center listener, a broadcast
 * receiver and an ACCS data listener, which gets one retry after 3 seconds. On the first start of
 * each new app version it clears the gray config and unpacks the packages bundled in assets into
 * the cache directory.
 */
package mivevan.android.fcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.prefetch.MtopInterceptor;
import mivevan.android.fcache.sync.FCacheAccsDataRecv;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Declared to run after InitAccsTask, since execute registers an ACCS data listener.
 */
@TaskInfo(
        name = "InitFCacheTask",
        require = "InitAccsTask"
)
@AutoService(InitTask.class)
public class InitFCacheTask implements InitTask {

    /**
     * Unpacks each asset under "fcache" into the cache directory. For example, "home$1.2$N.zip" is
     * copied to tmp/home.zip and unzipped into tmp/home. That folder is then moved to
     * apps/home/1.2 or fcaches/home/1.2, depending on the type, and the zip is copied alongside it
     * as 1.2.zip.
     */
    private void copyBuiltInPackages() {
        try {
            File cacheDir = FCacheUtil.getCacheDir();
            File tmp = new File(cacheDir, "tmp");

            if (!tmp.exists()) {
                tmp.mkdirs();
            }

            AssetManager assetManager = StaticContext.getApplication().getAssets();
            String[] files = assetManager.list("fcache");
            if (null != files) {
                String filename = null;
                String packageName = null;
                String version = null;
                int packageType = 0;

                for (String file : files) {
                    // <file>$<version>$<type>.zip
                    filename = file.substring(0, file.lastIndexOf("."));
                    // Splits on a literal '$'. Fewer than three parts, or a non-numeric third
                    // part, throws and is caught by the outer catch.
                    String[] parts = filename.split("\\$");
                    packageName = parts[0];
                    version = parts[1];
                    packageType = Integer.parseInt(parts[2]);

                    // The asset stream is closed quietly once it has been copied into the scratch
                    // zip.
                    InputStream is = assetManager.open("fcache/" + file);
                    filename = String.format("%s.zip", packageName);
                    File f = new File(tmp, filename);
                    FileUtil.copyStream(is, new FileOutputStream(f));
                    FileUtil.closeQuietly(is);

                    // 1. 解压出来
                    File dst = new File(FCacheUtil.getCacheDir(), String.format("tmp/%s", packageName));
                    FLog.debugFormat("copyBuiltInPackage", "dst: %s", dst.getAbsolutePath());
                    // 解压
                    if (ZipUtils.unzip(f.getAbsolutePath(), dst.getAbsolutePath())) {
                        // 2. move到指定的目录
                        File move2 = null;
                        // The numeric type chooses the "apps" or "fcaches" tree. This is the same
                        // layout that PackageManager.isPackageExists checks.
                        if (packageType == PackagesConfig.PackageType.PACKAGE_APP) {
                            move2 = new File(FCacheUtil.getCacheDir(), String.format("apps/%s/%s", packageName, version));
                        } else if (packageType == PackagesConfig.PackageType.FILE_CACHE) {
                            move2 = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", packageName, version));
                        }
                        if (!move2.getParentFile().exists()) {
                            move2.getParentFile().mkdirs();
                        }
                        FLog.debugFormat("copyBuiltInPackage", "move src: %s, dst: %s", dst.getAbsolutePath(), move2.getAbsolutePath());
                        // Overwrites any directory already present for the same name and version.
                        if (FileUtil.renameFileOverwrite(dst.getAbsolutePath(), move2.getAbsolutePath(), true)) {
                            // 3. 复制zip包
                            String ff = move2.getAbsolutePath()+".zip";
                            FLog.debugFormat("copyBuiltInPackage", "copy dst: %s", ff);
                            if (FileUtil.copyFile(f.getAbsolutePath(), ff)) {
                                FLog.infoFormat("copyBuiltInPackage", "unzip success：%s", ff);
                            } else {
                                FLog.errorFormat("copyBuiltInPackage", "copy error dest=%s", ff);
                                // A failed copy or move stops processing the remaining assets, but
                                // the scratch directory is still deleted.
                                break;
                            }

                        } else {
                            FLog.errorFormat("copyBuiltInPackage", "move error：src=%s, dest=%s", dst.getAbsolutePath(), move2.getAbsolutePath());
                            break;
                        }
                    } else {
                        // An unzip failure only skips this asset; the loop continues with the next
                        // one.
                        FLog.error("copyBuiltInPackage", "unzip error：" + file);
                    }
                }
            }

            // Removes the scratch zips and extracted folders once the loop ends.
            FileUtil.deleteRecursively(tmp);

        } catch (Throwable e) {
            FLog.errorWithException("copyBuiltInPackage", e.getMessage(), e);
        }
    }

    /**
     * Refreshes the FCache config each time the broadcast arrives. It is a single static instance.
     */
    public static BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FCache.getConfigManager().refresh();
        }
    };

    /**
     * Subscribes the receiver to the foreground action with the default category, through
     * UIHelper's broadcast manager.
     */
    private void registerForegroundReceiver() {
        IntentFilter if2 = new IntentFilter();
        if2.addAction("com.taobao.trip.foreground");
        if2.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getBroadcastManager().registerReceiver(foregroundReceiver, if2);
    }

    /**
     * Any config-center update to the named key triggers a refresh; the payload string is ignored.
     */
    private void registerSyncListener() {
        ConfigUpdateCallback callback = new ConfigUpdateCallback() {
            @Override
            public void onUpdate(String s) {
                FCache.getConfigManager().refresh();
            }
        };
        UniApi.getConfigCenter().addConfigUpdateListener("pigeon_android_sync", "message", "", callback);
    }

    /**
     * Deletes the gray_config directory under the cache directory.
     */
    private void clearGrayConfig() {
        FileUtil.deleteRecursively(new File(FCacheUtil.getCacheDir(), "gray_config"));
    }

    @Override
    public void execute(Context context) {
        int envType = FCacheUtil.getEnvType();
        // All setup is skipped outside the main process.
        if (AndroidUtil.isMainProcess(context)) {

            SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();

            // A stored -1 means no environment was recorded before, so the first run wipes
            // nothing. A different stored value wipes the app-private "fcache" directory.
            int lastEnv = sp.getInt("fcache_last_env", -1);
            if (lastEnv != -1 && lastEnv != envType) {
                // 环境发生更改
                FileUtil.deleteRecursively(StaticContext.getApplication().getDir("fcache", Context.MODE_PRIVATE));
                FLog.debug("init", "环境变更，清空所有配置");
            }
            // commit writes synchronously, and the wipe happens before FCache is built, so the new
            // build starts from empty storage.
            sp.edit().putInt("fcache_last_env", envType).commit();

            // Order matters: build FCache first, then refresh its config, then fetch the patch
            // manager, whose result is not kept.
            FCache.build2();
            FCache.getConfigManager().refresh();
            PatchManager.getInstance();

            registerSyncListener();
            registerForegroundReceiver();

            /**
             * 初始化Prefetch逻辑
             */
            MtopInterceptor.getInstance();

            try {
                // If the ACCS client is not available yet, one retry runs on the main thread after
                // 3000 ms. A second failure is only logged.
                ACCSClient accsClient = ACCSClient.getAccsClient(null);
                accsClient.registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
            } catch (AccsException e) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ACCSClient accsClient = ACCSClient.getAccsClient(null);
                            accsClient.registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
                        } catch (Exception e1) {
                            FLog.errorWithException("initAccsService", e1.getMessage(), e1);
                        }
                    }
                }, 3000);
            }


            // An empty stored value, as on first install, counts as a version change.
            String lastInitVersion = sp.getString("fcache_init", "");
            String nowVsersion = VersionUtils.getVersionName(StaticContext.getContext());

            // copyBuiltInPackages catches its own errors, so the version is recorded whatever
            // happens. The copy therefore runs once per app version.
            if (TextUtils.isEmpty(lastInitVersion) || !TextUtils.equals(lastInitVersion, nowVsersion)) {
                // 版本变更了
                clearGrayConfig();
                copyBuiltInPackages();

                sp.edit().putString("fcache_init", nowVsersion).commit();
            }
        }
    }
}
