// Stand-in for the tab pager of the outside DinamicX container: a ViewPager that can be told to rebuild its pages.
package com.taobao.android.container.layout.impl.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class DXCTabViewPager extends ViewPager {
    public DXCTabViewPager(Context context) {
        super(context);
    }

    public void needRefresh(boolean refresh) {
        if (refresh && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
