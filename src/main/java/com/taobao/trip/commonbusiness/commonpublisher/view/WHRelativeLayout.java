/*
 * A rounded-corner relative layout kept square: the width granted by the parent is reused as the
 * height for its own size and its children's.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelix.commonui.roundlayout.RoundCornerRelativeLayout;

public class WHRelativeLayout extends RoundCornerRelativeLayout {
    public WHRelativeLayout(Context context) {
        super(context);
    }

    public WHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a zero minimum, getDefaultSize gives the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED.
        setMeasuredDimension(
                RelativeLayout.getDefaultSize(0, widthMeasureSpec),
                RelativeLayout.getDefaultSize(0, heightMeasureSpec)
        );
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        widthMeasureSpec= View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Passing the width spec for both axes measures the layout as width by width, e.g. a 300
        // px wide slot yields 300 by 300 whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
