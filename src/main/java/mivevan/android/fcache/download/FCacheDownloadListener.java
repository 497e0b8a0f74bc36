/*
 * Base download callback for one cache package, shared by the full-package and patch listeners. It
 * holds the package identity (name, versions, expected MD5, type) and scheduling data (priority,
 * wifi), and records queue and download start times for monitoring. Subclasses supply the URL and
 * the handling of a finished file, and usually call unzipPackage and then addCallbackData. Errors
 * and failed steps are reported through MonitorUtil, and listeners sort so that higher priority
 * comes first.
 */
package mivevan.android.fcache.download;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.File;

public abstract class FCacheDownloadListener implements DownloadListener, Comparable<FCacheDownloadListener> {
    protected String masterV;
    protected String name;
    protected String fromVersion;
    protected String version;
    protected boolean wifi;
    protected int priority;
    protected String md5;
    protected int type;

    protected long startDownloadTime;
    protected long queueTime;

    public FCacheDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority, String md5, int type) {
        this.masterV = masterV;
        this.name = name;
        this.fromVersion = fromVersion;
        this.version = version;
        this.wifi = wifi;
        this.priority = priority;
        this.md5 = md5;
        this.type = type;
        // Queue time is taken at construction, so the time spent waiting before the first progress
        // callback can be reported separately from download time.
        this.queueTime = System.currentTimeMillis();
    }

    /**
     * 添加回调数据，交给整体更新回调
     */
    protected void addCallbackData(String bundle, boolean result, String errorCode) {
        // Results go to the full-task callback only if one is registered, otherwise they are
        // dropped; subclasses pass fromVersion as the bundle argument.
        FullTaskUpdateCallback callback = MonitorUtil.getFullTaskCallback();
        if (callback != null) {
            callback.onAppUpdated(name, bundle, result, errorCode);
        }
    }

    public abstract String getUrl();

    public int getPriority() {
        return priority;
    }

    public boolean isWifi() {
        return wifi;
    }

    @Override
    public void onDownloadStateChange(String url, boolean isDownloading) {

    }

    @Override
    public void onDownloadError(String url, int errorCode, String errorMsg) {
        // An error whose message is exactly this network-error text is not logged, but every error
        // is still tracked with code "0".
        if(!"网络错误".equals(errorMsg)){
            FLog.error("onDownloadError", "doDownloadTask Exception : " + errorMsg + ", url: " + url);
        }
        MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "0");
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Only the first progress callback sets the start time, so later progress calls do not
        // move it.
        if (startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
        }
    }

    @Override
    public abstract void onDownloadFinish(String url, String filePath);

    @Override
    public void onFinish(boolean allSuccess) {

    }

    @Override
    public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
    }


    /**
     * Unzips into cacheDir/tmp/<name>, moves that folder to apps/<name>/<version> or
     * fcaches/<name>/<version> by package type, then copies the downloaded zip to <target>.zip
     * beside it. Patch listeners later use that zip as the base for patches. It returns true only
     * if all three steps succeed, and each failure is tracked as "unzip", "move" or "copy".
     */
    protected boolean unzipPackage(String filePath) {
        File tmpFilePath = new File(FCacheUtil.getCacheDir(), String.format("tmp/%s", this.name));
        FLog.debugFormat("unzip", "src: %s, dst: %s", filePath, tmpFilePath.getAbsolutePath());
        if (ZipUtils.unzip(filePath, tmpFilePath.getAbsolutePath())) {
            File targetFile = null;
            if (type == PackagesConfig.PackageType.PACKAGE_APP) {
                targetFile = new File(FCacheUtil.getCacheDir(), String.format("apps/%s/%s", this.name, this.version));
            } else if (type == PackagesConfig.PackageType.FILE_CACHE) {
                targetFile = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", this.name, this.version));
            }
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            FLog.debugFormat("move", "src: %s, dst: %s", tmpFilePath.getAbsolutePath(), targetFile.getAbsolutePath());
            if (FileUtil.renameFile(tmpFilePath.getAbsolutePath(), targetFile.getAbsolutePath())) {
                String targetZipPath = targetFile.getAbsolutePath() + ".zip";
                FLog.debugFormat("copy", "src: %s, dst: %s", filePath, targetZipPath);
                if (FileUtil.copyFile(filePath, targetZipPath)) {
                    FLog.infoFormat("unzipPackage", "unzip success：%s", targetZipPath);
                    return true;
                } else {
                    FLog.errorFormat("unzipPackage", "copy error：src=%s, dest=%s", filePath, targetZipPath);
                    MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "copy");
                    return false;
                }
            } else {
                FLog.errorFormat("unzipPackage", "move error：src=%s, dest=%s", tmpFilePath.getAbsolutePath(), targetFile.getAbsolutePath());
                MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "move");
                return false;
            }
        } else {
            FLog.error("unzipPackage", "unzip error：" + filePath);
            MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "unzip");
            return false;
        }
    }

    @Override
    public int compareTo(FCacheDownloadListener listener) {
        if (getPriority() < listener.getPriority()) {
            return 1;
        } else if (getPriority() == listener.getPriority()) {
            return 0;
        } else {
            return -1;
        }
    }
}
