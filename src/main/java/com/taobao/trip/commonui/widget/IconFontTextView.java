/*
 * A TextView that uses the typeface returned by IconFontUtils.refer, both from getTypeface and
 * when attached to a window, and calls IconFontUtils.unRefer on detach, so each attach is paired
 * with a release.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.trip.commonui.util.IconFontUtils;

/**
 * 图标字体的TextView
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public IconFontTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public IconFontTextView(Context context){
        super(context);
    }

    @Override
    public Typeface getTypeface() {
        return IconFontUtils.refer(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(IconFontUtils.refer(this));
        // Font padding is turned off while attached.
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The typeface is cleared before unRefer, so the view no longer uses the font that unRefer
        // releases.
        setTypeface(null);
        IconFontUtils.unRefer(this);
        super.onDetachedFromWindow();
    }
}
