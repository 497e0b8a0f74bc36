/*
 * Supplies a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the view
 * at a position and returns that same view as the page key, destroyItem detaches it, and
 * isViewFromObject matches the two by identity.
 */
package com.taobao.trip.commonbusiness.seckill.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class SeckillDetailPageAdapter extends PagerAdapter {

    /**
     * The list is kept by reference, so changes the caller makes to it change what getCount
     * reports.
     */
    private ArrayList<View> pageViews;

    public SeckillDetailPageAdapter(ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return this.pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        // Returning the view itself as the key is what lets isViewFromObject compare with ==.
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
