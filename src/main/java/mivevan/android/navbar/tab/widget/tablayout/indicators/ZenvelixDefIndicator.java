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
        setLineRect();
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
    }
}
