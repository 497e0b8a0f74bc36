package mivevan.android.navbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A title-bar slot (left, right, third) as wide as what it holds. The bar's components come in a
 * press layout laid out MATCH_PARENT, which a plain wrap_content RelativeLayout stretches to all
 * the width it is offered, over the title and the other slots.
 */
public class NavBarSlotLayout extends RelativeLayout {

    public NavBarSlotLayout(Context context) {
        super(context);
    }

    public NavBarSlotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured unbounded first, so MATCH_PARENT children take their own width; the offered
        // width applies only when that does not fit.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            if (getMeasuredWidth() <= MeasureSpec.getSize(widthMeasureSpec)) {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
