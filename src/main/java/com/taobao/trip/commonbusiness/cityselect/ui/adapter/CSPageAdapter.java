/*
 * Supplies the fragment for each city-select tab from the proxy's tab list, and keeps created
 * fragments per position behind soft references so they are reused until they are collected. The
 * fragment for a tab is created from the tab's fragment class, with CityMultiListFragment as the
 * fallback. Lazy fragments are given the proxy and the tab's request. Instead of the usual
 * container-based attach, instantiateItem adds each fragment to the manager by tag and places its
 * view in the pager container by hand, and destroyItem undoes both steps. setData must run before
 * pages are built so that the tab list and the proxy are in place.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import mivevan.android.navbar.base.tab.ITabText;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.ui.CityMultiListFragment;
import com.taobao.trip.commonbusiness.cityselect.ui.base.CSBaseLazyFragment;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CSPageAdapter extends FragmentPagerAdapter implements ITabText {
    private List<CSTabData> tabDataList = new ArrayList<>();
    private FragmentManager mFragmentManager;
    /**
     * Position to fragment cache; the soft reference lets memory pressure clear an entry, in which
     * case getItem builds a new fragment.
     */
    private SparseArray<SoftReference<Fragment>> mSubFragmentList = new SparseArray<>();
    private BaseCSProxy mCSProxy = null;
    public CSPageAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is taken out of the container, the fragment removed from the manager and the
        // cache entry dropped; super is not called. The next getItem for this position builds
        // a new instance.
        Fragment fragment = (Fragment) object;
        View view = fragment.getView();
        if (view != null) {
            container.removeView(view);
        }
        // The removal is committed allowing state loss, so it does not throw when the host state
        // has already been saved.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
        mSubFragmentList.remove(position);
    }

    @Override
    public int getCount() {
        return tabDataList == null ? 0 : tabDataList.size();
    }



    public CSTabData getData(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return tabDataList.get(position);
    }
    /**
     * 实例化fragment
     *
     * @param position 位置index
     */
    @Override
    public Fragment getItem(int position) {
        SoftReference<Fragment> reference = mSubFragmentList.get(position);
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        Fragment fragment = null;
        CSTabData data = getData(position);
        if (data != null && data.fragmentClazz != null) {
            try {
                // Needs a public no-argument constructor; on failure the error is logged and the
                // fallback fragment is used.
                fragment = (Fragment) data.fragmentClazz.newInstance();
            } catch (Throwable e) {
                UniApi.getLogger().error("CitySelect", e);
            }
        }
        if (fragment == null) {
            fragment = new CityMultiListFragment();
        }
        // Only lazy fragments get the proxy and request; the request is skipped when the position
        // has no tab data.
        if (fragment instanceof CSBaseLazyFragment) {
            CSBaseLazyFragment suggestFragment = (CSBaseLazyFragment) fragment;
            suggestFragment.setCSProxy(mCSProxy);
            if (data != null) {
                suggestFragment.setRequest(data.request);
            }
        }
        mSubFragmentList.put(position, new SoftReference<Fragment>(fragment));
        return fragment;
    }


    @Override
    public String getTabText(int position) {
        CSTabData data = getData(position);
        return data != null ? data.title : "";
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // The fragment is added with a tag only and no container id, so the manager does not place
        // its view; running the pending transactions at once completes the add before the view is
        // checked below.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(fragment,fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        // The view is attached by hand, and only when it has no parent, since adding a view that
        // already has a parent would throw.
        if (fragment.getView() != null&&fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }

    /**
     * 批量设置数据
     */
    public void setData(BaseCSProxy proxy) {
        mCSProxy = proxy;
        // Takes the proxy's list as it is and does not call notifyDataSetChanged, so a pager
        // already showing pages must be refreshed by the caller.
        tabDataList = mCSProxy.getTabList();
    }

    /**
     * No tab shows a red point.
     */
    public boolean showReadPoint(int position) {
        return false;
    }

    @Override
    public boolean isTabVisible(int position) {
        return true;
    }
}
