/*
 * Works out, once per process, whether the app is on its first launch or was upgraded, by
 * comparing the version name saved in shared preferences with the installed one. It also offers
 * helpers for the app label, version name and version code. isUpgraded triggers checkVersion,
 * which first migrates a version saved by the older guide store, then compares, then saves the
 * current version. The results live in static flags, so later calls reuse the first answer.
 */
package mivevan.android.appcompat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;

public class VersionUtils {
    private static boolean needsUpdate;
    private static boolean initialized;
    private static boolean versionUpgraded;
    private static boolean firstLaunch;
    
    /**
     * Check the version and save the current version.
     */
    @SuppressLint("ApplySharedPref")
    private static void checkVersion(Context context) {
        // The class lock and the initialized flag make the check run only once, even when several
        // threads call isUpgraded together; later calls return at once.
        synchronized (VersionUtils.class) {
            if (initialized) {
                return;
            }
            if (context == null) {
                context = StaticContext.getApplication();
            }
            //兼容上个版本配置
            migrateGuideVersion(context);

            SharedPreferences sharedPrefs = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
            String preVersion = sharedPrefs.getString("app_pre_version", "");
            String currentVersion = getVersionName(context);
            if (TextUtils.isEmpty(preVersion)) {
                firstLaunch = true;
            } else {
                // Compares dotted parts left to right and marks an upgrade at the first position
                // where the saved part is numerically smaller: "1.2.3" to "1.3.0" compares 1 with
                // 1, then 2 with 3, and stops. Parts that fail to parse are skipped, and extra
                // trailing parts on either side are ignored, so "1.2" to "1.2.1" is not an
                // upgrade.
                String[] a1 = preVersion.split("\\.");
                String[] a2 = currentVersion.split("\\.");
                int count = Math.min(a1.length, a2.length);
                for (int i = 0; i < count; i++) {
                    try {
                        if (Integer.parseInt(a1[i].trim()) < Integer.parseInt(a2[i].trim())) {
                            versionUpgraded = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
            needsUpdate = firstLaunch || versionUpgraded;
            // The saved version is rewritten only on first launch or upgrade, using commit so it
            // is written before the method returns.
            if (needsUpdate) {
                sharedPrefs.edit().putString("app_pre_version", currentVersion).commit();
            }
            initialized = true;
        }
    }
    
    /**
     * 新版本没有保存老版本，需要兼容
     */
    @SuppressLint("ApplySharedPref")
    private static void migrateGuideVersion(Context context) {
        String preVersion;
        //读取新手引导的版本信息
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_shared_preference", Context.MODE_PRIVATE);
        preVersion = sharedPrefs.getString("guide_app_version", "");
        if (!TextUtils.isEmpty(preVersion)) {
            sharedPrefs = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
            String temp = sharedPrefs.getString("app_pre_version", "");
            if (TextUtils.isEmpty(temp)) {
                sharedPrefs.edit().putString("app_pre_version", preVersion).commit();
            }
        }
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Get version name of the app.
     */
    public static String getVersionName(Context context) {
        // Stays null if the package lookup throws.
        String verName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (Throwable e) {
        }
        return verName;
    }

    /**
     * Get version code of the app.
     */
    public static int getVersionCode(Context context) {
        // Falls back to 1 if the package lookup throws.
        int verCode = 1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = packageInfo.versionCode;
        } catch (Throwable e) {
        }
        return verCode;
    }
    
    /**
     * Returns whether the app was upgraded from an older version.
     */
    public static boolean isUpgraded(Context context) {
        checkVersion(context);
        return versionUpgraded;
    }

    // Other forms in which callers ask for the version name.
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }
}
