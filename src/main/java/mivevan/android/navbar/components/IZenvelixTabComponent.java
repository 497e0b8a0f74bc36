/*
 * Tab-strip component configured by chained setters: a click listener, a ViewPager, a default tab
 * position and an int tab type. ComponentFactory builds it through its Builder.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.tab.ITabClickListener;

public interface IZenvelixTabComponent extends INavBarComponent {

    IZenvelixTabComponent setTabClickListener(ITabClickListener tabClickListener);


    IZenvelixTabComponent setViewPager(ViewPager viewpager);

    /**
     * 设置默认Tab
     * @param defaultPosition 设置默认Tab
     */
    IZenvelixTabComponent setDefaultTab(int defaultPosition);


    IZenvelixTabComponent setTabType(int type);

    public interface Builder{
        IZenvelixTabComponent create(Context context);
    }
}
