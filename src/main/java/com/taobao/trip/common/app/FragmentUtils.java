/*
 * Finds the fragment the user currently sees: the topmost tagged, visible fragment, searched from
 * the last added to the first. A fragment tagged "home_main" counts as a container, and the search
 * goes on in its child fragments. The public helpers start from the top activity or from a given
 * activity, and one of them reads a value from the fragment found.
 */
package com.taobao.trip.common.app;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentUtils {

    private static Fragment findTopTripFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.size() <= 0) {
            return null;
        }
        // Scans from the end, so the most recently added qualifying fragment wins.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (!isTripPage(fragment)) {
                continue;
            }
            if ("home_main".equals(fragment.getTag())) {
                // Returns the child search's result even when it is null, so fragments below the
                // home container are never checked.
                return findTopTripFragment(fragment.getChildFragmentManager());
            }
            return fragment;
        }
        return null;
    }

    public static TripBaseFragment getCurrentFragment() {
        TripBaseActivity activity = TripBaseActivity.getTopActivity();
        if (activity != null) {
            Fragment fragment = getCurrentFragment(activity);
            // Returns null when the top fragment is of another type or when there is no top
            // activity.
            if (fragment instanceof TripBaseFragment) {
                return (TripBaseFragment) fragment;
            }
        }
        return null;
    }

    public static Object getLkFromCurrentFragment() {
        TripBaseFragment tripBaseFragment = getCurrentFragment();
        if (tripBaseFragment != null) {
            return tripBaseFragment.getPrismLk();
        }
        return null;
    }

    public static boolean isTripPage(Fragment fragment) {
        // Rejects null, hidden and untagged fragments and those whose tag starts with
        // "android:switcher".
        return fragment != null && !fragment.isHidden() && !TextUtils.isEmpty(fragment.getTag()) && !fragment.getTag().startsWith("android:switcher");
    }

    public static Fragment getCurrentFragment(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }

        return findTopTripFragment(activity.getSupportFragmentManager());
    }

}
