/*
 * Draws two expanding, fading wave rings behind a central disc that pulses with the voice volume.
 * Both wave animations repeat forever, and handler message 1 starts the second one spacingTime
 * later so the rings are staggered. Volume input goes through handler message 2, which scales the
 * centre from the previous target to a new one unless a scale is running or voice is stopped.
 * setAnimStatus chooses which effects run, and finishWaveAnimation cancels the wave animations and
 * drops them.
 */
package com.zenvelix.commonui.voicesearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

public class ZenvelixRippleImageView extends RelativeLayout {
    public static final short BNIM_NONE = 0;
    public static final short BNIM_RECORDING = 1;
    public static final short BNIM_ALL = 2;

    private final String TAG = ZenvelixRippleImageView.class.getName();
    private int spacingTime = 200;// 该值控制动画快慢，延迟时间越短，波纹扩散越快。
    /**
     * Length of each centre pulse, in milliseconds.
     */
    private int rippleDuration = 200;
    private AnimationSet[] waveAnimations = new AnimationSet[2];
    private ImageView[] waveViews = new ImageView[2];
    /**
     * These 70 px defaults apply only to the one-argument constructor; attribute inflation falls
     * back to 78 dp instead.
     */
    private float imageWidth = 70;
    private float imageHeight = 70;
    /**
     * Scale of the previous and current pulse target, both starting at 1.
     */
    private float scaleTo = 1.f;
    private float scaleFrom = 1.f;
    /**
     * Kept between 1 and 30 by setVoiceVolume; it stays 0 until the first volume arrives.
     */
    private int volumeLevel;
    /**
     * True while a centre pulse runs; volume messages that come in meanwhile are dropped.
     */
    private boolean animating = false;
    /**
     * waveStarted blocks a second start, and waveStopped makes a pending message 1 do nothing.
     */
    private boolean waveStarted = false;
    private boolean waveStopped = false;
    private boolean voiceStopped = false;

    private ImageView centerView;

    public ZenvelixRippleImageView(Context context) {
        super(context);
        // Skips readAttributes, so this view keeps the 200 ms spacing and the 70 px size.
        this.init(context);
    }

