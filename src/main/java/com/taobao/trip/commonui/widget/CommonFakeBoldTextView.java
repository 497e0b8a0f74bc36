/*
 * TextView that turns the paint's fake-bold flag on when the textBoldStyle attribute is 1.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class CommonFakeBoldTextView extends TextView {
    private static final int FAKE_BOLD_STYLE_OFF = 0;
    private static final int FAKE_BOLD_STYLE_ON = 1;

    /**
     * This code-only constructor reads no attributes, so fake bold stays as the paint has it until
     * setTextBold is called.
     */
    public CommonFakeBoldTextView(Context context) {
        super(context);
    }

    public CommonFakeBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadBoldStyle(context, attrs);
    }

    public CommonFakeBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBoldStyle(context, attrs);
    }

    private void loadBoldStyle(Context context, @Nullable AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonFakeBoldTextView);
        setTextBold(ta.getInteger(R.styleable.CommonFakeBoldTextView_textBoldStyle, FAKE_BOLD_STYLE_OFF));
    }

    /**
     * Only FAKE_BOLD_STYLE_ON (1) turns it on; 0 or any other number turns it off, so a value of 2
     * disables it.
     */
    public void setTextBold(int fakeBoldStyle) {
        if (getPaint() != null) {
            getPaint().setFakeBoldText(fakeBoldStyle == FAKE_BOLD_STYLE_ON);
        }
    }
}
