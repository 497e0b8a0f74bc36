/*
 * Shows a toast-like overlay with an optional icon, title and message inside an Activity's decor
 * view, and reports whether the app may post notifications. The private constructor inflates the
 * overlay hidden. makeIconToast and makeTextToast fill it in and map the duration. show fades the
 * overlay in, posts hideRunnable after the duration, and fades it out. isShowing is shared between
 * show and the fade-out listener, so repeat calls are ignored until the fade-out begins.
 */
package mivevan.android.appcompat.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivevan.android.appcompat.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {

    /**
     * Milliseconds the overlay stays before the fade-out starts; both factories overwrite this
     * default.
     */
    private int duration = 2000;
    private boolean isShowing = false;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout toastLayout;
    private ViewGroup decorView;
    private View toastView;
    /**
     * Created with the constructing thread's Looper, so hideRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private AlphaAnimation fadeOutAnimation, fadeInAnimation;



    /**
     * The context must be an Activity, since it is cast to one. A toast_container already found in
     * the decor view is removed before the new layout is added.
     */
    private ToastUtils(Context context){
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        decorView = (ViewGroup) window.getDecorView();
        if(decorView.findViewById(R.id.toast_container) != null){
            decorView.removeView(decorView.findViewById(R.id.toast_container));
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a root attaches the layout to the decor view and returns that root, so
        // the lookups below search the whole decor view.
        toastView = inflater.inflate(R.layout.toast_view,decorView);
        toastLayout = (LinearLayout) toastView.findViewById(R.id.toast_container);
        toastLayout.setVisibility(View.GONE);
        titleView = (TextView)toastView.findViewById(R.id.toast_title);
        titleView.setText("");
        titleView.setVisibility(View.GONE);
        messageView = (TextView)toastView.findViewById(R.id.toast_message);
        messageView.setText("");
        messageView.setVisibility(View.GONE);
        iconView = (ImageView)toastView.findViewById(R.id.toast_icon);
        iconView.setVisibility(View.GONE);
    }

    /**
     * On API 24 and above this asks NotificationManager directly. On API 19 to 23 it calls
     * AppOpsManager.checkOpNoThrow by reflection for OP_POST_NOTIFICATION with the app's uid and
     * package, and compares the result with MODE_ALLOWED. A reflection failure, or any older API
     * level, reports notifications as enabled.
     */
    public static boolean isNotificationEnabled(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = applicationInfo.uid;
            Class appOpsClass = null;
            Integer value = -1;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrow;
                checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                value = (Integer)opPostNotificationValue.get(Integer.class);
                return ((Integer)checkOpNoThrow.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | RuntimeException | IllegalAccessException | InvocationTargetException e) {
                return true;
            }
        }
        return true;
    }

    /**
     * Toast.LENGTH_LONG maps to 2500 ms and LENGTH_SHORT to 1500 ms; any other value is taken as
     * milliseconds, so 3000 stays 3000. Because those constants are 1 and 0, a raw 1 or 0 is read
     * as LONG or SHORT, not as milliseconds.
     */
    public static ToastUtils makeIconToast(Context context, int iconType, String title, String message, int duration){
        ToastUtils toastIFW = new ToastUtils(context);
        if(duration == Toast.LENGTH_LONG){
            toastIFW.duration = 2500;
        } else if(duration == Toast.LENGTH_SHORT){
            toastIFW.duration = 1500;
        } else {
            toastIFW.duration = duration;
        }
        if(!TextUtils.isEmpty(title)){
            toastIFW.titleView.setVisibility(View.VISIBLE);
            toastIFW.titleView.setText(title);
        }
        if(!TextUtils.isEmpty(message)){
            toastIFW.messageView.setVisibility(View.VISIBLE);
            toastIFW.messageView.setText(message);
        }
        // Only icon types 0 and 1 show an icon; any other value leaves it hidden.
        if(iconType == 0){
            toastIFW.iconView.setVisibility(View.VISIBLE);
            toastIFW.iconView.setImageResource(R.drawable.ic_toast_type_zero);
        } else if(iconType == 1){
            toastIFW.iconView.setVisibility(View.VISIBLE);
            toastIFW.iconView.setImageResource(R.drawable.ic_toast_type_one);
        }
        return toastIFW;
    }

    /**
     * Uses the same duration mapping as makeIconToast, but only the title is shown; the message
     * and icon stay hidden.
     */
    public static ToastUtils makeTextToast(Context context, String title,int duration){
        ToastUtils toastIFW = new ToastUtils(context);
        if(duration == Toast.LENGTH_LONG){
            toastIFW.duration = 2500;
        } else if(duration == Toast.LENGTH_SHORT){
            toastIFW.duration = 1500;
        } else {
            toastIFW.duration = duration;
        }
        if(!TextUtils.isEmpty(title)){
            toastIFW.titleView.setVisibility(View.VISIBLE);
            toastIFW.titleView.setText(title);
        }
        return toastIFW;
    }

    /**
     * Builds fresh 600 ms fade animations on each call. With LENGTH_SHORT, the fade-in starts at
     * 0, the fade-out at 1500 ms, and the layout is gone at about 2100 ms.
     */
    public void show(){
        if(isShowing)
            return;
        isShowing = true;
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f) ;
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cleared when the fade-out starts rather than when it ends, so show can run again
                // while the old overlay is still fading.
                isShowing = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout starts GONE, so it is made visible as the fade-in begins.
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeInAnimation.setDuration(600);
        toastLayout.startAnimation(fadeInAnimation);
        // The hide is posted here rather than chained to the fade-in's end, so the duration counts
        // from the start of the fade-in.
        handler.postDelayed(hideRunnable, duration);
    }

    /**
     * Plays the fade-out built by the most recent show; its listener sets the layout GONE when it
     * ends.
     */
    private final Runnable hideRunnable = new Runnable(){
        @Override
        public void run() {
            toastLayout.startAnimation(fadeOutAnimation);
        }
    };

}
