/*
 * Draws a gauge: a white center disc, a light gray 270-degree track with a gap at the bottom, and
 * a colored progress arc for values from 0 to 100 on top. initialize must be called before the
 * first draw, because it creates the paints, paths and color list. setCurrentProgress runs a value
 * animator from the start value to the end value. Each frame goes through updateProgress, which
 * stores the progress and color and calls invalidate. onDraw then moves the origin to the center
 * and draws the disc, track and arc in that order. Until setCurrentProgress is called,
 * mStartStatus keeps the arc at mStartProgress in its band color.
 */
package com.taobao.trip.commonui.train;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class RateProgressBar extends View {

    private Context context;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint circlePaint;
    /**
     * Half of the smaller view side, set in onSizeChanged; the disc uses it directly and the arcs
     * use it minus arcPadding.
     */
    private int radius;

    private int maxSweepAngle;

    private int strokeWidth;
    private int progressColor;
    private Path backgroundPath;

    public  int mCurrentProgress;
    private Path progressPath;
    private int maxProgress;
    private int startAngle;

    private int backgroundSweepAngle;
    private Paint trackPaint;
    private Paint indicatorPaint;

    /**
     * Pixel inset of the arcs from the edge of the disc's circle.
     */
    private int arcPadding = 12;

    private Animator.AnimatorListener animatorListener;
    /**
     * While mStartStatus is true, drawProgressArc draws this value instead of mCurrentProgress.
     */
    public int mStartProgress = 0;
    public int mEndProgress = 0;
    public boolean mStartStatus=true;

    /**
     * Five color bands of 20 progress units each, in ascending order; initialize copies them into
     * colors.
     */
    int color1 = 0xFFFF7300;
    int color2 = 0xFFFFAE4D;
    int color3 = 0xFF3377FF;
    int color4 = 0xFF3EC1CD;
    int color5 = 0xFF3ECD95;

    private ArrayList<Integer> colors;

    private void drawCenterCircle(Canvas canvas){
        // Drawn at (0, 0), which is the view center only because onDraw has translated the canvas
        // first.
        canvas.drawCircle(0, 0, radius, circlePaint);
    }

    private void drawProgressArc(Canvas canvas){
        // The clamped value is written back, so the field itself never holds an out-of-range value
        // after a draw.
        if(mCurrentProgress > maxProgress ){
            mCurrentProgress = maxProgress;
        }else if(mCurrentProgress < 0){
            mCurrentProgress = 0;
        }
        if(mStartStatus){
            // Each unit sweeps 270/100 = 2.7 degrees. For example, progress 40 sweeps 108 degrees
            // from the start angle.
            float sweepPerProgress = (float)maxSweepAngle/maxProgress;
            int sweepAngle = (int) (sweepPerProgress*mStartProgress);
            int currentProgressColor = getProgressColor(mStartProgress);
            progressPaint.setColor(currentProgressColor);
            int drawRadius = radius - arcPadding;
            progressPath.reset();
            // The oval is inset by half the stroke so the stroke stays inside drawRadius. For
            // example, radius 200, padding 12 and stroke 30 give an oval from -173 to 173.
            progressPath.addArc(-drawRadius+strokeWidth/2, -drawRadius+strokeWidth/2, drawRadius-strokeWidth/2, drawRadius-strokeWidth/2, startAngle, sweepAngle);
            canvas.drawPath(progressPath, progressPaint);
        }else{
            progressPath.reset();
            int sweepAngle = (int) (((float)maxSweepAngle/maxProgress)*mCurrentProgress);
            // In the animated branch the color comes from the animator's interpolated value, not
            // from the band table.
            progressPaint.setColor(progressColor);
            int drawRadius = radius - arcPadding;
            progressPath.addArc(-drawRadius+strokeWidth/2, -drawRadius+strokeWidth/2, drawRadius-strokeWidth/2, drawRadius-strokeWidth/2, startAngle, sweepAngle);
            canvas.drawPath(progressPath, progressPaint);
        }




    }


    private void drawBackgroundArc(Canvas canvas){
        int drawRadius = radius - arcPadding;
        // Angles run clockwise from three o'clock, so -225 starts at the lower left and 270
        // degrees ends at the lower right.
        backgroundPaint.setColor(Color.parseColor("#EBEBEB"));
        backgroundPath.reset();
        backgroundPath.addArc(-drawRadius+strokeWidth/2, -drawRadius+strokeWidth/2, drawRadius-strokeWidth/2, drawRadius-strokeWidth/2, startAngle, backgroundSweepAngle);
        canvas.drawPath(backgroundPath, backgroundPaint);
    }

    private int getColorForProgress(int progress){
        // Integer division picks the band: 0–19 gives color1 and 80–99 gives color5. 100 gives
        // index 5, which is clamped to 4. Values from -1 to -19 divide to 0, and lower values are
        // clamped to 0.
        int index = progress/20;
        if(index < 0){
            index = 0;
        }
        if(index >= colors.size()){
            index = colors.size()-1;
        }
        return colors.get(index);
    }


    /**
     * EXACTLY uses the given size, AT_MOST caps it at 200dp, and UNSPECIFIED gives 200dp.
     */
    private int measureDimension(int measureSpec){
        int restSize = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode){
            case MeasureSpec.EXACTLY:
                restSize = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                restSize = UIUtils.dip2px(context, 200);
                break;
            case MeasureSpec.AT_MOST:
                int suggestSize = UIUtils.dip2px(context, 200);
                restSize = Math.min(suggestSize, size);
                break;
        }
        return restSize;
    }



    /**
     * Called on every animation frame; invalidate schedules onDraw to show the new value.
     */
    private void updateProgress(int currentProgress, int color){
        mCurrentProgress = currentProgress;
        progressColor = color;
        invalidate();
    }


    public RateProgressBar(Context context) {
        super(context);
        this.context = context;
    }

    public RateProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RateProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void initialize(int barWidth){
        // A barWidth of 0 falls back to 10dp.
        strokeWidth = barWidth!=0?barWidth: UIUtils.dip2px(context, 10);

        colors = new ArrayList<>();
        colors.add(color1);
        colors.add(color2);
        colors.add(color3);
        colors.add(color4);
        colors.add(color5);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // Round caps make each arc end extend by half the stroke beyond its angle.
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#fff2f3f5"));

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(Color.WHITE);
        indicatorPaint.setStrokeWidth(4.0F);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);


        backgroundPath = new Path();
        progressPath = new Path();
        // With maxProgress = 100 and maxSweepAngle = 270, the full range fills the whole track.
        startAngle = -225;
        backgroundSweepAngle = 270;

        maxSweepAngle = 270;
        maxProgress = 100;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin moves to (radius, radius), so on a non-square view the gauge sits in the
        // top-left square of side 2 * radius.
        canvas.translate(radius, radius);
        drawCenterCircle(canvas);
        drawBackgroundArc(canvas);
        drawProgressArc(canvas);

    }


    /**
     * Width and height are measured separately, so the view can end up non-square; onSizeChanged
     * then sizes the gauge from the smaller side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = measureDimension(heightMeasureSpec);
        int widthSize = measureDimension(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int baseSize = Math.min(w, h);
        // For example, a 300 x 200 view gives a radius of 100.
        radius = baseSize / 2;
        double sqrt2 = Math.sqrt(2);

        int centerPadding = (int) Math.ceil(radius /sqrt2);



    }

    public int getProgressColor(int progress){
        return getColorForProgress(progress);
    }

    public void setCurrentProgress(int startProgress, int endProgress, Animator.AnimatorListener animatorListener){
        // mCurrentProgress is set to the end value at once, but the first animation frame replaces
        // it with the start value.
        mCurrentProgress = endProgress;
        // Switches drawProgressArc to the animated branch for the rest of this view's life.
        mStartStatus = false;
        mEndProgress = endProgress;
        mStartProgress = startProgress;
        this.animatorListener = animatorListener;
        startAnimation();
    }

    public void startAnimation(){
        int targetColor = getColorForProgress(mEndProgress);
        int startColor = getColorForProgress(mStartProgress);
        PropertyValuesHolder progressValueHolder = PropertyValuesHolder.ofInt("progress", mStartProgress,
                mEndProgress);
        // The color blends from the start band's color to the end band's color, for example from
        // orange at 10 to green at 90.
        PropertyValuesHolder colorValueHolder = PropertyValuesHolder.ofObject("argb", new ArgbEvaluator(), startColor, targetColor);
        // This call resolves to ValueAnimator.ofPropertyValuesHolder without a target object. The
        // names "progress" and "argb" only serve as keys for getAnimatedValue in the update
        // listener.
        ValueAnimator progressAnim = ObjectAnimator.ofPropertyValuesHolder(progressValueHolder, colorValueHolder);
        // 10ms per progress unit, so 20 to 70 takes 500ms; equal start and end values give a
        // zero-length animation.
        progressAnim.setDuration(Math.abs(mEndProgress-mStartProgress)*10);
        progressAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue("progress");
                int color = (Integer) animation.getAnimatedValue("argb");
                updateProgress(progress, color);
            }
        });
        if(animatorListener != null){
            // The caller's listener is added only when one was given, and it receives the usual
            // start and end events of this animation.
            progressAnim.addListener(this.animatorListener);
        }
        progressAnim.start();

    }


}
