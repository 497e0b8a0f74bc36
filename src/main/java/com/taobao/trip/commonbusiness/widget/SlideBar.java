/*
 * Draws a vertical index bar that lists labels evenly from top to bottom, each centered
 * horizontally and cut to at most two characters. A touch's y position is mapped to a label index.
 * On down or move, when that index changes and is in range, the index and the label go to the
 * listener. Every other action clears the selection and reports index -1 with an empty label.
 * Drawing and touch handling share the label list and the selected index, and the setters change
 * state that is used on the next draw.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideBar extends View {

    /**
     * lastSelect is the touched index, or -1 when the gesture ends; s is the label cut to two
     * characters, or "" on release.
     */
    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(MotionEvent event, int lastSelect, String s);
    }

    private OnTouchLetterChangeListenner listenner;

    private Paint mPaint = new Paint(); // 用于每个字母的绘制

    /**
     * Only a change of this index causes a listener call during down and move.
     */
    private int mChoose = -1; // 被选中的索引值

    private List<String> mLetterList = new ArrayList<String>();

    private int mTextColor = Color.parseColor("#99202325");

    /**
     * The pixel size for 12dp, e.g. 36.5 at density 3.
     */
    private float mItemTextSize = getResources().getDisplayMetrics().density * 12 + 0.5f;

    public SlideBar(Context context) {
        super(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * dp转换成px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 11dp
        // at density 1.5 gives 16.5 + 0.5, which becomes 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /*
     * px转换成dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Rounds the same way, e.g. 25px at density 2 gives 12.5 + 0.5, which becomes 13.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY(); // 点击y坐标
        // E.g. a view 260px tall with 26 labels and a touch at y=95 gives 95/260*26 = 9.5,
        // truncated to index 9; a touch slightly above the top truncates toward zero and gives 0.
        final int c = (int) (y / getHeight() * mLetterList.size()); // 点击y坐标所占总高度的比例*字母列表的长度就等于点击的字母索引.
        int oldChoose = mChoose;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no listener set, mChoose is not updated either, so selection is only
                // tracked while someone listens.
                if (oldChoose != c && listenner != null) {
                    // Touches below the last slot give an index of at least the list size and are
                    // dropped here.
                    if (c >= 0 && c < mLetterList.size()) {
                        mChoose = c;
                        String s = mLetterList.get(c);
                        String toastTxt = s;
                        if (s.length() > 2) {
                            toastTxt = s.substring(0, 2);
                        }
                        listenner.onTouchLetterChange(event, c, toastTxt);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listenner != null) {
                    if (c >= 0 && c < mLetterList.size()) {
                        mChoose = c;
                        String s = mLetterList.get(c);
                        String toastTxt = s;

                        if (s.length() > 2) {
                            toastTxt = s.substring(0, 2);
                        }
                        listenner.onTouchLetterChange(event, c, toastTxt);
                        invalidate();
                    }
                }
                break;
            // Up, cancel and any other action clear the selection and report -1, even when nothing
            // was selected.
            default:
                mChoose = -1;
                if (listenner != null) {
                    listenner.onTouchLetterChange(event, mChoose, "");
                }
                invalidate();
                break;
        }
        // Overriding dispatchTouchEvent without calling super skips onTouchEvent and any
        // OnTouchListener; returning true for every event keeps the move and up events coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight() - 30; // 获取对应高度
        if (mLetterList.isEmpty()) {
            return;
        }
        // Integer division, e.g. a 320px view gives a height of 290, and with 26 labels that is
        // 11px per slot, the remainder left unused.
        int gap = height / mLetterList.size(); // 获取每一个字母的高度

        for (int i = 0; i < mLetterList.size(); i++) {
            String currentLetter = mLetterList.get(i);
            mPaint.setColor(mTextColor);
            mPaint.setAntiAlias(true);
            // Both branches set the same size; only the two-character cut differs.
            if (currentLetter.length() > 2) {
                currentLetter = currentLetter.substring(0, 2);
                mPaint.setTextSize(mItemTextSize);
            } else {
                mPaint.setTextSize(mItemTextSize);
            }

            // Centers the text horizontally; the baseline is at the bottom of slot i, e.g. 11px
            // for i=0 when gap is 11.
            float xPos = width / 2 - mPaint.measureText(currentLetter) / 2;
            float yPos = i * gap + gap;

            canvas.drawText(currentLetter, xPos, yPos, mPaint);
            // Resetting clears color, anti-aliasing and size, which is why each pass through the
            // loop sets them again.
            mPaint.reset();
        }

    }

    /**
     * Takes a size in pixels; nothing is redrawn here, so the change shows on the next draw.
     */
    public void setItemTextSize(float textSize) {
        mItemTextSize = textSize;
    }

    /**
     * The old list is always cleared, but invalidate runs only for a non-empty list, so clearing
     * with null or an empty list does not trigger a redraw here.
     */
    public void setLetterList(List<String> list) {
        mLetterList.clear();
        if (list != null && !list.isEmpty()) {
            mLetterList.addAll(list);
            invalidate();
        }
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        this.listenner = listenner;
    }

    /**
     * Like setItemTextSize, this does not invalidate, so the color shows on the next draw.
     */
    public void setTextColor(int color) {
        mTextColor = color;
    }

}
