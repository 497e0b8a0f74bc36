/*
 * Shows a prompt asking the user to turn on app notifications and opens the system settings page
 * for that. Callers choose one of two prompts: a two-button alert through openNotifyDialog, or a
 * NotifyLayer through either openNotifyGuide overload. Each prompt is tagged with a BizType whose
 * text is used in tracking events and in stored preferences. The static isOpened flag records that
 * a prompt has been raised in this process and is read back through isNotifyGuideOpened. Choosing
 * to open settings in the dialog writes NOTIFY_SIGN and NOTIFY_TYPE to the "notify" preferences.
 * startNotificationSettingPage then picks an intent by API level and falls back to the general
 * settings screen if that launch throws.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.core.app.NotificationManagerCompat;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

/**
 * 开通消息通知入口
 * 使用方法：
 * 调用openNotifyGuide方法，主动调用方法弹引导层
 */
public class NotifyPermissionUtils {

    /**
     * Preference key set to true when the user taps the positive button of openNotifyDialog.
     */
    public static String NOTIFY_SIGN = "notify_sign";
    /**
     * Preference key holding the mType text of the BizType whose dialog led the user to settings.
     */
    public static String NOTIFY_TYPE = "notify_type";
    //记录是否弹过引导
    private static boolean isOpened;

    /**
     * Business line that raised the prompt; its mType text is what this class puts into tracking
     * pairs and stores as NOTIFY_TYPE.
     */
    public enum BizType {
        FLIGHT(0, "FLIGHT"),
        HOTEL(1, "HOTEL"),
        TRAIN(2, "TRAIN"),
        BUS(3, "BUS"),
        TICKET(4, "TICKET"),
        DESTINATION(5, "DESTINATION"),
        JOURNEY(6, "JOURNEY"),
        VACATION(7, "VACATION"),
        OTHER(8, "OTHER");

        private String mType;
        private int mIdx;

        private BizType(int idx, String type) {
            mIdx = idx;
            mType = type;
        }
    }


    /**
     * Private so callers use the static helpers rather than creating instances.
     */
    private NotifyPermissionUtils() {
    }

