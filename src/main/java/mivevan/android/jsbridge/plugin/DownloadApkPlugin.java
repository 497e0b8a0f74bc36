/*
 * Handles the download_apk bridge call by downloading an APK from a URL into the app's external
 * downloads directory, then optionally launching the system installer. execute checks the URL,
 * stores the auto-install flag and callback on the instance, and names the file from a digest of
 * the URL, so one URL always maps to one file. startDownload either reuses that file or enqueues a
 * DownloadManager request and registers a completion receiver. The receiver calls
 * checkDownloadStatus, which replies to the page and unregisters itself once the task ends. All
 * per-call state lives in instance fields, so each call replaces the previous call's id, path and
 * callback.
 */
package mivevan.android.jsbridge.plugin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;

@JsApiMetaData(method = "download_apk", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class DownloadApkPlugin extends JsApiPlugin {
    /**
     * Created on the first enqueue and reused afterwards; checkDownloadStatus queries through it,
     * so it must be set before the receiver fires.
     */
    private DownloadManager downloadManager;
    //下载任务的id
    private long downloadId;
    //下载文件的地址
    private String filePath;
    //文件名
    private String fileName;
    //是否自动安装apk
    private boolean autoInstall;
    //回调函数
    private JsCallBackContext callBackContext;
    //定义下载状态监听器
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // The broadcast's own extras are not read; checkDownloadStatus filters by the stored
          // downloadId instead.
          checkDownloadStatus();
        }
    };

    /**
     * On STATUS_SUCCESSFUL it replies success, installs if requested and unregisters; on
     * STATUS_FAILED it replies empty and unregisters. Any other status (pending, running, paused)
     * leaves the receiver registered so a later broadcast re-checks.
     */
    private void checkDownloadStatus(){
        DownloadManager.Query query = new DownloadManager.Query();
        //设置查询参数
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor, for example when the task no longer exists, produces no reply.
        if (cursor.moveToFirst()) {
            //获取下载状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                if (callBackContext != null) {
                    callBackContext.replySuccess();
                }
                if (autoInstall) {
                    installApk();
                }
                cursor.close();
                // Unregistering only on a terminal status pairs each registerReceiver in
                // startDownload with exactly one unregister.
                mContext.unregisterReceiver(downloadReceiver);

            } else if (status == DownloadManager.STATUS_FAILED) {
                if (callBackContext != null) {
                    // A failed download reaches the page as an empty reply, not an error.
                    callBackContext.replyEmpty();
                }
                cursor.close();
                mContext.unregisterReceiver(downloadReceiver);
            }
        }
    }

    /**
     * Because fileName comes from the URL digest, an existing file of that name counts as an
     * earlier finished download and is answered at once without any network request.
     */
    private void startDownload(String url, String fileName) {
        //下载优先校验本地缓存
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName) ;
        // Kept on the instance because installApk reads it later, possibly from the receiver
        // callback.
        filePath = file.getAbsolutePath();
        if (file.exists()) {
            if (callBackContext != null) {
                callBackContext.replySuccess();
            }
            if (autoInstall) {
               installApk();
            }
        } else {
            // The destination is the same file checked above, so a finished download becomes the
            // cache for the next call with this URL.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //漫游时不允许下载
            request.setAllowedOverRoaming(false);
            // 下载过程中在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            //通知栏标题
            request.setTitle("下载中...");
            //在系统的下载管理页面中显示
            request.setVisibleInDownloadsUi(true);
            //下载路径
            request.setDestinationUri(Uri.fromFile(file));
            //创建下载任务,downloadId就是这个任务的唯一标识符，
            if (downloadManager == null) {//可复用同一个downloadManager
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            if (downloadManager != null) {
                // enqueue returns the id that checkDownloadStatus later filters on.
                downloadId = downloadManager.enqueue(request);
            }
            //注册下载完成监听器
            mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Builds an ACTION_VIEW intent with the APK MIME type for filePath and starts it;
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext is not required to be an Activity.
     */
    private void installApk(){
        UniApi.getLogger().d("installAPK", filePath);
        // Makes the file world-readable so the installer, running as another app, can open it.
        setFullPermissions(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Android7.0以上必须使用FileProvider方式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // N.B that APK not in /data/data/ directory
            File file = new File(filePath);
            Uri contentUri = FileProvider.getUriForFile(mContext,
                    "com.taobao.trip.fileprovider", file);
            // Gives the installer temporary read access to the content URI only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 a plain file URI is accepted.
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");

        }
        mContext.startActivity(intent);
    }

    /**
     * 将文件权限设为644
     */
    private void setFullPermissions(String filePath) {
        // Runs chmod as a separate process; the process is not waited on and failures only print a
        // stack trace.
        String cmd = "chmod 644 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        String url = params.getString("url");
        if (TextUtils.isEmpty(url)) {
            context.invokeFailure("url is empty");
            return true;
        }
        // fastjson's getBooleanValue yields false when the key is missing, so installation is off
        // by default.
        autoInstall = params.getBooleanValue("is_auto_install");
        callBackContext = context;
        // Example: the lowercased digest of the URL plus ".apk"; repeating the same URL hits the
        // cached file.
        fileName = SignWorker.digest(url).toLowerCase() +".apk";
        startDownload(url, fileName);
        return true;
    }
}
