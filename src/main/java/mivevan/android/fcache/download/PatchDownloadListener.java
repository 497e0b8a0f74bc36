/*
 * Handles a patch download: it applies the downloaded patch to the zip kept for fromVersion,
 * verifies the MD5 of the rebuilt zip, and unpacks it as the new version. Patch failure is
 * reported as "P2"/"2" and an MD5 mismatch as "P3"/"3".
 */
package mivevan.android.fcache.download;

import android.text.TextUtils;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.File;

public class PatchDownloadListener extends FCacheDownloadListener {


    public PatchDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority, String md5, int type) {
        super(masterV, name, fromVersion, version, wifi, priority, md5, type);
    }

    @Override
    public String getUrl() {
        // The patch file is named by the base version: with pathPrefix "p", name "home", version
        // "3" and fromVersion "2", the URL is "p/home/3/2.zip".
        return String.format("%s/%s/%s/%s.zip", FCache.getConfigManager().getMasterConfig().pathPrefix, name, version, fromVersion);
    }

    @Override
    public void onDownloadFinish(String url, final String filePath) {

        FLog.debugFormat("patch_download", "onFinish: %s, %s", url, filePath);
        String parentDirName;
        // Any type other than PACKAGE_APP is read from fcaches.
        if (type == PackagesConfig.PackageType.PACKAGE_APP) {
            parentDirName = "apps";
        } else {
            parentDirName = "fcaches";
        }
        // This is the <version>.zip copy that unzipPackage stored when the base version was
        // installed.
        final File oldFile = new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s.zip", parentDirName, name, fromVersion));
        // The rebuilt zip goes into the app cache dir with a name taken from the current time in
        // milliseconds, and it is deleted only after a successful unzip.
        final File newFile = new File(StaticContext.getContext().getCacheDir(), System.currentTimeMillis() + ".zip");
        if (PatchManager.getInstance().applyPatch(oldFile.getAbsolutePath(), newFile.getAbsolutePath(), filePath)) {
            String actualMd5 = FileUtil.getFileMd5(newFile.getAbsolutePath());
            // The expected MD5 is the one for the full new package, so it is checked against the
            // patched result, not the patch file.
            if (TextUtils.equals(this.md5, actualMd5)) {
                if (unzipPackage(newFile.getAbsolutePath())) {
                    newFile.delete();
                    MonitorUtil.trackAppUpdateTime(masterV, name, fromVersion, version, startDownloadTime, queueTime);
                    addCallbackData(fromVersion, true, "");
                }
            } else {
                FLog.errorFormat("onDownloadFinish", "patchFile md5不一致：%s, 预期：%s, 实际：%s", url, this.md5, actualMd5);
                // Only the downloaded patch is deleted here, not the rebuilt zip.
                FileUtil.deletePath(filePath);
                MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "P3");
                addCallbackData(fromVersion, false, "3");
            }
        } else {
            MonitorUtil.trackAppUpdateWithError(masterV, name, fromVersion, version, "P2");
            addCallbackData(fromVersion, false, "2");
        }


    }
}
