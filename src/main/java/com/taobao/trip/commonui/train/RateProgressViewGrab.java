/*
 * Shows a progress bar with a rolling number and a caption centred over it, and can also show a
 * heart tip in the right corner that plays before the bar moves. initView reads the
 * RateProgressBar styleable attributes and builds the bar, then the number-and-caption column. It
 * builds the heart only when heartMode is not None. setCurrentProgress is the single entry point
 * for a new value. It hands the old and new values to the number view at once, and to the bar
 * either directly or after the 800 ms heart animation ends, which happens only when the heart is
 * enabled and the value rose. The remaining setters only restyle the number or caption text.
 */
package com.taobao.trip.commonui.train;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;

/**
 * 带数字滚动的progress
 *
 */
public class RateProgressViewGrab extends RelativeLayout {
    RateProgressBar progressBar;
    public TrainGrabRunTextView grabPersonNum;
    //右上角弹出的心形提示
    LinearLayout sucHeart;
    private TextView preSucTextView;
    //心形提示的弹出方向
    public enum AnimatedMode {
        None(-1), Top(0), Bottom(1);
        private int value;

        AnimatedMode(int i) {
            value = i;
        }

        /**
         * Unmatched integers fall back to Top, not None, so an attribute value of 5 still shows
         * the heart at the top edge.
         */
        public static AnimatedMode get(int i) {
            if (i == None.value)
                return None;
            if (i == Top.value)
                return Top;
            if (i == Bottom.value)
                return Bottom;
            return Top;
        }
    }

    private AnimatedMode animatedMode = AnimatedMode.None;
    /**
     * Multiplies both vertical offsets in setCurrentProgress. initView sets it to -1 for Top and 1
     * for Bottom. It stays 1 when the heart is off, and in that case it is never read.
     */
    private int animationDirection = 1;


    public RateProgressViewGrab(Context context) {
        super(context);
        initView(context, null);
    }

