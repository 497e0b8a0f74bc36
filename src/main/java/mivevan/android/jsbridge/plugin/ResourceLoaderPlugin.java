/*
 * Copies a bundled file from the assets folder, a drawable resource or a raw resource into the app
 * cache under flutter_resource/<versionCode>/<r_directory>/ and returns its absolute path to the
 * JS caller. execute reads path and r_directory, treats an empty directory as assets, and calls
 * copyFileFromAsset. That method checks the name with FileSplit, sets the shared resourceDir
 * field, opens the source, and writes it through createNewFile, either by streaming (copyToSdcard)
 * or by re-encoding a bitmap as PNG. Because resourceDir is instance state that createNewFile
 * reads, copyFileFromAsset is synchronized. Before streaming asset or raw copies, clearOldFolder
 * deletes folders left by other app versions.
 */
package mivevan.android.jsbridge.plugin;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registers the plugin under the bridge method "resource_loader" with security level 0.
 * AutoService adds it to the JsApiPlugin service list so it can be discovered.
 */
@JsApiMetaData(method = "resource_loader", securityLevel = 0)
@AutoService({JsApiPlugin.class})
public class ResourceLoaderPlugin extends JsApiPlugin {

    private static final String TAG = "ResourceLoaderPlugin";

    // Target directory for the copy in progress, for example <cache>/flutter_resource/42/assets.
    // copyFileFromAsset rebuilds it on each call, and createNewFile resolves the relative path
    // against it. It is null until the first copy.
    private String resourceDir;

    // Accepted r_directory values, each picking a source. Any other value matches no branch in
    // copyFileFromAsset, so the path stays empty and execute reports errorCode 2.
    interface ResourceDirectoryType {
        String ASSETS = "assets";
        String DRAWABLE = "drawable";
        String RAW = "raw";
    }

