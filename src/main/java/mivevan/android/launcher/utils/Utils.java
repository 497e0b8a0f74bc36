package mivevan.android.launcher.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the launcher module; init keeps the application for the others.
 */
public class Utils {

    /** Authority of the app's FileProvider (manifest). */
    public static final String FILE_PROVIDER_AUTHORITY = "com.zenvelix.rseller2.file_provider";

    private static final String SP_NAME = "launcher_preferences";

    /** Map apps whose presence getMapAppFlags reports, by the name the Flutter side reads. */
    private static final String[][] MAP_APPS = {
            {"amap", "com.autonavi.minimap"},
            {"baidu", "com.baidu.BaiduMap"},
            {"tencent", "com.tencent.map"},
            {"google", "com.google.android.apps.maps"},
    };

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static String getProcessName(Context context) {
        return LauncherUtil.getProcessName(context);
    }

    public static boolean isDebuggable() {
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersion() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void logError(String tag, Throwable t) {
        UniApi.getLogger().error(tag, t);
    }

    public static void putSpString(String key, String value) {
        SharedPreferences sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /** Whether each known map app is installed. */
    public static Map<String, Boolean> getMapAppFlags() {
        Map<String, Boolean> flags = new LinkedHashMap<>();
        PackageManager pm = application.getPackageManager();
        for (String[] app : MAP_APPS) {
            boolean installed;
            try {
                pm.getPackageInfo(app[1], 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            flags.put(app[0], installed);
        }
        return flags;
    }

    /** A new empty JPEG file in the app's pictures folder, for the camera to write. */
    public static File createImageFile() throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = application.getFilesDir();
        }
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(application, FILE_PROVIDER_AUTHORITY, file);
    }

    public static Uri getUriForPath(String path) {
        return getUriForFile(new File(path));
    }
}
