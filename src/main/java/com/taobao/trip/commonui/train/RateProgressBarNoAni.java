/*
 * Draws a gauge like the animated version, without the center disc or the color bands. It has a
 * translucent white 270-degree track and a solid white progress arc for values from 0 to 100.
 * initialize must run before the first draw, because it creates the paints and paths. setProgress
 * stores a value and requests a redraw with no animation; onDraw moves the origin to the view
 * center and draws the track, then the arc.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;

public class RateProgressBarNoAni extends View {

    private Context context;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint circlePaint;
    /**
     * Half of the smaller view side, set in onSizeChanged.
     */
    private int radius;

    private int maxSweepAngle;

    private int strokeWidth;
    private Path backgroundPath;

    public  int mCurrentProgress;
    private Path progressPath;
    private int maxProgress;
    private int startAngle;

    private int backgroundSweepAngle;

    /**
     * Pixel inset of both arcs from the radius.
     */
    private int arcPadding = 8;

    public int mStartProgress = 0;
    public int mEndProgress = 0;
    public boolean mStartStatus=true;

    int color1 = 0xFFFF7300;
    int color2 = 0xFFFFAE4D;
    int color3 = 0xFF3377FF;
    int color4 = 0xFF3EC1CD;
    int color5 = 0xFF3ECD95;

    private void drawProgressArc(Canvas canvas){
        if(mCurrentProgress > maxProgress ){
            // The clamped value is written back into mCurrentProgress.
            mCurrentProgress = maxProgress;
        }else if(mCurrentProgress < 0){
            mCurrentProgress = 0;
        }

        progressPath.reset();
        // Each unit sweeps 2.7 degrees. For example, progress 50 sweeps 135 degrees starting at
        // the lower left (-225 degrees).
        int sweepAngle = (int) (((float)maxSweepAngle/maxProgress)*mCurrentProgress);
        progressPaint.setColor(Color.WHITE);
        int drawRadius = radius - arcPadding;
        // Insetting the oval by half the stroke keeps the whole stroke inside drawRadius.
        progressPath.addArc(-drawRadius+strokeWidth/2, -drawRadius+strokeWidth/2, drawRadius-strokeWidth/2, drawRadius-strokeWidth/2, startAngle, sweepAngle);
        canvas.drawPath(progressPath, progressPaint);
    }


    private void drawBackgroundArc(Canvas canvas){
        int drawRadius = radius - arcPadding;
        // The leading byte of this ARGB string is the alpha, so the track is translucent white
        // over whatever lies behind the view.
        backgroundPaint.setColor(Color.parseColor("#64ffffff"));
        backgroundPath.reset();
        backgroundPath.addArc(-drawRadius+strokeWidth/2, -drawRadius+strokeWidth/2, drawRadius-strokeWidth/2, drawRadius-strokeWidth/2, startAngle, backgroundSweepAngle);
        canvas.drawPath(backgroundPath, backgroundPaint);
    }


    /**
     * EXACTLY uses the given size, AT_MOST caps it at 200dp, and UNSPECIFIED gives 200dp; each
     * axis is measured on its own.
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


    public RateProgressBarNoAni(Context context) {
        super(context);
        this.context = context;
    }

    public RateProgressBarNoAni(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RateProgressBarNoAni(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void initialize(int barWidth){
        // A barWidth of 0 falls back to 10dp.
        strokeWidth = barWidth!=0?barWidth: UIUtils.dip2px(context, 10);


        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);


        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);


        backgroundPath = new Path();
        progressPath = new Path();
        // Angles run clockwise from three o'clock, so the 270-degree track leaves a 90-degree gap
        // at the bottom.
        startAngle = -225;
        backgroundSweepAngle = 270;

        maxSweepAngle = 270;
        maxProgress = 100;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin moves to (radius, radius); the track is drawn before the arc so the arc stays
        // on top.
        canvas.translate(radius, radius);
        drawBackgroundArc(canvas);
        drawProgressArc(canvas);

    }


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
        // For example, a 120 x 160 view gives a radius of 60.
        radius = baseSize / 2;
        double sqrt2 = Math.sqrt(2);

        int centerPadding = (int) Math.ceil(radius /sqrt2);



    }

    public void setProgress(int progress){
        // The value is stored as given; drawProgressArc clamps it to 0..100 on the next draw.
        mCurrentProgress = progress;
        invalidate();
    }

}