    // Walks the top-level entries of flutter_resource and deletes every entry whose name differs
    // from the current version code. With version 42, folder "41" is removed and "42" is kept.
    // Exceptions are logged and swallowed so the copy still goes ahead.
    private void clearOldFolder() {
        try {
            String resourcePath = StaticContext.context().getCacheDir().getAbsolutePath() + File.separator + "flutter_resource";
            File resourceDir = new File(resourcePath);
            if (resourceDir.isDirectory()) {
                if (resourceDir.listFiles() != null) {
                    for (File file : resourceDir.listFiles()) {
                        // The version code is looked up again for each entry. If the lookup fails
                        // it is 0, and only an entry named "0" survives.
                        if (!String.valueOf(getVersionCode()).equals(file.getName())) {
                            deleteDirectory(file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "clearOldFolder -> e=" + e);
        }
    }


    // Splits a path at the last dot of its file name. For example, "img/logo.png" gives mDir
    // "img", mFileName "logo" and mExtension "png". ".nomedia" has its dot at index 0 and "README"
    // has none, so both keep the whole name with an empty extension.
    static class FileSplit {

        private String mDir = ""; // 目录路径

        private String mFileName = ""; // 文件名

        private String mExtension = ""; // 文件名后缀

        private String mRelativePath; // 相对路径

        public FileSplit(String path) {
            try {
                File file = new File(path);

                // 提取目录路径
                mDir = file.getParent() == null ? "" : file.getParent();

                String fullFileName = file.getName();

                // 查找最后一个.的索引
                int dotIndex = fullFileName.lastIndexOf('.');

                // 提取文件名（不包含后缀）和文件名后缀
                mFileName = dotIndex > 0 ? fullFileName.substring(0, dotIndex) : fullFileName;

                // 如果文件名以.结尾，则后缀为空
                mExtension = dotIndex > 0 ? fullFileName.substring(dotIndex + 1) : "";
                // Parse errors are only logged. In that case the fields keep their empty defaults,
                // which makes isValid return false.
                UniApi.getLogger().i(TAG, "FileSplit -> mDir=" + mDir + ", mFileName=" + mFileName + ", mExtension=" + mExtension);
            } catch (Exception e) {
                e.printStackTrace();
                UniApi.getLogger().e(TAG, "FileSplit -> 路径解析异常 e=" + e);
            }
        }

        /**
         * 合法的文件解析结果
         */
        public boolean isValid() {
            // Rejects any name without both a base name and an extension before any I/O happens.
            // The drawable and raw lookups use only mFileName.
            return !TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mExtension);
        }

        /**
         * 打印信息
         */
        @NonNull
        @Override
        public String toString() {
            return "mDir=" + mDir +
                    ",mFileName=" + mFileName +
                    ",mExtension=" + mExtension +
                    ",mRelativePath=" + mRelativePath +
                    ",";
        }
    }

    // Returns "" for a null stream, for a file that cannot be created, or for an exception. Once
    // the file exists, its path is returned even if writeToSdcard reports false.
    private String copyToSdcard(InputStream inputStream, String rDirectory) {
        if (inputStream == null) {
            UniApi.getLogger().e(TAG, "copyToSdcard -> inputStream is null!");
            return "";
        }
        try {
            clearOldFolder();
            File file = createNewFile(rDirectory);
            if (file != null) {
                boolean isSuccess = writeToSdcard(file, inputStream);
                UniApi.getLogger().i(TAG, "copyToSdcard -> writeToSdcard result = " + isSuccess);
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "copyToSdcard -> e=" + e);
        }
        return "";
    }

    // Resolves the relative path against resourceDir and compares canonical forms. A path such as
    // "../../x.png" that lands outside the directory yields null. Appending the separator also
    // rejects a sibling like ".../assets2" that merely shares the prefix. An existing file is
    // reused and later overwritten by the caller.
    private File createNewFile(String rDirectory) {
        File file = new File(resourceDir, rDirectory);

        try {
            String basePath = new File(resourceDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.startsWith(basePath + File.separator)) {
                UniApi.getLogger().e(TAG, "createNewFile -> path is outside resource dir : " + rDirectory);
                return null;
            }
            // mkdirs returns false when the parents already exist. Both outcomes continue, since
            // only logging differs.
            if (file.getParentFile() != null && file.getParentFile().mkdirs()) {
                UniApi.getLogger().i(TAG, "createNewFile -> parent dir created");
            } else {
                UniApi.getLogger().i(TAG, "createNewFile -> parent dir is exist or has none parent dir");
            }
            if (file.createNewFile()) {
                UniApi.getLogger()
                        .i(TAG,
                                "createNewFile -> file created : " + file.getName() + "\n, " + ("getAbsolutePath = " + file.getAbsolutePath()));
            } else {
                UniApi.getLogger().i(TAG, "createNewFile -> file already exist");
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "createNewFile -> e=" + e);
            return null;
        }
    }

    // Deletes depth-first, because File.delete does not remove a directory that still has
    // children. The boolean results of delete are not checked. A plain file passed in has
    // listFiles return null and is deleted directly.
    private void deleteDirectory(File dir) {
        try {
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteDirectory(file);
                        } else {
                            file.delete();
                        }
                    }
                }
                dir.delete();
                UniApi.getLogger().i(TAG, "deleteDirectory -> Directory deleted successfully fileName=" + dir.getName());
            } else {
                UniApi.getLogger().e(TAG, "Directory not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "deleteDirectory -> e=" + e);
        }
    }

    // Reads versionCode from PackageInfo, which names the per-version cache folder. It falls back
    // to 0 if the package lookup fails.
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = StaticContext.context().getPackageManager().getPackageInfo(StaticContext.context().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            UniApi.getLogger().logException("Exception", e);
        }
        return versionCode;
    }

