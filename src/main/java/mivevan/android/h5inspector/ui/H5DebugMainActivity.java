/*
 * Hosts the inspector screens for one page as three swipeable tabs: page info, bridge calls and
 * resource loading. onCreate first closes the activity unless debugging is enabled and a
 * DebugHelper is registered for the "hashCode" argument. It then builds the fragments, wires the
 * back button, and links the pager to the navigation bar's tab component, so tab taps and swipes
 * select the same page.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.impl.R;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.base.tab.ITabTextTheme;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.page.BaseActivity;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class H5DebugMainActivity extends BaseActivity {
    protected NavgationbarView mHeaderView;
    protected IZenvelixTabComponent mTabComponent;

    /**
     * Filled by initFragment, and its order must match titles in MyFragmentAdapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private void initFragment() {
        // The same bundle goes to every fragment, so each one looks up the same helper by its
        // "hashCode" entry.
        Bundle bundle = getArguments();
        Fragment pageInfoFragment = new H5DebugPageInfoFragment();
        pageInfoFragment.setArguments(bundle);
        fragmentList.add(pageInfoFragment);

        Fragment bridgeInfoFragment = new H5DebugBridgeInfoFragment();
        bridgeInfoFragment.setArguments(bundle);
        fragmentList.add(bridgeInfoFragment);

        Fragment resourceInfoFragment = new H5DebugResourceInfoFragment();
        resourceInfoFragment.setArguments(bundle);
        fragmentList.add(resourceInfoFragment);
    }

    public static class MyFragmentAdapter extends FragmentPagerAdapter implements ITabTextTheme {
        /**
         * Index-aligned with the fragment list: 0 is basic info, 1 is bridge info and 2 is
         * resource loading.
         */
        private String[] titles = {
                "基本信息", "桥信息","资源加载"
        };
        private List<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> frags) {
            super(fm);
            fragments = frags;
        }

        @Override
        public boolean isBoldText(int i) {
            return false;
        }

        @Override
        public String getTabText(int i) {
            // An index outside the three titles gives an empty label instead of an exception.
            if (i < 0 || i >= titles.length) {
                return "";
            }
            return titles[i];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        int hashCode = bundle.getInt("hashCode");
        DebugHelper helper = ZenvelixInspectorManager.getInstance().getHelperByHash(hashCode);
        // Returning right after finish skips the layout and fragment setup, which would otherwise
        // run without a helper.
        if (!ZenvelixInspectorManager.isDebugEnabled() || helper == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_h5_debug_main);
        // Must run before the adapter is created below, because the adapter keeps a reference to
        // fragmentList and reports its size as the page count.
        initFragment();
        mHeaderView = findViewById(R.id.navbar);
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        final ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentList));
        mTabComponent = mHeaderView.setTabComponent(true, viewPager);
        mTabComponent.setTabClickListener(new ITabClickListener() {
            @Override
            public boolean onTabClick(int i, Object o) {
                // Tab taps move the pager, and returning true reports the tap as handled.
                viewPager.setCurrentItem(i);
                return true;
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

}
