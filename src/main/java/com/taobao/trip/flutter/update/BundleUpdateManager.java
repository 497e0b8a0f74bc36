/*
 * Downloads, assembles and selects a hot-update build of the Flutter native library (libapp.so)
 * for the running app. checkBundleUpdate runs on a background executor and does the following in
 * order: it waits for the patch service, compares the remote rule version with the stored
 * current_version, downloads the zip, unpacks it into flutter/update/temp, rebuilds each diff
 * entry against the installed native library, and moves the result to flutter/update/<version>. At
 * startup, getAppSoPath chooses which library to load. A 24-hour fuse guards that choice; it trips
 * when initStart is counted more than once without an initFinish in between. State is shared
 * through the zenvelix_flutter preferences under the keys current_version, apk_version, fuse and
 * init_count.
 */
package com.taobao.trip.flutter.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import anetwork.channel.download.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.TrackUtil;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class BundleUpdateManager {


    /**
     * Created on the first getInstance call, and the constructor's cleanup of stale update files
     * runs at that moment.
     */
    private static BundleUpdateManager mInstance;

    /**
     * Instance field initializers run before this body, so context and preferences are already set
     * here even though they are declared further down.
     */
    private BundleUpdateManager() {
        // CPU_TYPE names the ABI folder. It is used both to filter manifest entries and to build
        // the libs/<abi>/libapp.so path.
        if (isART64(context)) {
            CPU_TYPE = "arm64-v8a";
        } else {
            CPU_TYPE = "armeabi-v7a";
        }
        String prevApkVersion = preferences.getString("apk_version", "");
        // Patches are diffs against the installed app's native library, so files left by another
        // or unknown app version are removed. For example, a stored 2.1.0 with 2.2.0 installed
        // deletes flutter/update.
        boolean needDelete = TextUtils.isEmpty(prevApkVersion) || !prevApkVersion.equals(VersionUtils.getVersionName(context));
        if (needDelete) {
            File flutterDir = context.getDir("flutter", Context.MODE_PRIVATE);
            File updatePath = new File(flutterDir, "update");
            FileUtil.deleteRecursively(updatePath);
            UniApi.getLogger().d(TAG, "delete dir: " + updatePath.getAbsolutePath());
        }
    }

    public static BundleUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new BundleUpdateManager();
        }
        return mInstance;
    }

    /**
     * Preference key counting initStart calls that initFinish has not yet cleared; getAppSoPath
     * treats a count above 1 as a start that never finished.
     */
    private static String INIT_COUNT = "init_count";

    private static final String TAG = "BundleUpdateManager";

    private String CPU_TYPE = "armeabi-v7a";

    private Context context = StaticContext.getContext();

    private BundleConfig updateBundleConfig;

    private SharedPreferences preferences = context.getSharedPreferences("zenvelix_flutter", Context.MODE_PRIVATE);

    /**
     * Read once when the singleton is built. The commit after a successful update does not refresh
     * this field, so download tracking and logs keep the value from process start.
     */
    private String currentVersion = preferences.getString("current_version", "");

    /**
     * 24 hours in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private long FUSE_TIME = 1000 * 60 * 60 * 24;

    // 检测是不是 64位的 art
    private boolean isART64(Context context) {
        // From API 23 the process bitness is queried directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }

        try {
            ClassLoader cl = context.getClassLoader();
            // Below API 23, the hidden ClassLoader.findLibrary is called by reflection to locate
            // libart, and a path containing lib64 means a 64-bit runtime. Any exception or a null
            // result falls back to false, which selects armeabi-v7a.
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            Object result = findLibraryMethod.invoke(cl, "art");
            if (result != null) {
                return ((String) result).contains("lib64");
            }
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
        }
        return false;
    }


    /**
     * 是否需要更新，本地版本号与远端不一样时需要更新
     *
     * @return 是 / 否
     */
    private boolean isNeedUpdate() {
        // Picks the first config whose name, url and version fields hold exactly these three
        // markers and whose rule version differs from currentVersion. That config is stored in
        // updateBundleConfig for the download callbacks. A matching config with an equal version
        // is passed over and the search continues. A null list gives false.
        List<BundleConfig> bundleConfigs = FCache.getConfigManager().getBundleConfigs();
        for (int i = 0; bundleConfigs != null && i < bundleConfigs.size(); i++) {
            BundleConfig bundleConfig = bundleConfigs.get(i);
            if ("zenvelix".equals(bundleConfig.name) && "android".equals(bundleConfig.url) && "android-flutter".equals(bundleConfig.version)) {
                if (!TextUtils.equals(bundleConfig.rule.version, currentVersion)) {
                    UniApi.getLogger().d(TAG, "updateBundleConfig: " + JSON.toJSONString(bundleConfig));
                    this.updateBundleConfig = bundleConfig;
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * @param filePath 下载的文件路径
     * @param version  新的版本号
     */
    private boolean unzipPatchFile(String filePath, String version) {
        // The zip is unpacked into flutter/update/temp, which becomes flutter/update/<version>
        // only once every needed entry has been merged.
        File flutterDir = context.getDir("flutter", Context.MODE_PRIVATE);
        File file = new File(flutterDir, "update");
        File tempPath = new File(file, "temp");
        try {
            if (ZipUtils.unzip(filePath, tempPath.getAbsolutePath())) {
                File manifestFile = new File(tempPath, "manifest.json");
                String jsonStr = FileUtil.readFileToString(manifestFile.getAbsolutePath());
                JSONObject object = JSON.parseObject(jsonStr);
                // A missing protocol_version reads as 0 and is rejected like any value other than
                // 1.
                int protocolVersion = object.getIntValue("protocol_version");
                if (protocolVersion != 1) {
                    // 版本不匹配
                    UniApi.getLogger().e(TAG, String.format("协议版本不匹配: 预期 1，实际 %d", protocolVersion));
                    TrackUtil.trackUnzipPatch(false, version, "protocol_version");
                    return false;
                }
                JSONArray bsdiffList = object.getJSONArray("bsdiff_list");

                for (int i = 0; i < bsdiffList.size(); i++) {
                    JSONObject bsdiffObj = bsdiffList.getJSONObject(i);
                    String filename = bsdiffObj.getString("file");
                    String md5 = bsdiffObj.getString("md5");
                    // Entries under libs are merged only for this device's ABI. With CPU_TYPE
                    // arm64-v8a, libs/arm64-v8a/libapp.so is merged and libs/armeabi-v7a/libapp.so
                    // is left as unpacked. Every entry outside libs is always merged.
                    boolean needMerge = !filename.startsWith("libs") || filename.indexOf(CPU_TYPE) != -1;
                    if (needMerge) {
                        if (!combinedPatch(version, filename, md5, tempPath)) {
                            // Throwing jumps to the catch below, which deletes the temp folder, so
                            // a half-merged version never reaches its final name.
                            throw new RuntimeException("文件合并失败：" + filename);
                        }
                    }
                }

                File versionPath = new File(file, version);
                // The version folder name must equal the rule version, because getAppSoPath
                // rebuilds the path from the stored current_version.
                FileUtil.renameFileOverwrite(tempPath.getAbsolutePath(), versionPath.getAbsolutePath(), true);
                TrackUtil.trackUnzipPatch(true, version, null);
                // A newly installed version clears any tripped fuse, so the next start will try
                // it.
                updateFuse(0);
                return true;
            } else {
                // Partial unzip output is removed before the failure is reported.
                FileUtil.deleteRecursively(tempPath);
                TrackUtil.trackUnzipPatch(false, version, "unzip");
            }
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
            FileUtil.deleteRecursively(tempPath);
        }

        return false;
    }

    /**
     * Rebuilds one file from three parts. The old file comes from the installed native library
     * directory, the unpacked entry is the diff, and the output is written beside the diff with a
     * .new suffix. The result is then checked against the manifest MD5, ignoring case.
     */
    private boolean combinedPatch(String version, String fileName, String md5, File tempPath) {
        File oldFile = null;
        if (fileName.startsWith("libs")) {
            // For libs/arm64-v8a/libapp.so this yields /libapp.so, which resolves to libapp.so
            // inside nativeLibraryDir.
            String so = fileName.substring(fileName.lastIndexOf("/"));
            oldFile = new File(context.getApplicationInfo().nativeLibraryDir, so);
        }
        File patchFile = new File(tempPath, fileName);
        File newFileTemp = new File(tempPath, fileName + ".new");
        // Each failing stage is tracked with its own code: combinedInit when the patch service is
        // unavailable, combinedPatch when applying fails, and combinedMd5 when the merged file's
        // hash differs.
        if (PatchManager.getInstance().isAvailable()) {
            if (PatchManager.getInstance().applyPatch(oldFile.getAbsolutePath(), newFileTemp.getAbsolutePath(), patchFile.getAbsolutePath())) {
                String newMd5 = FileUtil.getFileMd5(newFileTemp.getAbsolutePath());
                if (newMd5.equalsIgnoreCase(md5)) {
                    if (!fileName.startsWith("libs")) {
                        FileUtil.deleteRecursively(oldFile);
                        FileUtil.deleteRecursively(patchFile);
                    }
                    // The merged file takes the diff's name, so the version folder ends up holding
                    // the full file at the manifest path, such as libs/arm64-v8a/libapp.so.
                    newFileTemp.renameTo(patchFile);
                    return true;
                } else {
                    TrackUtil.trackUnzipPatch(false, version, "combinedMd5");
                }
            } else {
                TrackUtil.trackUnzipPatch(false, version, "combinedPatch");
            }
        } else {
            TrackUtil.trackUnzipPatch(false, version, "combinedInit");
        }

        return false;
    }


    /**
     * Polls the patch service up to 10 times, 500 ms apart, for at most about 5 seconds. It
     * returns either way, and a service that is still unavailable later shows up as combinedInit.
     * An interrupt ends the wait early.
     */
    private void waitPatchServiceInit() {
        try {
            for (int i = 0; i < 10; i++) {
                if (PatchManager.getInstance().isAvailable()) {
                    return;
                }
                UniApi.getLogger().d(TAG, "waitPatchServiceInit: " + i);
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole check runs off the calling thread. The catch covers only the check and the
     * enqueue, because the listener callbacks are invoked later by the download manager.
     */
    public void checkBundleUpdate() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    waitPatchServiceInit();
                    if (isNeedUpdate()) {
                        UniApi.getLogger().d("flutter", "download patch url: " + updateBundleConfig.rule.url);
                        // The zip lands in the cache directory, named by the URL's signature plus
                        // .zip, so the same URL always maps to the same file name.
                        DownloadManager.getInstance().enqueue(updateBundleConfig.rule.url,
                                context.getCacheDir().getAbsolutePath(),
                                String.format("%s.zip", SignWorker.sign(updateBundleConfig.rule.url)),
                                new DownloadManager.DownloadListener() {
                                    @Override
                                    public void onSuccess(int index, String filePath) {
                                        TrackUtil.trackDownloadPatch(true, currentVersion, updateBundleConfig.rule.version);
                                        // Both keys are saved only after the version folder is in
                                        // place. apk_version ties the patch to this app build, and
                                        // both getAppSoPath and the constructor check it. commit
                                        // writes synchronously on this callback thread.
                                        if (unzipPatchFile(filePath, updateBundleConfig.rule.version)) {
                                            preferences.edit().putString("current_version", updateBundleConfig.rule.version)
                                                    .putString("apk_version", VersionUtils.getVersionName(context))
                                                    .commit();
                                        }
                                    }

                                    @Override
                                    public void onProgress(int index, long curSize, long totalSize) {

                                    }

                                    @Override
                                    public void onFail(int index, int errorCode, String errorMsg) {
                                        FileUtil.deletePath(errorMsg);
                                        TrackUtil.trackDownloadPatch(false, currentVersion, updateBundleConfig.rule.version);
                                    }
                                });
                    } else {
                        UniApi.getLogger().d(TAG, "版本一致，无须更新: " + currentVersion);
                    }
                } catch (Throwable throwable) {
                    UniApi.getLogger().e("checkBundleUpdate", throwable.getMessage(), throwable);
                }
            }
        });
    }

    /**
     * Returns the library path to load, or null to use the built-in one. The checks run in order:
     * an active fuse, a repeated start, a libScanApp.so in the flutter directory (which wins over
     * any update), and finally the stored update version.
     */
    public String getAppSoPath() {
        long fuse = preferences.getLong("fuse", 0);
        String update_version = preferences.getString("current_version", "");
        String apk_version = preferences.getString("apk_version", "");
        UniApi.getLogger().d(TAG, String.format("getAppSoPath: currentVersion=%s, apkVersion=%s", update_version, apk_version));

        // If the fuse tripped 3 hours ago, now minus fuse is 10,800,000, which is below
        // 86,400,000, so null is returned; after 24 hours the update is tried again.
        if (fuse > 0 && System.currentTimeMillis() - fuse < FUSE_TIME) {
            TrackUtil.trackInit(false, update_version, "fuse");
            return null;
        }

        // initStart raises the count and initFinish resets it to 0. A count of 2 here means an
        // earlier start never finished, so the fuse is set to now and the count is cleared,
        // disabling the update for 24 hours.
        if (preferences.getInt(INIT_COUNT, 0) > 1) {
            // 该方法被多次调用，说明 init 还没调用
            updateFuse(System.currentTimeMillis());
            initFinish();
            // 统计
            TrackUtil.trackInit(false, update_version, "fuse");
            return null;
        }


        File flutterDir = context.getDir("flutter", Context.MODE_PRIVATE);
        File appSo = new File(flutterDir, "libScanApp.so");
        if (appSo.exists()) {
            return appSo.getAbsolutePath();
        }

        File updatePath = new File(flutterDir, "update");
        // With no update installed, or an update installed under a different app version name, the
        // built-in library is used and tracked as original.
        if (TextUtils.isEmpty(update_version) || !apk_version.equals(VersionUtils.getVersionName(context))) {
            TrackUtil.trackInit(true, "original", null);
            return null;
        }
        File currentVersionPath = new File(updatePath, update_version);
        // For example, version 5 on a 64-bit runtime resolves to
        // flutter/update/5/libs/arm64-v8a/libapp.so.
        File file = new File(currentVersionPath, String.format("libs/%s/libapp.so", CPU_TYPE));
        if (file.exists()) {
            TrackUtil.trackInit(true, update_version, null);
            return file.getAbsolutePath();
        } else {
            UniApi.getLogger().e(TAG, "libapp.so不存在" + file.getAbsolutePath());
            TrackUtil.trackInit(false, update_version, "not_exist");
        }


        return null;
    }

    /**
     * Resets the start counter that getAppSoPath checks; getAppSoPath also calls this itself right
     * after tripping the fuse.
     */
    public void initFinish() {
        preferences.edit().putInt(INIT_COUNT, 0).commit();
        UniApi.getLogger().d(TAG, "initFinish: count=0");

    }

    /**
     * Increments and commits the counter synchronously, so the count is already on disk if the
     * start that follows crashes.
     */
    public void initStart() {
        int count = preferences.getInt(INIT_COUNT, 0) + 1;
        preferences.edit().putInt(INIT_COUNT, count).commit();
        UniApi.getLogger().d(TAG, String.format("initStart: count=%d", count));
    }

    /**
     * Stores a trip time in milliseconds. 0 means no fuse, since getAppSoPath honours only values
     * above 0.
     */
    public void updateFuse(long val) {
        preferences.edit().putLong("fuse", val).commit();
        UniApi.getLogger().d(TAG, "updateFuse: val=" + val);
    }
}
