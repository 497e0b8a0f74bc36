/*
 * Serves the pages of a calendar ViewPager from a list of CalendarPageData set through setData,
 * each page being a Fragment created by reflection from the page's class name. getItem builds or
 * reuses a fragment, passes the shared Bundle from setBundle to ZenvelixCalendarFragment pages,
 * and makes BaseFragment pages end the host activity with their result. instantiateItem adds the
 * fragment to the FragmentManager without a container id and places its view in the pager by hand,
 * while destroyItem undoes both. Created fragments are cached per position as weak references, so
 * setData and setBundle need to be called before pages are created.
 */
package com.taobao.trip.commonbusiness.calendar.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import mivevan.android.navbar.base.tab.ITabText;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPageData;
import com.taobao.trip.commonbusiness.calendar.ui.BaseFragment;
import com.taobao.trip.commonbusiness.calendar.ui.ZenvelixCalendarActivity;
import com.taobao.trip.commonbusiness.calendar.ui.ZenvelixCalendarFragment;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.List;

public class CalendarViewPageAdapter extends FragmentPagerAdapter implements ITabText {
    private Bundle mBundle;
    private FragmentManager mFragmentManager;
    private List<CalendarPageData> mPageList;
    /**
     * Position-keyed cache of created fragments; weak references let fragments be collected, and a
     * cleared reference counts as a cache miss in getItem.
     */
    private SparseArray<WeakReference<Fragment>> mSubFragmentList
            = new SparseArray<>();
    private ZenvelixCalendarActivity mActivity;

    public CalendarViewPageAdapter(FragmentManager fm, ZenvelixCalendarActivity activity) {
        super(fm);
        mFragmentManager = fm;
        mActivity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached, the cache slot cleared and the fragment removed from the
        // FragmentManager.
        container.removeView(((Fragment) object).getView());
        mFragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        mSubFragmentList.remove(position);
    }

    @Override
    public int getCount() {
        return mPageList == null ? 0 : mPageList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment subFragment = null;
        // A live cached fragment is reused so repeated calls for one position return the same
        // instance.
        WeakReference<Fragment> fragment = mSubFragmentList.get(position);
        if (fragment != null && fragment.get() != null) {
            return fragment.get();
        }
        String name = mPageList.get(position).fragmentName;
        try {
            // The class needs a public no-argument constructor; any failure is logged and leaves
            // subFragment null.
            subFragment = (Fragment) Class.forName(name).newInstance();
        } catch (Throwable e) {
            UniApi.getLogger().e("CitySelect", name, e);
        }
        // Every ZenvelixCalendarFragment page receives the same Bundle instance set by setBundle.
        if (subFragment instanceof ZenvelixCalendarFragment) {
            subFragment.setArguments(mBundle);
        }

        if (subFragment instanceof BaseFragment) {
            ((BaseFragment) subFragment).setOnFragmentFinishListener(new BaseFragment.FragmentFinishListener() {
                @Override
                public void setFragmentResult(int resultCode, Intent intentResult) {
                    // The fragment's result becomes the activity's result, then the whole calendar
                    // activity closes, not just this page.
                    mActivity.setResult(resultCode, intentResult);
                    mActivity.finish();
                }
            });
        }

        mSubFragmentList.put(position, new WeakReference<>(subFragment));

        return subFragment;
    }

    @Override
    public String getTabText(int position) {
        return mPageList.get(position).tabName;
    }

    /**
     * 如果不显示角标，返回false即可
     */
    public boolean showReadPoint(int position) {
        return false;
    }

    @Override
    public boolean isTabVisible(int position) {
        return true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // The fragment is added with only a tag, so the FragmentManager attaches no view;
        // executePendingTransactions runs the add at once so the fragment can have its view before
        // the check below.
        if (!fragment.isAdded()) {
            FragmentTransaction fta = mFragmentManager.beginTransaction();
            fta.add(fragment, fragment.getClass().getSimpleName());
            fta.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        // The parent check keeps a view that is already attached from being added a second time,
        // which addView would reject.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }

    public void setData(List<CalendarPageData> pageData) {
        mPageList = pageData;
    }

    public void setBundle(Bundle bundle) {
        // A null bundle is replaced by an empty one so pages always receive non-null arguments.
        if (bundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle = bundle;
        }
    }
}
