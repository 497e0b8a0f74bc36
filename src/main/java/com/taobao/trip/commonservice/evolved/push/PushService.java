/*
 * Sets up push delivery for the app once, when the lazily created singleton is first obtained. The
 * constructor queues a TaobaoRegister bind on a background executor and registers vendor push
 * channels through PushManager, except on YunOS. It also asks for the notification permission on
 * API 33 and up, creates the default notification channel on API 26 and up, reports whether
 * notifications are enabled, and clears notifications on logout. Tokens returned by PushManager
 * are stored through TokenPersistent under a numeric code per channel. registerService and
 * unregisterService let callers bind or unbind again later, on their own thread.
 */
package com.taobao.trip.commonservice.evolved.push;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zenvelix.xpush.Channel;
import com.zenvelix.xpush.PushConfig;
import com.zenvelix.xpush.PushManager;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.push.utils.TokenPersistent;

import com.taobao.trip.common.util.Preferences;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.login.LoginListener;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.common.CallBack;

/**
 * 管理负责注册推送服务
 */
public class PushService {

    private static final String TAG = PushService.class.getSimpleName();
    /**
     * Public and mutable, but the constructor reads it only once, so a change takes effect only if
     * made before the first getInstance call.
     */
    public static String mDefaultChannelId = "zenvelix_default_channel";

    private boolean serviceSwitch = true;
    /**
     * Set before PushManager.register is called, so a second registerPush call returns at once;
     * nothing resets it, so vendor registration cannot run again in this process.
     */
    private boolean registered = false;
    /**
     * Comes from StaticContext through Holder and is used for binding, unbinding and push
     * registration.
     */
    private Context context;

    /**
     * Reads the stored id from Preferences on every call rather than caching it.
     */
    public String getAgooDeviceId() {
        return Preferences.getPreferences(StaticContext.getContext()).getAgooDeviceId();
    }

    public boolean getServiceSwicth() {
        return serviceSwitch;
    }

    /**
     * Private so the only instance comes from Holder. The bind is queued first so it runs on the
     * executor while the rest of the setup continues on the calling thread.
     */
    private PushService(Context context){
        this.context = context;

        bindAgooAsync();
        if (!Utils.isYunOs()) {
            registerPush(this.context);
        }

        // Android 13 推送权限
        int version = Build.VERSION.SDK_INT;
        // API 33 is the first level where POST_NOTIFICATIONS is a runtime permission.
        if (version >= 33) {
            // The permission check and request use the Activity on top of the page stack rather
            // than the stored context, because a runtime permission prompt is shown from an
            // Activity.
            Activity activity = RunningPageStack.getTopActivity();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // Only a denial is logged; the channel below is created whatever the user answers.
                PermissionsHelper.requestPermissions2(activity, new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        UniApi.getLogger().d(TAG, "onPermissionsDenied: android.permission.POST_NOTIFICATIONS");
                    }
                }, Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // NotificationChannel exists only from API 26 (O), so V26 is reached only behind this
        // check.
        if (version >= Build.VERSION_CODES.O) {
            V26.createNotificationChannel(context, mDefaultChannelId, "默认通知", "这是一个通知，可以关闭的，但是如果您希望我们做出更好的软件服务于你，请打开支持一下吧");
        }
        // Sent once per construction, which is once per process since Holder builds a single
        // instance.
        reportNotificationStatus(context);
        registerLoginListener();
    }


    /**
     * 是否允许平台发送的通知
     */
    private void reportNotificationStatus(Context context) {
        // Reflects the app-level notification switch the user controls in system settings, and is
        // sent as the string "true" or "false".
        boolean isEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Map<String, String> args = new HashMap<>();
        args.put("notificationEnabled", String.valueOf(isEnable));
        UniApi.getUserTracker().trackCommitEvent("19999", null, args);
    }

