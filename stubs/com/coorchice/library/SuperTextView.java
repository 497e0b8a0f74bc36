// Stand-in for the SuperTextView library's com.coorchice.library.SuperTextView (not served by the
// registries this build reaches): a TextView drawn on a rounded rectangle with a fill and a border
// colour.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private final GradientDrawable shape = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(Color.TRANSPARENT);
        setBackground(shape);
    }

    public SuperTextView setCorner(float corner) {
        shape.setCornerRadius(corner);
        invalidate();
        return this;
    }

    public SuperTextView setSolid(int color) {
        shape.setColor(color);
        invalidate();
        return this;
    }

    public SuperTextView setStrokeColor(int color) {
        shape.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), color);
        invalidate();
        return this;
    }

    /** Draws the picture at the URL in place of the shape (the app's image loader fetches it: a local file or asset; a remote URL fails offline). */
    public SuperTextView setUrlImage(String url) {
        com.taobao.phenix.intf.Phenix.instance().load(url).succListener(event -> {
            setBackground(event.getDrawable());
            return true;
        }).fetch();
        return this;
    }
}