    public ZenvelixRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before init, because setLayout and createWaveAnimation read the spacing and
        // sizes.
        this.readAttributes(context, attrs);
        this.init(context);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before init; it
     * uses the constructing thread's looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(!waveStopped){
                        waveViews[1].startAnimation(waveAnimations[1]);
                    }
                    break;
                case 2:
                    // A dropped update is not queued again; the next message after the pulse ends
                    // uses the newest level.
                    if(!voiceStopped && !animating){
                        updateScale(volumeLevel);
                        animateCenterScale();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 读取自定义属性：扩散间隔时间与图片宽高
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zenvelix_custume_ripple_imageview);
        this.spacingTime = typedArray.getInt(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_show_spacing_time, 200);
        this.imageWidth = typedArray.getDimension(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_imageViewWidth, UIUtils.dip2px(context, 78));
        this.imageHeight = typedArray.getDimension(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_imageViewHeigth, UIUtils.dip2px(context, 78));
        // The TypedArray must be recycled once its values are copied out.
        typedArray.recycle();
    }

    private void updateScale(int volumeLevel) {
        // Starting from the last target lets pulses chain without jumping back to 1.
        scaleFrom = scaleTo;
        // Maps level 1 to 30 onto scale 1.5 to 2.0, e.g. 1 gives about 1.517 and 30 gives 2.0; a
        // level of 0 gives 1.5.
        scaleTo = volumeLevel / 30.0f * 0.5f + 1.5f;
    }

    @SuppressWarnings({"SuspiciousNameCombination"})
    private void init(Context context) {
        this.setLayout(context);
        for (int i = 0; i < this.waveViews.length; ++i) {
            this.waveAnimations[i] = this.createWaveAnimation();
        }
    }

    private AnimationSet createWaveAnimation() {

        float from = 1.0f;
        float fromAlpha = 1.0f;
        float to = 4.f;
        float toAlpha = 0.0f;

        // With the default spacing of 200 ms a cycle takes 600 ms, so the second ring, started 200
        // ms later, runs a third of a cycle behind.
        int duration = 3 * spacingTime;

        AnimationSet animationSet = new AnimationSet(true);
        // Each ring grows from 1x to 4x about its centre while its alpha falls from 1 to 0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    private void animateCenterScale() {

        ScaleAnimation animation = new ScaleAnimation(this.scaleFrom, this.scaleTo, this.scaleFrom, this.scaleTo, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        // Fill-after keeps the disc at scaleTo between pulses, and the next pulse starts from
        // there.
        animation.setFillAfter(true);
        animation.setDuration(rippleDuration);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // If voice stops mid-pulse, the disc is hidden once that pulse ends.
                if(voiceStopped){
                    centerView.clearAnimation();
                    centerView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.centerView.startAnimation(animation);
    }

    private void setLayout(Context context) {
        // All three views share these params, so they all sit centred 36 dp above the bottom; the
        // centre disc is added last and drawn on top.
        LayoutParams layoutParams = new LayoutParams((int) this.imageWidth, (int) this.imageHeight);
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.bottomMargin = UIUtils.dip2px(context, 36);


        for (int i = 0; i < waveViews.length; i++) {
            waveViews[i] = new ImageView(context);
            waveViews[i].setImageResource(R.drawable.zenvelix_voice_search_bg_yellow_big_round_shape);
            this.addView(waveViews[i], layoutParams);
        }
        centerView = new ImageView(context);
        centerView.setImageResource(R.drawable.zenvelix_voice_search_bg_yellow_round_shape);
        centerView.setVisibility(GONE);
        this.addView(centerView, layoutParams);
    }

    /**
     * 开始水波动画
     */
    public void startWaveAnimation() {
        waveStopped = false;
        // stopWaveAnimation resets waveStarted, so waves can start again after a stop.
        if (waveStarted) {
            return;
        }
        this.waveViews[0].startAnimation(this.waveAnimations[0]);
        this.handler.sendEmptyMessageDelayed(1, spacingTime);
        waveStarted = true;
    }

    /**
     * 停止水波动画
     */
    public void stopWaveAnimation() {
        for (int i = 0; i < waveViews.length; i++) {
            // This does not remove a pending message 1; waveStopped makes the handler skip it.
            waveViews[i].clearAnimation();
        }
        waveStopped = true;
        waveStarted = false;
    }

    public void startVoiceAnimation(){
        voiceStopped = false;
        centerView.setVisibility(VISIBLE);
        // The first pulse uses the stored level; before any volume arrives that is 0, giving scale
        // 1.5.
        this.handler.sendEmptyMessage(2);
    }

    public void setVoiceVolume(int volumeLevel) {
        voiceStopped = false;
        centerView.setVisibility(VISIBLE);
        if (volumeLevel >= 30) {
            volumeLevel = 30;
        } else if (volumeLevel <= 1) {
            volumeLevel = 1;
        }
        this.volumeLevel = volumeLevel;
        this.handler.sendEmptyMessage(2);
    }

    public void stopVoiceAnimation(){
        voiceStopped = true;
        centerView.clearAnimation();
        centerView.setVisibility(GONE);
        // Cleared here so the next volume message after a restart is not dropped.
        animating = false;
    }

    /**
     * 释放资源
     */
    public void finishWaveAnimation() {
        // Any exception here is only logged.
        try {
            this.stopWaveAnimation();
            for (int i = 0; i < waveAnimations.length; ++i) {
                this.waveAnimations[i].cancel();
                // After this, the wave animations are gone and are never rebuilt.
                this.waveAnimations[i] = null;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG,e.getMessage());
        }
    }

    /**
     * 设置头像显示状态
     */
    public void setAnimStatus(short status) {
        // Values other than the three constants change nothing.
        switch (status) {
            case BNIM_ALL:
                this.startWaveAnimation();
                this.startVoiceAnimation();
                break;
            case BNIM_NONE:
                this.stopWaveAnimation();
                this.stopVoiceAnimation();
                break;
            case BNIM_RECORDING:
                this.stopWaveAnimation();
                this.startVoiceAnimation();
                break;
        }
    }
}
