/*
 * Reports Flutter container events to the app monitoring alarm under the module flutter_container,
 * and also writes each one to the debug log. Every method commits either a success or a failure
 * for one point: download_patch, init or unzip_patch.
 */
package com.taobao.trip.flutter.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.uniapi.UniApi;

public class TrackUtil {
    private static final String MODULE = "flutter_container";

    /**
     * 统计下载补丁
     *
     * @param isSuccess      是否成功
     * @param currentVersion 当前版本
     * @param updateVersion  更新的版本
     */
    public static void trackDownloadPatch(boolean isSuccess, String currentVersion, String updateVersion) {
        UniApi.getLogger().d("flutter", String.format("trackDownloadPatch: isSuccess=%b, currentVersion=%s, updateVersion=%s", isSuccess, currentVersion, updateVersion));
        JSONObject params = new JSONObject();
        // Both versions are sent as a JSON object string. A failed download is always reported
        // with code -1 and an empty message.
        params.put("current_version", currentVersion);
        params.put("update_version", updateVersion);
        if (isSuccess) {
            AppMonitor.Alarm.commitSuccess(MODULE, "download_patch", params.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "download_patch", params.toJSONString(), "-1", "");
        }

    }

    /**
     * 引擎环境初始化
     *
     * @param isSuccess      是否成功
     * @param currentVersion 当前版本
     * @param errorCode      错误码
     */
    public static void trackInit(boolean isSuccess, String currentVersion, String errorCode) {
        UniApi.getLogger().d("flutter", String.format("trackInit: isSuccess=%b, currentVersion=%s, errorCode=%s", isSuccess, currentVersion, errorCode));
        if (isSuccess) {
            // currentVersion is the only argument sent. BundleUpdateManager passes original when
            // the built-in library is used, and failure codes such as fuse or not_exist.
            AppMonitor.Alarm.commitSuccess(MODULE, "init", currentVersion);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "init", currentVersion, errorCode, "");
        }
    }

    /**
     * 解压缩补丁
     *
     * @param isSuccess     是否成功
     * @param updateVersion 更新版本
     * @param errorCode     错误码
     */
    public static void trackUnzipPatch(boolean isSuccess, String updateVersion, String errorCode) {
        UniApi.getLogger().d("flutter", String.format("trackUnzipPatch: isSuccess=%b, updateVersion=%s, errorCode=%s", isSuccess, updateVersion, errorCode));
        if (isSuccess) {
            // errorCode names the failing stage, such as protocol_version, unzip, combinedInit,
            // combinedPatch or combinedMd5, and is null on success.
            AppMonitor.Alarm.commitSuccess(MODULE, "unzip_patch", updateVersion);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "unzip_patch", updateVersion, errorCode, "");
        }
    }
}
