/*
 * Slides a notification-permission banner in at the bottom of an activity and hides it again after
 * a delay or a tap. Construction attaches the banner to the decor view, logs Notify_Guide and
 * schedules the auto-hide, but the banner stays invisible until showUp runs its animation. Tapping
 * open stores NOTIFY_SIGN and the bizType in the "notify" preferences, then goes to the system
 * settings. NotifyAppLaunchedReceiver picks up that flag on a later launch.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyLayer {
    private Activity mContext;
    private View mView;
    private TextView mNotifyTv1;
    private TextView mNotifyTv2;
    private TextView mNotifyCancel;
    private TextView mNotifyOpen;
    /**
     * Created with no looper argument, it binds to the constructing thread's looper and fails on a
     * thread that has none.
     */
    private Handler mHandler = new Handler();
    /**
     * The delay is in milliseconds and counts from attachment, not from showUp.
     */
    private int HIDE_DELAY = 10000;
    private String mBizType;

    /**
     * Hides only while the activity is alive and the banner is still visible, so a banner already
     * closed by a tap is left alone.
     */
    private final Runnable mHideRunnable = new Runnable() {
        public void run() {
            if (mContext != null && !mContext.isFinishing()) {
                if (mView != null && mView.getVisibility() == View.VISIBLE) {
                    hideLayer();
                }
            }
        }
    };

    /**
     * Slides the banner 300 px down while fading it out over three seconds, then marks it GONE.
     * Removing the pending auto-hide when the animation starts keeps a tap-triggered hide from
     * being followed by a second one.
     */
    private void hideLayer() {
        ObjectAnimator move = ObjectAnimator.ofFloat(mView, "translationY", 0f, 300f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(mView, "alpha", 1f, 0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(move).with(fade);
        animSet.setDuration(3000);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mHandler.removeCallbacks(mHideRunnable);
            }
        });
        animSet.start();
    }

    private void attachLayer(Activity context, String tv1, String tv2) {
        if(!TextUtils.isEmpty(mBizType)){
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
        }else{
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, null);
        }
        // The banner goes straight onto the decor view, so it overlays the activity's content. If
        // a view with the banner's id is already there, it is reused as is: its texts and
        // listeners stay those of the instance that inflated it, and this instance's text fields
        // are not looked up.
        ViewGroup content = (ViewGroup) context.getWindow().getDecorView();
        mView = content.findViewById(R.id.notify_layer_layout);
        if (mView == null) {
            // Inflating with the parent but without attaching makes the layout params match the
            // decor view's type, which the checks below rely on.
            mView = context.getLayoutInflater().inflate(R.layout.notify_layer, content, false);
            ViewGroup.LayoutParams lp = mView.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
            }
            // The bottom margin lifts the banner above the navigation bar. Params that are not
            // MarginLayoutParams raise a ClassCastException that is printed, and the banner is
            // then added without the margin.
            try {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = NotifyPermissionUtils.getNavigationBarHeight(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            content.addView(mView);
            findViews();
            setTexts(tv1, tv2);
            bindListeners();
        }
        // The timer is posted on every construction, including when the banner was reused.
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    private void bindListeners() {
        mNotifyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
if(!TextUtils.isEmpty(mBizType)){
    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
}else{
    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, null);
}
                hideLayer();

            }
        });
        // Open hides the banner at once without animation. The flag and type are written with
        // commit, so they are on disk before the settings page opens.
        mNotifyOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mBizType)){
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
                }else{
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, null);
                }
                SharedPreferences sp = mContext.getSharedPreferences("notify", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, true);
                editor.putString(NotifyPermissionUtils.NOTIFY_TYPE, mBizType);
                editor.commit();
                NotifyPermissionUtils.startNotificationSettingPage(mContext);
            }
        });
    }

    private void findViews() {
        mNotifyTv1 = (TextView) mView.findViewById(R.id.notify_tv1);
        mNotifyTv2 = (TextView) mView.findViewById(R.id.notify_tv2);
        mNotifyCancel = (TextView) mView.findViewById(R.id.notify_cancel);
        mNotifyOpen = (TextView) mView.findViewById(R.id.notify_open);
    }

    /**
     * Null or empty text keeps the layout's default; the second line is made visible only when it
     * has text.
     */
    private void setTexts(String tv1, String tv2) {
        if (!TextUtils.isEmpty(tv1)) {
            mNotifyTv1.setText(tv1);
        }
        if (!TextUtils.isEmpty(tv2)) {
            mNotifyTv2.setText(tv2);
            mNotifyTv2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates up from 300 px below with a fade-in over 1.5 seconds, making the view visible as
     * the animation starts. mView must have been attached by one of the Activity constructors.
     */
    public void showUp() {
        ObjectAnimator move = ObjectAnimator.ofFloat(mView, "translationY", 300f, 0f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(move).with(fade);
        animSet.setDuration(1500);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mView.setVisibility(View.VISIBLE);
            }
        });
        animSet.start();
    }

    public NotifyLayer() {

    }

    public NotifyLayer(Activity context, String bizType) {
        mContext = context;
        mBizType = bizType;
        attachLayer(context, null, null);
    }

    public NotifyLayer(Activity context, String tv1, String tv2, String bizType) {
        mContext = context;
        mBizType = bizType;
        attachLayer(context, tv1, tv2);
    }
}
