package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A dot under the tab's centre that fades out there and in under the target tab.
 */
public class PointFadeIndicator extends LineMoveIndicator {

    public PointFadeIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = height / 2f;
        float y = tabLayout.getHeight() - radius;
        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * (1 - fraction)));
        canvas.drawCircle(startCenter, y, radius, paint);
        paint.setAlpha((int) (alpha * fraction));
        canvas.drawCircle(endCenter, y, radius, paint);
        paint.setAlpha(alpha);
    }
}
