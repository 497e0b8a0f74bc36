package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup placed against an anchor view. Vertical positions: 0 centre, 1 above, 2 below,
 * 3 aligned to the top, 4 aligned to the bottom; horizontal: 0 centre, 1 left of, 2 right of,
 * 3 aligned left, 4 aligned right.
 */
public class SmartPopupWindow extends PopupWindow {

    private SmartPopupWindow(View contentView, boolean outsideTouchDismiss, boolean focusable) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        setOutsideTouchable(outsideTouchDismiss);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x;
        switch (horizontalPos) {
            case 1: x = -width; break;
            case 2: x = anchor.getWidth(); break;
            case 3: x = 0; break;
            case 4: x = anchor.getWidth() - width; break;
            default: x = (anchor.getWidth() - width) / 2; break;
        }
        int y;
        switch (verticalPos) {
            case 1: y = -anchor.getHeight() - height; break;
            case 2: y = 0; break;
            case 3: y = -anchor.getHeight(); break;
            case 4: y = -height; break;
            default: y = -(anchor.getHeight() + height) / 2; break;
        }
        showAsDropDown(anchor, x, y);
    }

    public static class Builder {
        private final View contentView;
        private boolean outsideTouchDismiss;
        private boolean focusable;

        private Builder(View contentView) {
            this.contentView = contentView;
        }

        public static Builder build(Context context, View contentView) {
            return new Builder(contentView);
        }

        public Builder setOutsideTouchDismiss(boolean dismiss) {
            outsideTouchDismiss = dismiss;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            return new SmartPopupWindow(contentView, outsideTouchDismiss, focusable);
        }
    }
}
