/*
 * Draws a filled yellow triangle of fixed size that points up or down. The view always measures
 * itself to DEFAULT_WIDTH by DEFAULT_HEIGHT, and onDraw fills a closed path through two base
 * corners and the middle of the opposite edge.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.utils.ScreenSizeUtils;

import mivevan.android.context.StaticContext;

public class ArrowView extends View {

    /**
     * Public and static because JoinJourneyView uses it to place the arrow; both sizes are
     * converted from design units with the application context.
     */
    public static final int DEFAULT_WIDTH = ScreenSizeUtils.pxToIosUipxWidth(StaticContext.getContext(), 24);
    private final int DEFAULT_HEIGHT = ScreenSizeUtils.pxToIosUipxHeight(StaticContext.getContext(), 12);

    public enum ArrowDirection {
        ARROW_UP, ARROW_DOWN
    }

    private ArrowDirection mDirection = ArrowDirection.ARROW_UP;

    public ArrowView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();       //创建画笔
       paint.setColor(Color.parseColor("#FFEA66"));
        Path path = new Path();
        // With sizes of 24 by 12, the up path runs (0,12) to (12,0) to (24,12), so the apex is at
        // the top centre; ARROW_DOWN mirrors this with the apex at (12,12).
        if(mDirection == ArrowDirection.ARROW_UP){
            path.moveTo(0, DEFAULT_HEIGHT);
            path.lineTo(DEFAULT_WIDTH / 2, 0);
            path.lineTo(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }else if(mDirection == ArrowDirection.ARROW_DOWN){
            path.moveTo(0, 0);
            path.lineTo(DEFAULT_WIDTH / 2, DEFAULT_HEIGHT);
            path.lineTo(DEFAULT_WIDTH, 0);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the arrow is never stretched or shrunk.
        setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Only stores the direction; it is used on the next onDraw, and nothing here requests a
     * redraw.
     */
    public void setDirection(ArrowDirection direction){
        this.mDirection = direction;
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
