/*
 * Draws a range marker over a calendar day's text: a start dot with a line running right, an end
 * dot with a line running left, a full-width line, or a same-day pair of dots joined by a line.
 * Each show method calls reset() first so that only one marker flag is set, then calls
 * invalidate(), which leads to onDraw painting the text via super.onDraw and the marker on top.
 * clearCanvas sets a flag that makes onDraw paint the whole view white instead.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalendarTextView extends TextView {
    private boolean startCircle;
    private boolean endCircle;
    private boolean line;
    private Paint linePaint = new Paint(), circlePaint = new Paint();
    private boolean clearing,sameDay;

    public CalendarTextView(Context context) {
        super(context);
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void clear(Canvas canvas) {
    	 Paint mPaint = new Paint(); 
         // CLEAR mode erases everything on the canvas, including the text super.onDraw has just
         // drawn, and the view is then filled with opaque white.
         mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
         canvas.drawPaint(mPaint); 
         mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
         canvas.drawColor(Color.parseColor("#ffffff"));
         invalidate();
    }

    public void clearCanvas(){
    	// Resetting first makes sure no marker branch comes before the clearing check in onDraw.
    	reset();
    	clearing = true;
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two shared paints get their colour and stroke again on every draw, and all dots and
        // lines use a 6px size.
        circlePaint.setColor(Color.WHITE);
        linePaint.setColor(Color.parseColor("#4cffffff"));
        linePaint.setStrokeWidth(6.0f);
        // The flags are checked in this order, so the first one set wins; the show methods leave
        // only one set.
        if(startCircle){
            canvas.drawCircle(getWidth()/2, getHeight()/2, 6.0f,  circlePaint);
            canvas.drawLine(getWidth()/2,getHeight()/2, getWidth(), getHeight()/2, linePaint);
        } else if(endCircle){
            canvas.drawCircle(getWidth()/2, getHeight()/2, 6.0f,  circlePaint);
            canvas.drawLine(0, getHeight()/2, getWidth()/2, getHeight()/2, linePaint);
        } else if(line){
            canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, linePaint);
        } else if(sameDay){
            // A width of 100 puts the dots at x=20 and x=80, with the line joining them.
            canvas.drawCircle(getWidth()/5, getHeight()/2, 6.0f,  circlePaint);
            canvas.drawLine(getWidth()/5, getHeight()/2, getWidth()*4 / 5, getHeight()/2, linePaint);
            canvas.drawCircle(getWidth()*4/5, getHeight()/2, 6.0f, circlePaint);
        } else if(clearing){
        	clear(canvas);
        }
    }

    public void reset(){
        startCircle = false;
        endCircle = false;
        line = false;
        clearing = false;
        sameDay = false;
    }

    public void showEndCirleLine(){
        reset();
        endCircle = true;
        invalidate();
    }

    public void showLine() {
        reset();
        line = true;
        invalidate();
    }

    public void showSameDayLine(){
        reset();
        sameDay = true;
        invalidate();
    }

    public void showStartCirleLine(){
        reset();
        startCircle = true;
        invalidate();
    }
}