    public RateProgressViewGrab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public RateProgressViewGrab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }



    private void initView(Context context, AttributeSet attrs) {

        int barWidth = UIUtils.dip2px(context, 10);
        int NumTextSize = Utils.dip2px(getContext(), 21);
        int NumTextColor = Color.parseColor("#919499");

        // Without attributes, as when built from code, the heart stays off and the defaults above
        // are used.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RateProgressBar);

            int heartAnimMode = ta.getInt(R.styleable.RateProgressBar_heartMode, AnimatedMode.None.value);
            animatedMode = AnimatedMode.get(heartAnimMode);

            barWidth = (int) ta.getDimension(R.styleable.RateProgressBar_barWidth, barWidth);

            NumTextSize = (int) ta.getDimension(R.styleable.RateProgressBar_numTextSize, NumTextSize);
            NumTextColor = ta.getColor(R.styleable.RateProgressBar_numTextColor, NumTextColor);

            ta.recycle();
        }

        // Lets children draw beyond this layout's bounds, so a child moved by translation, such as
        // the heart, is not cut off at the layout's edges.
        setClipChildren(false);
        // The bar is added first, so the number column and the heart, added later, draw on top of
        // it.
        progressBar = new RateProgressBar(context);
        progressBar.initialize(barWidth);
        addView(progressBar);


        grabPersonNum = new TrainGrabRunTextView(context);
        grabPersonNum.setNumTextColor(NumTextColor);
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the number-and-caption column is centred over the bar.
        params.addRule(CENTER_IN_PARENT, -1);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);
        grabPersonNum.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(grabPersonNum);
        preSucTextView = new TextView(context);
        preSucTextView.setTextSize(9);
        preSucTextView.setTextColor(Color.parseColor("#919499"));
        preSucTextView.setText("预估成功率");
        linearLayout.addView(preSucTextView);
        addView(linearLayout);

        // Placeholder state before any value arrives: the number view is cleared, then given the
        // dash text in orange and the configured size.
        grabPersonNum.removeAllViews();
        grabPersonNum.setShowText("- -");
        grabPersonNum.setShowTextColor(Color.parseColor("#FF7300"));
        grabPersonNum.setNumTextSize(NumTextSize);
        grabPersonNum.startShowWithNumAnimation();

        //心形Layout
        if (animatedMode != AnimatedMode.None) {
            sucHeart = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grab2_rate_num_heart_layout, null);
            TextView tv_add_num = (TextView) sucHeart.findViewById(R.id.tv_add_num);

            //初始位置右上角
            RelativeLayout.LayoutParams sucLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sucLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Top anchors to the top edge with direction -1 and Bottom to the bottom edge with 1,
            // which flips the sign of both vertical offsets used in setCurrentProgress.
            if (animatedMode == AnimatedMode.Top) {
                sucLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                animationDirection = -1;
            } else if (animatedMode == AnimatedMode.Bottom) {
                sucLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                animationDirection = 1;
            }
            addView(sucHeart, sucLayoutParams);
        }
    }

    /**
     * 得到当前进度
     *
     * @return
     */
    public int getCurrentProgress() {
        // During a heart animation the bar has not yet received the new value, because that
        // hand-off happens in the heart's end callback.
        return progressBar.mCurrentProgress;
    }

    public int getProgressColor(int pro) {
        return progressBar.getProgressColor(pro);
    }

    /**
     * 设置当前进度和进度对应的数字
     *
     * @param currentProgress
     * @param TextStr
     */
    public void setCurrentProgress(int lastCurrentProgress, int currentProgress, String TextStr) {
        // Same as the four-argument form, with no end listener passed on to the bar.
        setCurrentProgress(lastCurrentProgress, currentProgress, TextStr, null);
    }

    //设置文字大小
    public void setLevelSize(int size) {
        if (null != grabPersonNum) {
            grabPersonNum.setTextSize(size);
        }
    }

    //设置预估成功率字体大小
    public void setPreSucSize(int size) {
        if (preSucTextView != null) {
            preSucTextView.setTextSize(size);
        }
    }

    //设置预估成功率文字
    public void setPreSucText(String text) {
        // A null or empty text is ignored and the previous caption stays.
        if (preSucTextView != null && !TextUtils.isEmpty(text)) {
            preSucTextView.setText(text);
        }
    }

    //设置预估成功率字体颜色
    public void setPreSucTextColor(int color) {
        if (preSucTextView != null) {
            preSucTextView.setTextColor(color);
        }
    }

    public void setCurrentProgress(final int lastCurrentProgress, final int currentProgress, String TextStr1, final Animator.AnimatorListener animatorListener) {
        // The heart's end callback uses the listener of its own call, so a second call before
        // then does not replace it.

        //开始 弹出层的动画(心形tip)
        if (animatedMode != AnimatedMode.None) {
            // Offsets are computed on each call. startX and startY come from dip2px(-50) and endY
            // from dip2px(-25), and the direction multiplier flips the vertical pair for Top.
            final int startX = Utils.dip2px(getContext(), -50);
            final int startY = animationDirection * Utils.dip2px(getContext(), -50);
            int endY = animationDirection * Utils.dip2px(getContext(), -25);
            // translationX ends at a raw -60 pixels rather than a dip-based value, unlike its
            // start.
            PropertyValuesHolder va1 = PropertyValuesHolder.ofFloat("translationX", startX, -60);
            PropertyValuesHolder va2 = PropertyValuesHolder.ofFloat("translationY", startY, endY);
            // Opacity steps down from 1 to 0.6 over the run, so the heart is still partly visible
            // at the moment it is hidden.
            PropertyValuesHolder va3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.8f, 0.6f);
            ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(sucHeart, va1, va2, va3);
            anim.setDuration(800);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sucHeart.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The heart is hidden and only then are the old and new values handed to the
                    // bar, so the bar moves after the heart's 800 ms run.
                    sucHeart.setVisibility(View.GONE);
                    progressBar.setCurrentProgress(lastCurrentProgress, currentProgress, animatorListener);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The heart plays only on an increase. For an equal or lower value the bar is updated
            // at once, so 40 to 35 skips the heart.
            if (currentProgress > lastCurrentProgress) {
                anim.start();
            } else {
                progressBar.setCurrentProgress(lastCurrentProgress, currentProgress, animatorListener);
            }
        } else {
            progressBar.setCurrentProgress(lastCurrentProgress, currentProgress, animatorListener);
        }

        //  弹数字 动画
        grabPersonNum.removeAllViews();
        grabPersonNum.setStartNumber(lastCurrentProgress);
        grabPersonNum.setTargetNumber(currentProgress);
        // The number's color follows the bar's color for the new value, taken from
        // getProgressColor.
        grabPersonNum.setShowTextColor(getProgressColor(currentProgress));
        grabPersonNum.setShowText(TextStr1);
        grabPersonNum.startShowWithNumAnimation();
    }
}