    /**
     * 目前是否可以设置通知（只能大于等于19）
     */
    public static boolean canSetNotification() {
        // KITKAT is API level 19, so this is true on 19 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 获取底部虚拟键盘高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 without touching resources when hasNavigationBar finds no bar.
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Resolves the framework dimension by name in the android package; the pixel size read
        // next is the bar height in px.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 判断是否存在NavigationBar
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // getSize excludes system decorations while getRealSize covers the whole display, so a
            // differing height counts as a bar; for example a real height of 2340 against a usable
            // 2210 gives true.
            hasNavigationBar = realSize.y != size.y;
        } else {
            // Before API 17 getRealSize is not available, so an on-screen bar is inferred when
            // there is neither a hardware menu key nor a hardware back key.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !(menu || back);
        }
        return hasNavigationBar;
    }



    /**
     * Asks NotificationManagerCompat whether the app may post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True once any prompt in this class has been raised in this process; the flag is static and
     * this class never sets it back to false.
     */
    public static boolean isNotifyGuideOpened() {
        return isOpened;
    }


    /**
     * Returns without effect when the activity is null or finishing; otherwise it logs
     * Notify_Guide, shows the alert and swallows any exception thrown while building it. bizType
     * must be non-null, because its mType is read before the try.
     */
    public static void openNotifyDialog(final Activity context, String title, String message, String positive, String negative, final BizType bizType, boolean cancelable){
        if(context == null || context.isFinishing()){
            return;
        }
        // Set before the dialog is built, so isOpened stays true even when the dialog fails to
        // show.
        NotifyPermissionUtils.isOpened = true;
        UniApi.getUserTracker().trackCommitEvent("Notify_Guide",null, TrackConvertUtils.parseEncodedPairs("bizType=" + bizType.mType));
        try {
            UIHelper helper = new UIHelper(context);
            // Empty or null texts fall back to the default Chinese labels; the message has no
            // default and is passed on as given.
            title = TextUtils.isEmpty(title)?"消息通知尚未开启":title;
            positive = TextUtils.isEmpty(positive)?"去开启":positive;
            negative = TextUtils.isEmpty(negative)?"暂不开启":negative;

            helper.showAlertDialogInternal(title, message,
                    null, positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.parseEncodedPairs("bizType=" + bizType.mType));
                            // Records that the user chose to open settings, and for which
                            // business, in the private "notify" preferences; commit writes
                            // synchronously before settings is launched.
                            SharedPreferences sp = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean(NOTIFY_SIGN, true);
                            editor.putString(NOTIFY_TYPE, bizType.mType);
                            editor.commit();
                            dialog.dismiss();
                            NotifyPermissionUtils.startNotificationSettingPage(context);
                        }
                    }, negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel button only logs and dismisses; nothing is stored, so
                            // NOTIFY_SIGN keeps any earlier value.
                            UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.parseEncodedPairs("bizType=" + bizType.mType));
                            dialog.dismiss();
                        }
                    }, cancelable);
        }catch (Exception e){}
    }

    /**
     * @param type    业务类型，用来打点
     */
    public static void openNotifyGuide(Activity context, BizType type) {
        if (context == null || context.isFinishing()) {
            return;
        }
        // Builds a NotifyLayer with its default texts and calls showUp; isOpened is set only when
        // showUp returns without throwing, and failures are logged rather than rethrown.
        try {
            NotifyLayer notifyLayer = new NotifyLayer(context, type.mType);
            notifyLayer.showUp();
            NotifyPermissionUtils.isOpened = true;
        } catch (Exception e) {
            UniApi.getLogger().error("openNotify",e);
        }
    }

    /**
     * Opens the system App info screen for this package through a package: URI, with app_package
     * and app_uid extras added; a failed launch is only logged.
     */
    public static void startAppDetailPage(Context context) {
        Intent localIntent = new Intent();
        localIntent.putExtra("app_package", context.getPackageName());
        localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        localIntent.setData(Uri.parse("package:"+context.getPackageName()));
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        try {
            context.startActivity(localIntent);
        } catch(Throwable e) {
            UniApi.getLogger().e("NotifyPermissionUtils","startAppDetailPage");
        }

    }
    /**
     * Picks the settings intent by API level: 26 and above uses EXTRA_APP_PACKAGE, 21 to 25 passes
     * the app_package and app_uid extras, and below 21 opens the App info page instead. A null
     * context returns at once.
     */
    public static void startNotificationSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        int systemVersion = Build.VERSION.SDK_INT;
        if (systemVersion >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (systemVersion >= Build.VERSION_CODES.LOLLIPOP && systemVersion < Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (systemVersion < Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets the launch succeed from a non-activity context such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e("NotifyPermissionUtils","startNotificationSettingPage");
            // If the chosen intent cannot be started, the general Settings screen is opened
            // instead.
            startSettingsPage(context);
        }

    }
    /**
     * Last-resort launch of the device Settings screen; any failure, including a missing handler,
     * is ignored.
     */
    public static void startSettingsPage(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Throwable ignore) {
        }
    }


    /**
     * @param customTile     自定义标题
     * @param customContent  自定义主文案
     */
    public static void openNotifyGuide(Activity context, String customTile, String customContent, BizType type) {
        if (context == null || context.isFinishing()) {
            return;
        }
        // Same flow as the two-argument overload, but passes the caller's customTile and
        // customContent to NotifyLayer.
        try {
            NotifyLayer notifyLayer = new NotifyLayer(context, customTile, customContent, type.mType);
            notifyLayer.showUp();
            NotifyPermissionUtils.isOpened = true;
        } catch (Exception e) {
            UniApi.getLogger().error("openNotify",e);
        }
    }

    public void alert(final UIHelper helper, final String title, final String message, final String positive, final String negative, final DialogInterface.OnClickListener negativeListener, final String neutralText, final DialogInterface.OnClickListener neutralListener, final Boolean cancelable) {

    }
}
