/*
 * Draws its text through its own StaticLayout, centered across the view width, in place of
 * TextView's normal drawing, which onDraw never calls. The layout copies the current text size and
 * color when it is built. It is rebuilt on every size change and whenever the shown text no longer
 * matches the text it was built from.
 */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterTextView extends TextView
{
    private TextPaint textPaint;
    private StaticLayout layout;

    public CenterTextView(Context context)
    {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void initLayout()
    {
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(getTextSize());
        this.textPaint.setColor(getCurrentTextColor());
        // Wraps to the current view width, with a spacing multiplier of 1 and no extra spacing.
        this.layout = new StaticLayout(getText(), this.textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    }

    protected void onDraw(Canvas canvas)
    {
        // Relies on onSizeChanged having built the layout before the first draw. A color change
        // with unchanged text keeps drawing with the old paint.
        if (!TextUtils.equals(this.layout.getText(), getText())) {
            initLayout();
        }
        this.layout.draw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        initLayout();
    }
}
