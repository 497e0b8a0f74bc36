/*
 * Lays out a horizontal row of single-digit scroll views that together animate from startNumber to
 * targetNumber. Callers set the start, target and styling fields first, then call
 * startShowWithNumAnimation. That call rebuilds the row with one digit view per digit of the
 * target, each starting at the matching right-aligned digit of the start. showInitDefaultNum
 * instead builds N digits resting at zero. Styling fields left at zero or null keep the digit
 * view's own defaults, and each digit runs its own draw loop once invalidated.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class TrainGrabNumRunTextView extends LinearLayout {
    private Context context;
    private int startNumber;
    private int targetNumber;
    private int postTimeSpeed;
    /**
     * Kept as an int and applied only when positive, so each step moves at least one full view
     * height.
     */
    private int fractionSpeed;
    private int numTextSize;
    /**
     * Zero means unset and leaves the digit's default color, so a fully transparent color of 0
     * cannot be applied.
     */
    private int numTextColor;
    private TrainAutoScrollSingleNumTextView.TextTypeface numTextTypeface;
    private ArrayList<TrainAutoScrollSingleNumTextView> numViews = new ArrayList<>();
    /**
     * UP by default, so digits only count upward and wrap from 9 to 0. A digit going from 8 to 3
     * shows 9, 0, 1, 2 and then 3.
     */
    private TrainAutoScrollSingleNumTextView.Mode scrollMode = TrainAutoScrollSingleNumTextView.Mode.UP;

    public TrainGrabNumRunTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TrainGrabNumRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Returns the start digit lined up under target position i, counting from the right, and 0
     * where the start is shorter. Start 87 with target 123 gives lengths 3 and 2, so positions 0,
     * 1 and 2 map to -1, 0 and 1 and give 0, 8 and 7.
     */
    private int getDigitAt(int position) {
        try {
            // If the target is not positive or is below the start, every digit starts at 0, so 95
            // to 40 rolls from 00 up to 40. Any parse failure, such as a leading minus sign, also
            // gives 0.
            if (targetNumber > 0 && targetNumber >= startNumber && position >= 0) {
                int A = String.valueOf(targetNumber).toCharArray().length;
                int B = String.valueOf(startNumber).toCharArray().length;
                position = position - (A - B);
                if (position >= 0) {
                    return Integer.parseInt(String.valueOf(String.valueOf(startNumber).toCharArray()[position]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getStartNumber() {
        return startNumber;
    }

    public int getTargetNumber() {
        return targetNumber;
    }

    public void setFractionSpeed(int fractionSpeed) {
        this.fractionSpeed = fractionSpeed;
    }

    public void setMode(TrainAutoScrollSingleNumTextView.Mode mode) {
        scrollMode = mode;
    }

    public void setNumTextColor(int numTextColor){
        this.numTextColor = numTextColor;
    }

    public void setNumTextSize(int numTextSize) {
        this.numTextSize = numTextSize;
    }

    public void setNumTextTypeface(TrainAutoScrollSingleNumTextView.TextTypeface type) {
        numTextTypeface = type;
    }

    public void setPostTimeSpeed(int postTimeSpeed) {
        this.postTimeSpeed = postTimeSpeed;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }


    public void setTargetNumber(int targetNumber) {
        this.targetNumber = targetNumber;
    }

    /**
     * Discards the existing digits and builds N views that all show 0 with target 0, so they stay
     * still. An N of zero or less leaves an empty row.
     */
    public void showInitDefaultNum(int N) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        numViews.clear();
        for (int i = 0; i < N; i ++) {
            TrainAutoScrollSingleNumTextView numText = new TrainAutoScrollSingleNumTextView(context);
            numText.setPadding(UIUtils.dip2px(1f),0,UIUtils.dip2px(1f),0);
            if (postTimeSpeed > 0) {
                numText.setPostTimeSpeed(postTimeSpeed);
            }
            if (fractionSpeed > 0) {
                numText.setFractionSpeed(fractionSpeed);
            }
            if (numTextSize > 0) {
                numText.setTextSize(numTextSize);
            }
            if (numTextColor != 0) {
                numText.setTextColor(numTextColor);
            }

            if (null != numTextTypeface) {
                numText.setTextTypeface(numTextTypeface);
            }
            numText.setMode(scrollMode);
            numText.setNumber(0);
            numText.setTargetNumber(0);
            addView(numText);
            numViews.add(numText);
        }
        if (numViews != null && numViews.size() > 0) {
            for (TrainAutoScrollSingleNumTextView view : numViews) {
                view.invalidate();
            }
        }
    }

    public void startShowWithNumAnimation() {
        // Does nothing for a target of zero or below, leaving whatever digits are already shown.
        if (targetNumber > 0) {
            String targetStr = String.valueOf(targetNumber);
            if (!TextUtils.isEmpty(targetStr)) {
                // The row is rebuilt from scratch on every call, so existing digit views and any
                // scroll in progress are dropped rather than reused.
                if (getChildCount() > 0) {
                    removeAllViews();
                }
                numViews.clear();
                char[] chars = targetStr.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    TrainAutoScrollSingleNumTextView numText = new TrainAutoScrollSingleNumTextView(context);
                    numText.setPadding(UIUtils.dip2px(1f),0,UIUtils.dip2px(1f),0);
                    if (postTimeSpeed > 0) {
                        numText.setPostTimeSpeed(postTimeSpeed);
                    }
                    if (fractionSpeed > 0) {
                        numText.setFractionSpeed(fractionSpeed);
                    }
                    if (numTextSize > 0) {
                        numText.setTextSize(numTextSize);
                    }
                    if (numTextColor != 0) {
                        numText.setTextColor(numTextColor);
                    }

                    if (null != numTextTypeface) {
                        numText.setTextTypeface(numTextTypeface);
                    }
                    numText.setMode(scrollMode);
                    // The start digit comes from startNumber aligned right, and the target digit
                    // from the target's own character at this position.
                    int start = getDigitAt(i);
                    numText.setNumber(start);
                    numText.setTargetNumber(Integer.parseInt(String.valueOf(c)));
                    addView(numText);
                    numViews.add(numText);
                }
                if (numViews != null && numViews.size() > 0) {
                    // Invalidating queues a first draw for each digit, and that onDraw starts its
                    // self-posting step loop.
                    for (TrainAutoScrollSingleNumTextView view : numViews) {
                        view.invalidate();
                    }
                }
            }
        }
    }
}
