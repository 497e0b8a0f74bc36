/*
 * Activity base that keeps one visible fragment in the container from getContainerId, switching
 * with hide and show transactions and reporting each switch to the user tracker. mPreFragment
 * records the visible fragment and drives both switching and page tracking, which delegates page
 * name, spm and URL to that fragment. mFragmentManager is set in onCreate, so addFragment,
 * showFragment and findFragmentByTag need onCreate to have run.
 */
package mivevan.android.page;

import android.os.Bundle;
import android.util.AndroidRuntimeException;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

public abstract class BaseFragmentActivity extends BaseActivity {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();


    /**
     * fragment Manager
     */
    protected FragmentManager mFragmentManager;

    /**
     * 前一个被选中的fragment
     */
    protected Fragment mPreFragment;

    public Fragment addFragment(Class<? extends Fragment> clazz , Bundle bundle, String tag) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment showFragment = getCurrentFragment();
        if (showFragment != null) {
            transaction.hide(showFragment);
        }
        Fragment to = instantiate(clazz, bundle);
        // If instantiate returns null, nothing is added, yet the old fragment is still hidden and
        // mPreFragment becomes null.
        if (to != null) {
            transaction.add(getContainerId(), to, tag);
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, at the cost of the change being lost on restore.
        transaction.commitAllowingStateLoss();

        UniApi.getUserTracker().onTabSwitch(mPreFragment, to);
        mPreFragment = to;
        return to;
    }

    public Fragment findFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public Fragment getCurrentFragment() {
        return mPreFragment;
    }

    @Override
    public String getPageName() {
        if (getCurrentFragment() instanceof TrackParams) {
            return ((TrackParams) getCurrentFragment()).getPageName();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        if (getCurrentFragment() instanceof TrackParams) {
            return ((TrackParams) getCurrentFragment()).getPageSpmCnt();
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        if (getCurrentFragment() instanceof TrackUrlParams) {
            return ((TrackUrlParams) getCurrentFragment()).getPageUrl();
        }
        return super.getPageUrl();
    }

    //需要存放fragment 的容器ID，继承这个Activity的界面必须要实现这个Id
    public abstract int getContainerId();

    protected Fragment instantiate(Class<? extends Fragment> clazz , Bundle bundle) {
        try {
            // newInstance needs a public no-argument constructor. Those failures become
            // AndroidRuntimeException, while any other exception returns null.
            Fragment f = clazz.newInstance();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The given bundle is modified in place: its class loader is set to the fragment's,
            // and "_fli_nav_time" gets the current time in milliseconds.
            bundle.setClassLoader(f.getClass().getClassLoader());
            bundle.putLong("_fli_nav_time", System.currentTimeMillis());
            f.setArguments(bundle);
            return f;
        } catch (InstantiationException e) {
            throw new AndroidRuntimeException("Unable to instantiate fragment : make sure class name " +
                    "exists, is public, and has an" +
                    " empty constructor that is public", e);
        } catch (IllegalAccessException e) {
            throw new AndroidRuntimeException("Unable to instantiate fragment : make sure class name " +
                    "exists, is public, and has an" + " empty constructor that is public", e);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showFragment(Fragment to) {
        Fragment showFragment = getCurrentFragment();
        // Re-selecting the current fragment commits nothing and does not notify the tracker.
        if (showFragment == to) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (showFragment != null) {
            transaction.hide(showFragment);
        }
        transaction.show(to);
        transaction.commitAllowingStateLoss();

        UniApi.getUserTracker().onTabSwitch(mPreFragment, to);
        mPreFragment = to;
    }
}
