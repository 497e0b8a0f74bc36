/*
 * Draws an upload progress overlay: a white mask that fades as progress grows, a two-colour split
 * whose top part grows with progress, and centred text showing either the percentage with a label
 * or error lines. Callers set a target with setProgress; in smooth mode each onDraw posts a 5 ms
 * step that moves the shown value toward the target and invalidates, so drawing and stepping drive
 * each other until the two meet. A negative shown value selects the error text.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;

public class ProgressView  extends View {
    private static final String TAG = ProgressView.class.getSimpleName();
    /**
     * Value currently drawn; it starts at -1, so before any setProgress the view is in its error
     * state.
     */
    private int mProgress = -1;
    /**
     * Target value that the drawn value moves toward.
     */
    private int mEndProgress = 0;
    private int mProgressSpeed = 1;
    @ColorInt
    private int startColor = Color.parseColor("#82000000");
    @ColorInt
    private int endColor = Color.parseColor("#00000000");
    @ColorInt
    private int maskColor = Color.parseColor("#AAFFFFFF");
    @ColorInt
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Slot 0 is overwritten with the percentage on each draw; slot 1 is the fixed label under it.
     */
    private String[] mUploadingProgressText = new String[]{"","上传中"};
    private Paint mPaint;
    private String[] mErrorTexts;
    private TextPaint mTextPaint;
    private Point mCenterPoint;
    private long postTime = System.currentTimeMillis();
    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Posts a step only while the shown value differs from the target; since onDraw calls this
     * last, the loop stops once they meet.
     */
    private void scheduleProgressUpdate(){
        if (mProgress != mEndProgress){
            postTime = System.currentTimeMillis();
            this.postDelayed(mUpdateProgress,5);
        }
    }

    private Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            UpdateProgress();
        }
    };

    /**
     * Drops straight to the target when above it, otherwise climbs by the speed and clamps, e.g.
     * shown 97, target 100, speed 5 gives 102, clamped to 100.
     */
    private void UpdateProgress() {
        if (mProgress > mEndProgress){
            mProgress = mEndProgress;
            invalidate();
        }else if (mProgress < mEndProgress){
            mProgress+=mProgressSpeed;
            if (mProgress > mEndProgress){
                mProgress = mEndProgress;
            }
            invalidate();
        }
    }

    public void setProgressSpeed(int progressSpeed) {
        this.mProgressSpeed = progressSpeed;
    }

    /**
     * 绘制多行文本
     * @param strings
     * @param paint
     * @param canvas
     * @param point
     */
    private void drawTextLines(String[] strings, Paint paint, Canvas canvas, Point point, Paint.Align align){
        paint.setTextAlign(align);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // One line height, from the top of the tallest glyph to the lowest descent.
        float baseTop = -fontMetrics.top+fontMetrics.bottom;
        int lineNum = strings.length;
        // Offset from point.y to the baseline of the last line, chosen so the whole block of lines
        // sits vertically centred on the point.
        float initTop = (-fontMetrics.ascent+fontMetrics.descent+(lineNum-1)*baseTop)/2-fontMetrics.bottom;
        for (int i=0;i<lineNum;i++){
            // Line i is drawn (lineNum-i-1) line heights above the last line.
            canvas.drawText(strings[i]+"",point.x,point.y+(-(lineNum-i-1)*baseTop+initTop),paint);
        }

    }

    /**
     * Keeps the RGB channels and scales only alpha, e.g. alpha 0xAA (170) with percent 0.4 gives
     * 68.
     */
    int getAlphaColor(int color,float percent){
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * percent);
        return Color.argb(alpha,red,green,blue);

    }


    public int getEndColor() {
        return endColor;
    }

    public String[] getErrorText() {
        return mErrorTexts;
    }

    /**
     * Returns the target, not the value currently drawn during a smooth climb.
     */
    public float getProgress() {
        return mEndProgress;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null){
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        // Mask alpha falls linearly with progress: at 60 the percent is 0.4, so the mask is at 40%
        // of its alpha.
        mPaint.setColor(getAlphaColor(maskColor,(100-mProgress)/100.f));
        canvas.drawRect(0,0,getWidth(),getHeight(),mPaint);

        mPaint.setColor(endColor);
        // Integer math: height 200 at progress 30 gives 200-200*70/100 = 60, so the top 60 px use
        // the end colour and the rest use the start colour.
        canvas.drawRect(0,0,getWidth(),getHeight()-getHeight()*(100-mProgress)/100,mPaint);
        mPaint.setColor(startColor);
        canvas.drawRect(0,getHeight()-getHeight()*(100-mProgress)/100,getWidth(),getHeight(),mPaint);

        String[] texts = null;
        // Negative progress with error texts shows the errors; 0 to 99 shows the percent and
        // label; 100, or negative without errors, shows no text.
        if (mProgress < 0 && mErrorTexts!=null && mErrorTexts.length > 0){
            texts = mErrorTexts;
        }else if (mProgress < 100 && mProgress>=0){
            mUploadingProgressText[0] = mProgress+"%";
            texts = mUploadingProgressText;
        }
        if (texts!=null && texts.length>0){
            // Cached at the first text draw, so a later size change does not move the text.
            if (mCenterPoint == null){
                mCenterPoint = new Point(getWidth()/2,getHeight()/2);
            }
            if (mTextPaint == null){
                mTextPaint = new TextPaint();
                mTextPaint.setTextSize(UIUtils.dip2px(getContext(),11));
                mTextPaint.setStrokeWidth(2);
                mTextPaint.setAntiAlias(true);
            }
            // Colour is applied on every draw because setTextColor only stores the value.
            mTextPaint.setColor(textColor);
            drawTextLines(texts,mTextPaint,canvas,mCenterPoint, Paint.Align.CENTER);

        }
        scheduleProgressUpdate();
    }

    public void setEndColor(int endColor) {
        if (this.endColor != endColor){
            this.endColor = endColor;
            postInvalidate();
        }
    }

    /**
     * Shown only while progress is negative, and only from the next redraw.
     */
    public void setErrorText(String[] texts) {
        this.mErrorTexts = texts;
    }

    public void setProgress(int progress) {
        setProgress(progress,false);
    }

    /**
     * Smooth only matters when the target rises: a non-smooth call or a lower target jumps
     * immediately, while a higher smooth target leaves the shown value behind for the stepping
     * loop to catch up.
     */
    public void setProgress(int progress, boolean smooth){
        if (mEndProgress != progress){
            mEndProgress = progress;
            if (!smooth | mProgress > mEndProgress){
                mProgress = mEndProgress;
            }
        }
        // Redraws even when the target is unchanged.
        postInvalidate();
    }

    public void setStartColor(int startColor) {
        if (this.startColor != startColor){
            this.startColor = startColor;
            postInvalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
