/*
 * Handles a full-package download: it verifies the MD5 of the downloaded zip, unpacks it with
 * unzipPackage, and reports timing and success, or deletes the file and reports error "3".
 */
package mivevan.android.fcache.download;

import android.text.TextUtils;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.MonitorUtil;

public class PackageDownloadListener extends FCacheDownloadListener {


    public PackageDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority, String md5, int type) {
        super(masterV, name, fromVersion, version, wifi, priority, md5, type);
    }

    @Override
    public String getUrl() {
        String packageZipPrefix = FCache.getConfigManager().getMasterConfig().pathPrefix;
        // With pathPrefix "p", name "home" and version "2", the URL is "p/home/2/home.zip".
        return String.format("%s/%s/%s/%s.zip", packageZipPrefix, name, version, name);
    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        FLog.debugFormat("package_download", "onFinish: %s, %s", url, filePath);
        String actualMd5 = FileUtil.getFileMd5(filePath);
        if (TextUtils.equals(this.md5, actualMd5)) {
            // If unzipping fails, unzipPackage has already tracked the error and no callback
            // result is sent from here.
            if (unzipPackage(filePath)) {
                MonitorUtil.trackAppUpdateTime(masterV, name, fromVersion, version, startDownloadTime, queueTime);
                addCallbackData(fromVersion, true, "");


            }
        } else {
            FLog.errorFormat("onDownloadFinish", "download md5不一致：%s, 预期：%s, 实际：%s", url, this.md5, actualMd5);
            FileUtil.deletePath(filePath);
            MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "3");
            addCallbackData(fromVersion, false, "3");
        }
    }
}
