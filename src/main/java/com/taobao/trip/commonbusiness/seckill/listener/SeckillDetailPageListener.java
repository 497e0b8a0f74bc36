/*
 * Highlights the page-indicator dot that matches the selected ViewPager page. On each selection
 * the selected dot gets the focused drawable, and every other dot gets the unfocused drawable and
 * alpha 62. The scroll callbacks do nothing.
 */
package com.taobao.trip.commonbusiness.seckill.listener;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.view.ViewHelper;

public class SeckillDetailPageListener implements ViewPager.OnPageChangeListener {

    private ImageView[] imageViews;

    public SeckillDetailPageListener(ImageView[] imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 must be a valid index into imageViews; a null or empty array makes a selection a
        // no-op.
        if (null != imageViews && imageViews.length != 0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.seckill_point_focused);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.seckill_point_unfocused);
                    ViewHelper.setAlpha(imageViews[i], 62.0f);
                }
            }
        }
    }
}
