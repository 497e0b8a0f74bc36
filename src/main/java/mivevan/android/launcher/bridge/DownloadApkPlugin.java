/*
 * Handles the download_apk2 bridge call. execute names the target file after a signature of the
 * url, and startDownload either reuses that file from the app's external downloads folder or
 * queues it with the system DownloadManager. A receiver registered after enqueueing re-queries the
 * stored download id on each completion broadcast, then answers the saved callback and optionally
 * installs. installApk first checks the unknown-sources permission on API 26+ and opens the
 * settings screen with request code 1001 if needed; onActivityResult resumes the install when that
 * grant comes back. Path, id, callback and autoInstall live in fields, so a new call overwrites
 * the previous call's state.
 */
package mivevan.android.launcher.bridge;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;

/**
 * Registered as a JsApiPlugin service and bound to the download_apk2 method name.
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "download_apk2", securityLevel = 0)
public class DownloadApkPlugin extends JsApiPlugin {

    /**
     * Absolute path set by startDownload and read later by installApk, including the install
     * resumed from onActivityResult.
     */
    private String apkPath;
    private String apkFileName;
    /**
     * Fetched lazily on the first real download and reused afterwards; the receiver is only
     * registered on the code path that fetches it.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the status query filters on it, so any completion broadcast
     * re-checks only this download.
     */
    private long downloadId;

    /**
     * Fires for every ACTION_DOWNLOAD_COMPLETE broadcast, not only this plugin's, so it defers to
     * the id-filtered query.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    /**
     * Reads the row for downloadId. A terminal status answers the callback, closes the cursor and
     * unregisters the receiver. Non-terminal states leave the receiver registered to wait for the
     * next broadcast.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if(c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused, pending and running all fall through to the same break: nothing is
                // reported and the receiver stays active.
                case DownloadManager.STATUS_PAUSED:

                case DownloadManager.STATUS_PENDING:

                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: {
                    if (null != callBack) {
                        callBack.replySuccess();
                    }
                    if (autoInstall) {
                        installApk();
                    }
                    c.close();
                    // Unregistering after a terminal state stops later broadcasts from re-running
                    // this block for a finished download.
                    mContext.unregisterReceiver(downloadReceiver);
                }
                break;
                case DownloadManager.STATUS_FAILED:
                    // A failed download answers with replyEmpty instead of replySuccess, then
                    // releases the cursor and the receiver the same way.
                    if (null != callBack) {
                        callBack.replyEmpty();
                    }
                    c.close();
                    mContext.unregisterReceiver(downloadReceiver);
                default:
                    break;
            }
        }
    }

    /**
     * Taken from is_auto_install on each execute call.
     */
    private boolean autoInstall;
    private JsCallBackContext callBack;

    /**
     * The file lives in the app-specific external downloads folder under the given name. Any
     * existing file with that name is treated as complete and reported at once, so no request is
     * queued and no receiver is registered.
     */
    private void startDownload(String finalUrl, String apkFile) {
        File dirType = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apkFileobj = new File(dirType, apkFile);
        apkPath = apkFileobj.getAbsolutePath();
        if (apkFileobj.exists()) {
            if (null != callBack) {
                callBack.replySuccess();
            }
            if (autoInstall) {
                installApk();
            }
        } else {

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(finalUrl));
            request.setAllowedOverRoaming(false);
            //在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("下载中...");
            request.setVisibleInDownloadsUi(true);
            //sdcard的目录下的download文件夹，必须设置
            request.setDestinationUri(Uri.fromFile(apkFileobj));
            //将下载请求加入下载队列
            if (null == downloadManager) {
                //获取下载管理器
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // Enqueue only if the download service was obtained; otherwise downloadId keeps its
            // previous value.
            if (null != downloadManager) {
                downloadId = downloadManager.enqueue(request);
            }

            //注册广播接收者，监听下载状态
            mContext.registerReceiver(downloadReceiver,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

    }

    /**
     * Returns false only on API 26+ when installs are not yet allowed and a top activity exists to
     * open the settings screen. Below API 26, with no top activity, or when anything throws, it
     * returns true and the install goes ahead.
     */
    private boolean checkInstallPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                boolean canInstall = mContext.getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {

                    //处理权限
                    Uri selfPackageUri = Uri.parse("package:"+ mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);

                    Activity ac = RunningPageStack.getTopActivity();
                    if (ac != null) {

                        // Request code 1001 is what onActivityResult matches to resume the
                        // install.
                        ac.startActivityForResult(intent, 1001);
                        return false;
                    }

                }
            }
        } catch (Throwable e) {

            UniApi.getLog().e("DownloadApkPlugin", e);
        }

        return true;
    }

    /**
     * Stops early while the permission screen is shown. Otherwise it sets the file mode and opens
     * an ACTION_VIEW intent typed as an Android package archive. Any throwable is logged and not
     * rethrown.
     */
    private void installApk() {
        try {
            if (!checkInstallPermission()) {
                return;
            }
            UniApi.getLog().d("installAPK", apkPath);
            grantExecPermission(apkPath);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
            // context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                File apkFile = new File(apkPath);
                Uri uri = FileProvider.getUriForFile(mContext, "com.zenvelix.rseller2.file_provider", apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(new File(apkPath));
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            mContext.startActivity(i);
        } catch (Throwable e) {

            UniApi.getLog().e("DownloadApkPlugin", e);
        }
    }

    /**
     * Runs chmod 644 on the path in a separate process without waiting for it; failures are only
     * printed.
     */
    private static void grantExecPermission(String apkPath) {
        String command = "chmod 644 " + apkPath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or missing url fails at once through invokeFailure. Otherwise the lowercased url
     * signature plus .apk becomes the file name, so the same url always maps to the same file and
     * a prior download is reused. The method always returns true.
     */
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        String url = params.getString("url");
        if (TextUtils.isEmpty(url)) {
            callBackContext.invokeFailure("url is empty");
            return true;
        }
        autoInstall = params.getBooleanValue("is_auto_install");
        callBack = callBackContext;
        apkFileName = SignWorker.sign(url).toLowerCase() + ".apk";
        startDownload(url, apkFileName);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Installs only for request 1001 with RESULT_OK, and only after re-checking
        // canRequestPackageInstalls. In any other case the install is dropped, although the
        // callback has already received replySuccess.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= 26) {
                boolean canInstall = mContext.getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    installApk();
                }
            }
        }
    }
}
