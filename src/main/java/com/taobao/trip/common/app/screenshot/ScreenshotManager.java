/*
 * Detects screenshots by observing the external-images MediaStore collection and passes each
 * detection to a list of listeners. startDetect adds built-in and GetIt-loaded listeners,
 * registers a local broadcast receiver that keeps mIsInForeground current, then registers a
 * content observer; stopDetect removes the observer and receiver and clears the listeners. On each
 * change, while the app counts as foreground, the observer asks queryLatestImagePath for the
 * newest image: a screenshot-like name modified within 10 seconds is reported with isSuspect
 * false, and anything else is reported as the change URI string with isSuspect true. One instance
 * is shared through getInstance, so the listener list and resolver field are common to all
 * callers.
 */
package com.taobao.trip.common.app.screenshot;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotManager {

    /**
     * 截屏监听器
     */
    public interface OnScreenshotListener {
        /**
         * 截屏回调
         * @param data 截图路径或 Uri 字符串
         * @param isSuspect true 表示潜在截图（未能查询到截图路径，使用 Uri 字符串），false 表示通过媒体库查询确认的截图
         */
        void onScreenshot(String data, boolean isSuspect);
    }

    private ScreenshotManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and exactly once by class initialization.
     */
    private static class ScreenshotManagerHolder {
        private static final ScreenshotManager INSTANCE = new ScreenshotManager();
    }

    public static ScreenshotManager getInstance() {
        return ScreenshotManagerHolder.INSTANCE;
    }

    // 截屏监听
    private List<OnScreenshotListener> screenshotListeners;

    private static final String EXTERNAL_CONTENT_URI_STRING = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * DATE_MODIFIED is in seconds since the epoch, which is why queryLatestImagePath divides the
     * current millis by 1000 before comparing.
     */
    private static final String[] queryColumns = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,    // 文件名
            MediaStore.Images.ImageColumns.DATA,            // 文件路径
            MediaStore.Images.ImageColumns.DATE_MODIFIED    // 修改时间
    };

    // 常见截图文件名关键字（作为备用校验）
    private static String[] screenshotKeywords = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "截图",
            "截屏",
    };

    // 内容解析器
    private ContentResolver contentResolver = null;
    // 内容观察者
    private ContentObserver contentObserver = null;

    /**
     * Starts true, so detection works before any foreground or background broadcast has arrived;
     * only foregroundReceiver flips it.
     */
    public boolean mIsInForeground = true;
    private BroadcastReceiver foregroundReceiver;

    /**
     * Case-insensitive substring test: "IMG_Screenshot_01.png" lowercases to
     * "img_screenshot_01.png" and matches "screenshot". Callers must pass a non-null name.
     */
    private static boolean containsScreenshotKeyword(String fileName) {
        String lowerFileName = fileName.toLowerCase();
        for (String keyword : screenshotKeywords) {
            if (lowerFileName.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either the full path or the display name may carry the keyword; the path is tested first,
     * and a null or empty value is skipped rather than passed on.
     */
    private static boolean isScreenshotName(String path, String name) {
        boolean ret = false;
        if (!TextUtils.isEmpty(path) && containsScreenshotKeyword(path)) {
            ret = true;
        } else if (!TextUtils.isEmpty(name) && containsScreenshotKeyword(name)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Both arguments are in seconds, and the difference is absolute, so a timestamp slightly ahead
     * of the clock also passes: with currentTime 1000, 992 and 1008 pass while 989 fails.
     */
    private static boolean isWithinSeconds(long currentTime, long dateAdded) {
        boolean ret = false;
        // 检查是否在 10 秒内
        if (Math.abs(currentTime - dateAdded) <= 10) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the newest image row's path only when it looks like a screenshot and was modified
     * within 10 seconds of now; otherwise, or if anything throws, it returns null and the caller
     * treats the change as suspect.
     */
    private String queryLatestImagePath(Uri uri) {
        Cursor cursor = null;
        String path = null;

        try {
            // 降序获取最新的一条
            cursor = contentResolver.query(uri, queryColumns, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);

                // path is read before the checks only so it can be logged; it leaves the method
                // only through the return inside the check below.
                path = cursor.getString(dataIndex);
                String name = cursor.getString(nameIndex);
                long dateAdded = cursor.getLong(dateAddedIndex);
                long currentTime = System.currentTimeMillis() / 1000;
                // 日志
                UniApi.getLogger().d("ScreenshotManager", "###path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);

                if (isScreenshotName(path, name) && isWithinSeconds(currentTime, dateAdded)) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a column index of -1 from getColumnIndex, ends here and falls
            // through to return null.
            UniApi.getLogger().e("ScreenshotManager", "open cursor fail", e);
        } finally {
            // Runs on every path, including the early return of a matching path above.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return null;
    }

    /**
     * 监听器注册和移除
     */

    public void addOnScreenshotListener(OnScreenshotListener listener) {
        // Null listeners are ignored but duplicates are not, so adding the same listener twice
        // makes it fire twice per screenshot.
        if (listener == null) return;
        if (screenshotListeners == null) {
            screenshotListeners = new ArrayList<>();
        }
        screenshotListeners.add(listener);
    }

    public void clearOnScreenshotListeners() {
        if (screenshotListeners != null) {
            screenshotListeners.clear();
        }
    }

    public void removeOnScreenshotListener(OnScreenshotListener listener) {
        if (listener == null) return;
        if (screenshotListeners != null) {
            screenshotListeners.remove(listener);
        }
    }

    /**
     * 注册前后台切换广播接收器
     */
    private void registerForegroundReceiver() {
        // A new receiver replaces the field on each call, so unregisterForegroundReceiver only
        // removes the most recently registered one.
        foregroundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.taobao.trip.foreground".equals(action)) {
                    mIsInForeground = true;
                    UniApi.getLogger().d("ScreenshotManager", "###foreground");
                } else if ("com.taobao.trip.background".equals(action)) {
                    mIsInForeground = false;
                    UniApi.getLogger().d("ScreenshotManager", "###background");
                }
            }
        };
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addAction("com.taobao.trip.background");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered with the process-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager in this app flip the flag.
        LocalBroadcastManager.getInstance(StaticContext.getContext()).registerReceiver(foregroundReceiver, intentFilter);
    }

    /**
     * 取消注册前后台切换广播接收器
     */
    private void unregisterForegroundReceiver() {
        if (foregroundReceiver != null) {
            LocalBroadcastManager.getInstance(StaticContext.getContext()).unregisterReceiver(foregroundReceiver);
        }
    }

    /**
     * 开始检测
     */
    public void startDetect() {
        // 注册监听器
        ScreenshotManager.getInstance().addOnScreenshotListener(new ZenvelixScreenshotTrackImpl());
        // The share listener is both a screenshot listener and an activity-lifecycle callback, so
        // the same instance is registered in both places.
        ZenvelixScreenshotShareImpl shareImpl = new ZenvelixScreenshotShareImpl();
        ScreenshotManager.getInstance().addOnScreenshotListener(shareImpl);
        StaticContext.getApplication().registerActivityLifecycleCallbacks(shareImpl);
        // 注册通过 GetIt 服务加载的监听器
        List<OnScreenshotListener> servicePlugins = GetItServiceLoader.b(OnScreenshotListener.class);
        for (OnScreenshotListener servicePlugin : servicePlugins) {
            if (servicePlugin != null){
                ScreenshotManager.getInstance().addOnScreenshotListener(servicePlugin);
            }
        }
        
        // 注册前后台切换监听（ContentObserver 触发时需要确保在前台）
        registerForegroundReceiver();
        
        // 创建ContentObserver
        contentObserver = new DetectorContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // 只在前台时处理截图检测
                if (!mIsInForeground || !Utils.mIsApplicationOnForcekground) {
                    return;
                }
                
                try {
                    if (null == uri) {
                        return;
                    }
                    UniApi.getLogger().d("ScreenshotManager", "###onChange--: " + selfChange + ", " + uri.toString());

                    // 判断是外部存储的URI
                    if (uri.toString().matches(EXTERNAL_CONTENT_URI_STRING) || uri.toString().startsWith(EXTERNAL_CONTENT_URI_STRING)) {
                        String path = null;

                        // 仅当被授予读的权限时，才更新path字段，其他情况时，因为没有读的权限，读出为空
                        if (PermissionsHelper.areAllGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            path = queryLatestImagePath(uri);
                        }
                        // 未读到截图路径时视为潜在截图，以 uri 代替路径
                        boolean isSuspect = TextUtils.isEmpty(path);
                        if (isSuspect) {
                            path = uri.toString();
                        }
                        // Listeners run in registration order; a Throwable from one is caught
                        // below and skips the remaining listeners for this change.
                        if (screenshotListeners != null){
                            // isSuspect = true 表示潜在截图（未查询到截图路径）
                            // isSuspect = false 表示通过媒体库查询确认的截图
                            for (OnScreenshotListener screenshotListener : screenshotListeners) {
                                if (screenshotListener != null){
                                    screenshotListener.onScreenshot(path, isSuspect);
                                }
                            }
                        }
                    } // end if
                    super.onChange(selfChange, uri);
                } catch (Throwable e) {
                    UniApi.getLogger().error("ScreenshotManager", e);
                }
            }
        };
        
        // The application context's resolver is kept so queryLatestImagePath can query through it
        // and stopDetect can unregister the observer.
        contentResolver = StaticContext.getContext().getApplicationContext().getContentResolver();
        // 注册内容观察者
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    /**
     * 停止检测
     */
    public void stopDetect() {
        // contentResolver is non-null only after startDetect, so calling stopDetect first skips
        // the unregister; nulling it marks detection as stopped.
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
            contentResolver = null;
        }
        // 取消注册前后台切换广播接收器
        unregisterForegroundReceiver();
        // 移除监听
        clearOnScreenshotListeners();
    }

    /**
     * Plain subclass that only forwards the Handler; startDetect supplies the onChange behavior
     * through an anonymous subclass.
     */
    public static class DetectorContentObserver extends ContentObserver {
        public DetectorContentObserver(Handler handler) {
            super(handler);
        }
    }
}
