/*
 * Combines a RateProgressBar, a number counter centered over it and, in the Top or Bottom heart
 * mode, a badge at the right edge. The mode, bar width and number style come from the
 * RateProgressBar styleable when the view is inflated with attributes. setCurrentProgress always
 * starts the counter animation at once. When a heart mode is set and the value rises, the badge
 * first floats for 800ms showing "+N", and the bar animation starts when the badge ends. In every
 * other case the bar starts at once.
 */
package com.taobao.trip.commonui.train;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;

public class RateProgressView extends RelativeLayout {

    public enum AnimatedMode{
        /**
         * The int values match the heartMode attribute values read in initAttributes.
         */
        None(-1), Top(0), Bottom(1);
        private int value;
        private AnimatedMode(int value){
            this.value = value;
        }

        public static AnimatedMode get(int num){
            if (num == None.value) {
                return None;
            } else if (num == Top.value) {
                return Top;
            } else if (num == Bottom.value) {
                return Bottom;
            }
            // Any number other than -1, 0 or 1 maps to Top, not None.
            return Top;
        }


    }

    private AnimatedMode animatedMode = AnimatedMode.None;

    /**
     * The badge and addNumText are created only when animatedMode is not None, and are null
     * otherwise.
     */
    LinearLayout sucHeart;
    public TrainGrabNumRunTextView grabPersonNum;

    /**
     * Sign of the badge's vertical travel: -1 for Top and 1 for Bottom, applied to yGap in
     * setCurrentProgress.
     */
    private int heartDirection = 1;
    private TextView addNumText;
    private Animator.AnimatorListener animatorListener;

    RateProgressBar progressBar;

    public RateProgressView(Context context) {
        super(context);
        // No attributes means mode None, a 10dp bar, 14dp numbers and the default gray color.
        initAttributes(context, null);
    }


    private void initAttributes(Context context, AttributeSet attrs){

        int barWidth = UIUtils.dip2px(context, 10);
        int numSize = Utils.dip2px(getContext(), 14);
        int numColor = Color.parseColor("#919499");
        if(attrs!=null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RateProgressBar);
            // A missing heartMode attribute gives None, so no badge is built.
            int modeInt = a.getInt(R.styleable.RateProgressBar_heartMode, AnimatedMode.None.value);
            this.animatedMode = AnimatedMode.get(modeInt);
            barWidth = (int) a.getDimension(R.styleable.RateProgressBar_barWidth, barWidth);
            numSize = (int) a.getDimension(R.styleable.RateProgressBar_numTextSize, numSize);
            numColor = a.getColor(R.styleable.RateProgressBar_numTextColor, numColor);
            a.recycle();
        }
        // Lets the badge draw outside this layout's bounds while it is translated.
        this.setClipChildren(false);
        progressBar = new RateProgressBar(context);
        progressBar.initialize(barWidth);
        // Added without layout params, so RelativeLayout gives it wrap_content, and
        // RateProgressBar then measures at most 200dp per side.
        this.addView(progressBar);

        grabPersonNum = new TrainGrabNumRunTextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        grabPersonNum.setLayoutParams(layoutParams);
        grabPersonNum.setNumTextColor(numColor);
        addView(grabPersonNum);

        grabPersonNum.removeAllViews();
        // Views are cleared before the size is set; setCurrentProgress clears them again before
        // each run.
        grabPersonNum.setNumTextSize(numSize);

        if(this.animatedMode != AnimatedMode.None){
            LayoutInflater inflater = LayoutInflater.from(context);
            sucHeart = (LinearLayout) inflater.inflate(R.layout.grab2_rate_num_heart_layout, null);
            addNumText = (TextView) sucHeart.findViewById(R.id.tv_add_num);
            LayoutParams sucHeartLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sucHeartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(animatedMode == AnimatedMode.Top)
            {
                sucHeartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                heartDirection = -1;
            }else if(animatedMode == AnimatedMode.Bottom)
            {
                sucHeartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                heartDirection = 1;
            }

            addView(sucHeart, sucHeartLayoutParams);
        }
    }


    public int getProgressColor(int progress){
        return progressBar.getProgressColor(progress);
    }


    /**
     * Needs a heart mode, because addNumText only exists when one was set.
     */
    public void removeAnimationText(){
        addNumText.setVisibility(View.GONE);
    }


    public void setCurrentProgress(int startProgress, int endProgress){
        setCurrentProgress(startProgress, endProgress, null);
    }

    public void setCurrentProgress(final int startProgress, final int endProgress, Animator.AnimatorListener animatorListener){
        this.animatorListener = animatorListener;
        if(animatedMode != AnimatedMode.None){
            int yGap = Utils.dip2px(getContext(), 25);
            int xGap =Utils.dip2px(getContext(), 38);
            // A Top badge starts 25dp up and moves down to 25dp below; a Bottom badge moves the
            // opposite way.
            yGap = yGap*heartDirection;
            PropertyValuesHolder animXHolder = null;
            PropertyValuesHolder animYHolder = null;
            PropertyValuesHolder alphaValueHolder = null;
            // Horizontal travel is from 38dp to -10 pixels, a fixed pixel value that is not scaled
            // by density.
            animXHolder = PropertyValuesHolder.ofFloat("translationX", xGap, -10);
            animYHolder = PropertyValuesHolder.ofFloat("translationY", yGap, yGap*-1);
            alphaValueHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.8f, 0.6f);

            ValueAnimator opAnim = ObjectAnimator.ofPropertyValuesHolder(sucHeart, animXHolder, animYHolder, alphaValueHolder);
            opAnim.setDuration(800);
            opAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            opAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sucHeart.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sucHeart.setVisibility(View.GONE);
                    // The field is read when the badge ends, so a later call that replaces
                    // animatorListener changes which listener this bar run gets.
                    progressBar.setCurrentProgress(startProgress, endProgress, RateProgressView.this.animatorListener);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Only a rise shows the badge; for example, 30 to 45 shows "+15". A drop or an
            // unchanged value goes straight to the bar.
            if(endProgress > startProgress){
                addNumText.setText("+" + (endProgress - startProgress));
                opAnim.start();
            }else{
                progressBar.setCurrentProgress(startProgress, endProgress, animatorListener);
            }


        }else{
            progressBar.setCurrentProgress(startProgress, endProgress, animatorListener);
        }
        // The counter animates from start to end right away, in parallel with the badge or bar,
        // not after them.
        grabPersonNum.removeAllViews();
        grabPersonNum.setStartNumber(startProgress);
        grabPersonNum.setTargetNumber(endProgress);
        grabPersonNum.startShowWithNumAnimation();
    }


    public RateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The two-argument and three-argument constructors read styled attributes, so inflated
        // views can set the heart mode and number style.
        initAttributes(context, attrs);
    }

    public RateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }
}
