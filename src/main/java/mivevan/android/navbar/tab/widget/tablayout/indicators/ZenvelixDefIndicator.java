package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * The default indicator: the sliding line with round ends.
 */
public class ZenvelixDefIndicator extends LineMoveIndicator {

    public ZenvelixDefIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        int bottom = tabLayout.getHeight();
        rect.set(lerp(startLeft, endLeft, fraction), bottom - height, lerp(startRight, endRight, fraction), bottom);
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
    }
}