    // Copies in 1024-byte chunks until read returns no more bytes, then flushes and closes both
    // streams. Any exception is logged and the method returns false.
    private boolean writeToSdcard(File file, InputStream inputStream) {
        OutputStream output = null;
        int alreadyRead = 0;
        try {
            output = new FileOutputStream(file);
            int maxBufferSize = 1024;
            byte[] buffer = new byte[maxBufferSize];
            while ((alreadyRead = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, alreadyRead);
            }
            output.flush();
            inputStream.close();
            output.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "writeToSdcard catch -> e=" + e);
        } finally {
            try {
                if (output != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                UniApi.getLogger().e(TAG, "writeToSdcard finally -> e=" + e);
            }
        }
        return false;
    }
    /**
     * 从asset中复制文件到fileDir
     *
     * @param path 路径
     * @param rDirectory 复制到的指定目录
     * @return 返回复制后文件路径
     */
    public synchronized String copyFileFromAsset(String path, String rDirectory) {
        // Synchronized because resourceDir is written here and read in createNewFile. Returns ""
        // for an invalid name, an unknown directory or any caught exception.
        String absolutePath = "";
        try {
            FileSplit fileSplit = new FileSplit(path);
            UniApi.getLogger().i(TAG, "execute -> FileSplit = " + fileSplit);
            if (!fileSplit.isValid()) {
                UniApi.getLogger().e(TAG, "copyFileFromAsset -> 目录解析异常 path=" + path);
                return "";
            }
            // Example: cache dir /data/.../cache, version 42 and r_directory "raw" give
            // .../cache/flutter_resource/42/raw. A path "sounds/ding.mp3" then lands at
            // .../raw/sounds/ding.mp3.
            resourceDir = StaticContext.context().getCacheDir().getAbsolutePath()
                    + File.separator + "flutter_resource" + File.separator
                    + getVersionCode()
                    + File.separator + rDirectory;

            if (ResourceDirectoryType.ASSETS.equals(rDirectory)) {
                // Assets are opened by the full path relative to the assets root.
                InputStream is = StaticContext.application().getAssets().open(path);
                absolutePath = copyToSdcard(is, path);
            } else {
                switch (rDirectory) {
                    case ResourceDirectoryType.DRAWABLE:
                        // Drawables are found by base name only, so the directory and extension of
                        // path only shape the output location. If nothing matches, the id is 0 and
                        // getDrawable throws. That exception is caught, as is a failed cast for a
                        // non-bitmap drawable, and the method returns "".
                        int rid = StaticContext.context().getResources()
                                .getIdentifier(fileSplit.mFileName,
                                        ResourceDirectoryType.DRAWABLE, StaticContext.context().getPackageName());
                        BitmapDrawable bd = (BitmapDrawable) StaticContext.application().getResources().getDrawable(rid);
                        Bitmap bm = bd.getBitmap();
                        File file = createNewFile(path);
                        if (file != null) {
                            OutputStream output = new FileOutputStream(file);
                            // Writes PNG whatever extension path has; the quality value does not
                            // apply to lossless PNG. This branch does not call clearOldFolder.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, output);
                            output.close();
                            absolutePath = file.getAbsolutePath();
                        }
                        break;
                    case ResourceDirectoryType.RAW:
                        // Raw resources are also found by base name. An id of 0 makes
                        // openRawResource throw, which is caught and yields "".
                        rid = StaticContext.context().getResources()
                                .getIdentifier(fileSplit.mFileName,
                                        ResourceDirectoryType.RAW, StaticContext.context().getPackageName());
                        InputStream is = StaticContext.application().getResources().openRawResource(rid);
                        absolutePath = copyToSdcard(is, path);
                        break;
                }
            }
            UniApi.getLogger().i(TAG, "copyFileFromAsset -> absolutePath =" + absolutePath);
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "copyFileFromAsset -> Exception e=" + e);
        }
        return absolutePath;
    }

    /**
     * 复制文件到sdcard 并返回copy后的文件绝对路径
     *
     * @param action   具体操作
     * @param params   传递数据
     * @param callback 回调
     * @return data: {
     * success : false
     * }
     * data: {
     * success: true
     * filePath:"xxxxx"
     * }
     */
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // path is required and a missing one gets errorCode 1. r_directory is optional.
        String path = params.getString("path");
        String rDirectory = params.getString("r_directory");
        UniApi.getLogger().i(TAG, "execute -> path=" + path + ", rDirectory=" + rDirectory);
        if (TextUtils.isEmpty(path)) {
            UniApi.getLogger().e(TAG, "execute -> path or rDirectory is null");
            CallBackResult result = new CallBackResult();
            result.putValue("errorCode", 1);
            result.putString("errorMsg", "path or rDirectory is null");
            callback.error(result);
            return true;
        }
        // rDirectory 为空表示在assets下，
        String pathInAsset = copyFileFromAsset(path, TextUtils.isEmpty(rDirectory) ? ResourceDirectoryType.ASSETS : rDirectory);
        CallBackResult result = new CallBackResult();
        // An empty result covers every failure inside copyFileFromAsset. A non-empty result
        // returns filePath with success true.
        if (TextUtils.isEmpty(pathInAsset)) {
            result.putValue("errorCode", 2);
            result.putString("errorMsg", "path or rDirectory not found");
            result.putValue("success", false);
            callback.error(result);
        } else {
            result.putValue("success", true);
            result.putString("filePath", pathInAsset);
            callback.success(result);
        }
        return true;
    }
}