    /**
     * 注册登录状态广播
     */
    private void registerLoginListener() {
        // The listener stays registered for the life of the process, and only logout acts.
        UniApi.getLogin().addListener(new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                // 清除所有通知
                NotificationManager notificationManager = (NotificationManager)StaticContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes every notification this app has posted, so none stay visible after the
                // user logs out.
                notificationManager.cancelAll();
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    private void registerPush(Context context) {
        UniApi.getLogger().d("XPushLog", "PushManager.register["+registered+"]");
        if (registered) {
            return;
        }
        registered = true;
        // PushConfig is static global configuration and is filled in before register is called;
        // logging is on only when the app is debuggable.
        PushConfig.logEnable = Utils.isDebugable(context);
        PushConfig.PUSH_ACTION = "com.ali.trip";

        PushConfig.MI_PUSH_APPID = "YOUR_MI_PUSH_APPID";
        PushConfig.MI_PUSH_APPSECTRET = "YOUR_MI_PUSH_APPSECRET";

        PushConfig.HW_PUSH_APPID = "";
        PushConfig.HW_PUSH_APPSECTRET = "";

        PushConfig.OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
        PushConfig.OPPO_PUSH_APPSECTRET = "YOUR_OPPO_PUSH_APPSECRET";
        // A null channel is ignored. Only four channels have their tokens saved, under codes 1, 0,
        // 2 and 3 in the order tested below; a token from any other channel is logged but not
        // stored.
        PushManager.getInstance().register(new PushManager.RegisterCallback() {
            @Override
            public void callback(Channel channel, String token) {
                UniApi.getLogger().d("XPushLog", "PushManager.register["+ channel+":"+token);
                if (channel != null) {
                    if (channel == Channel.Xiaomi) {
                        TokenPersistent.saveToken(token, 1, StaticContext.getApplication());
                    } else if (channel == Channel.Huawei) {
                        TokenPersistent.saveToken(token, 0, StaticContext.getApplication());
                    } else if (channel == Channel.Oppo) {
                        TokenPersistent.saveToken(token, 2, StaticContext.getApplication());
                    } else if (channel == Channel.Honor) {
                        TokenPersistent.saveToken(token, 3, StaticContext.getApplication());
                    }
                }
            }
        });
    }

    /**
     * The first call loads Holder, whose initializer runs the whole constructor setup on that
     * caller's thread; later calls return the same object.
     */
    public static PushService getInstance(){
        return Holder.instance;
    }

    public void setServiceSwicth(boolean value){
        serviceSwitch = value;
    }

    public void setAgooDeviceId(String deviceId) {
    }

    /**
     * Binds synchronously on the caller's thread, unlike the constructor, which queues its bind.
     */
    public void registerService() {
        bindAgoo();
    }

    public void unregisterService(){
        // Unbinds with the environment's app key and ttid and passes no callback, so the outcome
        // is not observed here.
        TaobaoRegister.unBindAgoo(context, UniApi.getEnvironment().getAppKey(), UniApi.getEnvironment().getTtid(),null);
    }

    private void bindAgooAsync() {
        // Queued to the shared executor so the constructor does not wait for the bind to finish.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                bindAgoo();
            }
        });
    }

    private void bindAgoo() {
        Log.d(TAG, "zenvelix_accs_bindAgoo_agooKey:" + UniApi.getEnvironment().getAgooKey());
        // Both outcomes are only logged; nothing retries on failure or records state on success.
        TaobaoRegister.bindAgoo(this.context, UniApi.getEnvironment().getAgooKey(), UniApi.getEnvironment().getTtid(), new CallBack() {
            @Override
            public void onSuccess() {
                UniApi.getLogger().d(TAG, "bindAgoo onSuccess");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                UniApi.getLogger().d(TAG, "bindAgoo onFailure");
            }
        });
    }

    /**
     * Kept in a separate class marked for API 26, so the channel types are referenced only after
     * the caller has checked the version.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final class V26 {

        public static void createNotificationChannel(Context context,
                                                     String channelId,
                                                     String channelName, String description) {
            try {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Returns without effect when the system service is unavailable.
                if (notificationManager == null) {
                    return;
                }

                // An existing channel is left as it is, so changing the name, description or
                // settings here does not alter a channel already on the device.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                if (notificationChannel != null) {
                    return;
                }
                // 通道ID 通道名字 通道重要性
                notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.YELLOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setBypassDnd(true);//设置该通知有重要缓存类型 可以绕过，请勿打扰模式
                // Android reads the pattern as alternating off and on durations in milliseconds:
                // wait 100, vibrate 200, pause 300, vibrate 400.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400});
                notificationChannel.setDescription(description);
                // Clearing the sound keeps the channel silent despite IMPORTANCE_HIGH, so it
                // alerts through vibration, lights and heads-up display instead.
                notificationChannel.setSound(null, null);
                // 创建通道
                notificationManager.createNotificationChannel(notificationChannel);
            }catch (Throwable e) {
                // Any failure while creating the channel is logged and swallowed, so PushService
                // construction carries on.
                UniApi.getLogger().e(TAG, "createNotificationChannel", e);
            }
        }
    }

    private static class Holder{
        /**
         * The JVM runs this initializer once, on first access through getInstance, which makes the
         * singleton lazy.
         */
        static PushService  instance = new PushService(StaticContext.getContext());
    }
}
