package com.taobao.trip.common.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Opens, finds and closes the fragment pages of a page host (TripBaseActivity).
 */
public interface IPageSwitcher {

    boolean findPage(String pageName);

    Fragment gotoPage(PageSwitchBean switchBean);

    boolean isFragmentTop(String pageName);

    Fragment openPage(String pageName, Bundle data, TripBaseFragment.Anim anim, boolean addToBackStack, boolean isFromUrl, boolean needLogin);

    Fragment openPage(String pageName, Bundle data, int[] anims, boolean addToBackStack, boolean isFromUrl, boolean needLogin);

    Fragment openPage(PageSwitchBean switchBean);

    Fragment openPageForResult(PageSwitchBean switchBean, TripBaseFragment fragment);

    void popPage();
}
