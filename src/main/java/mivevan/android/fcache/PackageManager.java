/*
 * Base class for package loading. Subclasses implement load, and static helpers decide whether the
 * running app version falls in a configured range, which app version a config entry resolves to,
 * and whether a package directory exists on disk.
 */
package mivevan.android.fcache;

import com.taobao.orange.candidate.VersionCompare;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.utils.FCacheUtil;

import java.io.File;
import java.util.List;

public abstract class PackageManager {
    /**
     * 判断某个版本号是否在范围内
     */
    public static boolean isVersionInRange(List<String> fromToList) {
        // A null list is never in range. A non-null list must hold at least two entries, read as
        // from and to.
        boolean result = false;
        if (fromToList != null) {
            VersionCompare vc = new VersionCompare();
            String currentVersion = getCurrentVersion();
            String from = fromToList.get(0);
            String to = fromToList.get(1);
            // "*" leaves that end open. For example, with current version "7.2.1", ["7.0","*"]
            // gives true and ["*","7.1"] gives false; both ends are inclusive.
            if (from.equals("*")) {
                result = vc.lessEquals(currentVersion, to);
            } else if (to.equals("*")) {
                result = vc.greaterEquals(currentVersion, from);
            } else {
                if (vc.greaterEquals(currentVersion, from) && vc.lessEquals(currentVersion, to)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns app.v unless appMatch exists and the current version is in its appv range; in that
     * case it returns appMatch.v.
     */
    public static String resolveAppVersion(PackagesConfig.App app) {
        String appVersion = app.v;
        if (null != app.appMatch) {
            if (PackageManager.isVersionInRange(app.appMatch.appv)) {
                appVersion = app.appMatch.v;
            }
        }

        return appVersion;
    }

    public static String getCurrentVersion() {
        String version = VersionUtils.getVersionName(StaticContext.getContext());
        String[] arr = version.split("\\.");
        if (arr.length > 3) {
            // 去掉最后一位
            version = version.substring(0, version.lastIndexOf('.'));
        }
        return version;
    }

    /**
     * Checks for <cacheDir>/apps/name/version when the type is PACKAGE_APP. For any other type, it
     * checks under fcaches.
     */
    public static boolean isPackageExists(String packageName, String version, int type) {
        String dirname = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        return new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s", dirname, packageName, version)).exists();
    }

    public abstract FCacheResourceResponse load(FCacheRequest request, OnLoadListener listener) throws LazyDownloadException;
}
