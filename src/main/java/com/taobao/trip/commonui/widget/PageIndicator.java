/*
 * Shows one dot ImageView per ViewPager page in a horizontal row, with the selected drawable on
 * the current page and the normal drawable on the rest. setViewPager registers this view as the
 * pager's page-change listener and builds the dots, and onPageSelected then repaints them as pages
 * change. indicatorViews mirrors the dots added as children, so they can be restyled by index.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private List<View> indicatorViews = new ArrayList<View>();

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
    }

    /**
     * Builds the dots from the adapter's count, so an adapter must already be set. With zero or
     * one page no dots are drawn, and a single page is also moved to item 0 without animation.
     * Each dot gets 2.5 dp left and top margins, for example 5 px at density 2.0.
     */
    private void rebuildIndicators() {
        indicatorViews.clear();

        if (viewPager == null) {
            removeAllViews();
            return;
        }

        int numberOfTabs = viewPager.getAdapter().getCount();

        if (numberOfTabs <= 1) {
            if (numberOfTabs == 1) {
                viewPager.setCurrentItem(0, false);
            }
            return;
        }

        final int currentTab = viewPager.getCurrentItem();
        int textMarginPx = com.taobao.trip.commonui.util.UIUtils.dip2px(getContext(), 2.5f);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(textMarginPx, textMarginPx, 0, 0);

        for (int i = 0; i < numberOfTabs; i++) {
            ImageView imageView = new ImageView(getContext());
            if (currentTab == i) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_selected));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_normal));
            }
            indicatorViews.add(imageView);
            addView(imageView, lp);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int numberOfTabs = viewPager.getAdapter().getCount();

        if (numberOfTabs <= 1) {
            return;
        }
        // The loop is bounded by both the count and the list size, so pages added after the dots
        // were built get no dot. For example, 5 pages with 3 dots updates only the first 3.
        for (int i = 0; i < numberOfTabs && i < indicatorViews.size(); i++) {
            ImageView iv = (ImageView) indicatorViews.get(i);
            if (position == i)
                iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_selected));
            else
                iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_indicator_normal));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches the old pager's listener and removes its dots before switching. The new pager
        // must be non-null.
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
            removeAllViews();
        }
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(PageIndicator.this);
        rebuildIndicators();
    }

}
