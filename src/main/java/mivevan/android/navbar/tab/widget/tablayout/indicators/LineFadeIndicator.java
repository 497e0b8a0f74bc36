package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A line under the tab text that fades out under the current tab and in under the target tab.
 */
public class LineFadeIndicator extends LineMoveIndicator {

    public LineFadeIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        int bottom = tabLayout.getHeight();
        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * (1 - fraction)));
        canvas.drawRect(startLeft, bottom - height, startRight, bottom, paint);
        paint.setAlpha((int) (alpha * fraction));
        canvas.drawRect(endLeft, bottom - height, endRight, bottom, paint);
        paint.setAlpha(alpha);
    }
}
