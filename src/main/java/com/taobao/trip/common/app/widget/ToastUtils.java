/*
 * Shows a custom toast-like message inside an Activity's own decor view and fades it in and out
 * with alpha animations instead of using the system Toast. A factory method builds an instance,
 * whose constructor inflates the layout into the decor view with every part hidden. The factory
 * then fills in the message, an optional sub-message and an icon, and makes each visible. show()
 * starts a fade-in and posts fadeOutTask after the chosen duration, while cancel() hides the
 * layout at once and removes the pending task. The class also checks whether the app may post
 * notifications.
 */
package com.taobao.trip.common.app.widget;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {

    /**
     * Codes accepted by makeText: they map to 2500 ms and 1500 ms, and any other value is taken as
     * milliseconds.
     */
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;
    private ViewGroup decorView;
    private View toastView;
    private ImageView iconView;
    private TextView messageView;
    private TextView subMessageView;
    private LinearLayout toastLayout;
    /**
     * Every factory overwrites this default.
     */
    private int duration = 2000;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    /**
     * True from show() until the fade-out starts or cancel() runs; it stops show() from restarting
     * a toast already on screen.
     */
    private boolean showing = false;
    private Handler handler = new Handler();
    private final Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            toastLayout.startAnimation(hideAnimation);
        }
    };

    /**
     * The context must be an Activity, or the casts throw ClassCastException. A view with id
     * custom_toast already in the decor view is removed first, so repeated makeText calls don't
     * stack them.
     */
    private ToastUtils(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();// 获取window中的view
        toastView = decorView.findViewById(R.id.custom_toast);
        if (toastView != null) {
            decorView.removeView(toastView);
        }
        // 加载toast布局到decorView中
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // inflate with a root attaches the layout and returns that root, so toastView is the decor
        // view itself and later lookups search the whole window.
        toastView = inflater.inflate(R.layout.custom_toast_new_layout, decorView);
        toastLayout = (LinearLayout) toastView.findViewById(R.id.custom_toast);
        toastLayout.setVisibility(View.GONE);
        messageView = (TextView) toastView.findViewById(R.id.custom_toast_message);
        messageView.setText("");
        messageView.setVisibility(View.GONE);
        subMessageView = (TextView) toastView.findViewById(R.id.custom_toast_text_submsg);
        subMessageView.setText("");
        subMessageView.setVisibility(View.GONE);
        iconView = (ImageView) toastView.findViewById(R.id.custom_toast_image_icon);
        iconView.setVisibility(View.GONE);
    }

    /**
     * From API 24 this asks NotificationManager directly. On API 19–23 it reads the hidden
     * OP_POST_NOTIFICATION op code and calls checkOpNoThrow by reflection for this app's uid and
     * package; only MODE_ALLOWED counts as enabled. Any reflective failure, and any API level
     * below 19, is treated as enabled.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0才有效
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * For example, LENGTH_LONG (1) gives 2500 ms, 0 gives 1500 ms, and 3000 stays 3000 ms. A null
     * or empty message leaves the message view hidden.
     */
    public static ToastUtils makeText(Context context, String msg, int duration) {
        ToastUtils result = new ToastUtils(context);
        if (duration == LENGTH_LONG) {
            result.duration = 2500;
        } else if (duration == LENGTH_SHORT) {
            result.duration = 1500;
        } else {
            result.duration = duration;
        }
        if (!TextUtils.isEmpty(msg)) {
            result.messageView.setVisibility(View.VISIBLE);
            result.messageView.setText(msg);
        }
        return result;
    }

    /**
     * After the fade-out starts, showing is already false, so this does nothing and the fade
     * finishes normally.
     */
    public void cancel() {
        if (showing) {
            showing = false;
            toastLayout.setVisibility(View.GONE);
            handler.removeCallbacks(fadeOutTask);
        }
    }

    /**
     * The animations are rebuilt on each call. With LENGTH_SHORT the 600 ms fade-in ends at 600
     * ms, fadeOutTask fires at 1500 ms, and the layout is gone at about 2100 ms. Because showing
     * is reset when the fade-out starts, show() can be called again on the same instance.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(600);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                showing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.GONE);
            }
        });
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The constructor left the layout GONE, so it must become visible before the
                // fade-in can be seen.
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        showAnimation.setDuration(600);
        toastLayout.startAnimation(showAnimation);
        handler.postDelayed(fadeOutTask, duration);
    }

    /**
     * A missing resource is printed and leaves msg empty, so the toast shows no message text.
     */
    public static ToastUtils makeText(Context context, int resId,
                                      int duration) {
        String msg = "";

        try {
            msg = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        ToastUtils result = makeText(context, msg, duration);

        return result;
    }

    /**
     * iconType 0表示成功，1表示失败
     */
    public static ToastUtils makeText(Context context, int iconType, String msg, String subMsg,
                                      int duration) {
        // The duration mapping and message handling match the String overload. Any iconType other
        // than 0 or 1 leaves the icon hidden, and a null or empty subMsg keeps the sub-message
        // hidden.
        ToastUtils result = new ToastUtils(context);
        if (duration == LENGTH_LONG) {
            result.duration = 2500;
        } else if (duration == LENGTH_SHORT) {
            result.duration = 1500;
        } else {
            result.duration = duration;
        }
        if (!TextUtils.isEmpty(msg)) {
            result.messageView.setVisibility(View.VISIBLE);
            result.messageView.setText(msg);
        }
        if (!TextUtils.isEmpty(subMsg)) {
            result.subMessageView.setVisibility(View.VISIBLE);
            result.subMessageView.setText(subMsg);
        }
        if (iconType == 0) {
            result.iconView.setVisibility(View.VISIBLE);
            result.iconView.setImageResource(R.drawable.icon_chenggong);
        } else if (iconType == 1) {
            result.iconView.setVisibility(View.VISIBLE);
            result.iconView.setImageResource(R.drawable.icon_shibai);
        }
        return result;
    }
}
