package com.zenvelix.commonui.favorites.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup placed against an anchor view. Vertical place: 0 centred on the anchor, 1 above it, 2 below it,
 * 3 along its top edge, 4 along its bottom edge; horizontal: 0 centred, 1 to its left, 2 to its right,
 * 3 along its left edge, 4 along its right edge. The offsets are added after.
 */
public class AnchorPopupWindow extends PopupWindow {

    private AnchorPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int x, int y, boolean clippingEnabled) {
        setClippingEnabled(clippingEnabled);
        View content = getContentView();
        content.measure(spec(getWidth()), spec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        switch (verticalGravity) {
            case 0:
                y -= (anchor.getHeight() + height) / 2;
                break;
            case 1:
                y -= anchor.getHeight() + height;
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= height;
                break;
            default:
                break;
        }
        switch (horizontalGravity) {
            case 0:
                x += (anchor.getWidth() - width) / 2;
                break;
            case 1:
                x -= width;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x += anchor.getWidth() - width;
                break;
            default:
                break;
        }
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int spec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public static class Builder {
        private final View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private Builder(View contentView) {
            this.contentView = contentView;
        }

        public static Builder build(Context context, View contentView) {
            return new Builder(contentView);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AnchorPopupWindow createPopupWindow() {
            return new AnchorPopupWindow(contentView, width, height);
        }
    }
}
