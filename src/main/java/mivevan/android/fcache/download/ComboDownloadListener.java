/*
 * Download callback for a combo package known only by its URL. It keeps its own URL, priority and
 * Wi-Fi flag and returns them through the getters. When the download finishes, it installs the
 * file through PackageManagerImpl and then deletes it. Errors other than cancellation are reported
 * to monitoring, and progress updates are ignored.
 */
package mivevan.android.fcache.download;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ComboDownloadListener extends FCacheDownloadListener {

    private String url;
    private int priority;
    private boolean wifi;


    public ComboDownloadListener(String url, int priority, boolean wifi){
        // A combo download has a URL alone: no package name, versions, md5 or package type.
        super(null, null, null, null, wifi, priority, null, 0);
        this.url = url;
        this.priority = priority;
        this.wifi = wifi;
    }

    /**
     * The getters read the fields set in this constructor, not values held by the superclass.
     */
    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isWifi() {
        return wifi;
    }

    @Override
    public void onDownloadError(String url, int errorCode, String errorMsg) {
        if (errorCode == -16) {//主动取消了下载，不上报线上
            FLog.log("stopDownload",url);
        }else{
            // Every other code goes to monitoring with the number turned into a string; for
            // example, -3 is sent as "-3".
            MonitorUtil.reportDownloadError(url, errorCode+"", errorMsg);

        }
    }

    @Override
    public void onDownloadFinish(final String url, final String path) {
            FLog.logFormat("combo_download","%s onSuccess: %s, %s",Thread.currentThread().getName() , url,path);
            try {
                PackageManagerImpl packageManager = new PackageManagerImpl(FCache.getInstance());
                // If no file exists at path, the FileInputStream constructor throws before install
                // runs; the exception is printed and deleteFile is skipped.
                packageManager.install(url, new FileInputStream(path));
                FileUtil.deleteFile(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
        }

    }

    @Override
    public void onDownloadProgress(int percent) {

    }
}
