/*
 * Singleton facade whose navigation methods forward to NavHelper, converting TripBaseFragment.Anim
 * to NavHelper.Anim by constant name. Each gotoPage, openPage and openPageForResult overload
 * funnels into a NavHelper call and returns null rather than a fragment. The FusionMessage
 * overloads build their bundle with FusionPageManager.getBundleFromMsg and use the message actor
 * as the page name. isFragmentTop asks an IPageSwitcher taken from the context or from the top
 * activity.
 */
package com.taobao.trip.common.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.fusion.FusionMessage;

public class PageHelper {
    protected static final String TAG = "PageHelper";

    /**
     * Holder class creates the singleton on the first getInstance call.
     */
    private static class PageHelperHolder {
        public static final PageHelper instance = new PageHelper();
    }

    public static PageHelper getInstance() {
        return PageHelper.PageHelperHolder.instance;
    }

    /**
     * Navigation is done by NavHelper; this always returns null.
     */
    public Fragment gotoPage(Context context, String pageName, Bundle pageBundle, TripBaseFragment.Anim anim) {
        NavHelper.gotoPage(context, pageName, pageBundle, toNavAnim(anim));
        return null;
    }

    public Fragment gotoPage(Context context, String pageName, String businessName, Bundle pageBundle, TripBaseFragment.Anim anim) {
        return gotoPage(context, pageName, pageBundle, anim);
    }

    /**
     * Passes -1 as the request code.
     */
    public Fragment gotoPage(boolean canReused, Context context, FusionMessage fusionMessage, boolean addReservePage) {
        return gotoPage(canReused, -1, context, fusionMessage, addReservePage);
    }

    public Fragment openPage(Context context, String pageName, Bundle pageBundle, TripBaseFragment.Anim anim) {
        return openPage(context, pageName, pageBundle, anim, true);
    }

    public Fragment openPage(Context context, String pageName, Bundle pageBundle, TripBaseFragment.Anim anim, boolean addToBackStack) {
        return openPage(true, context, pageName, pageBundle, anim, addToBackStack);
    }

    public Fragment openPage(boolean canFragmentReuse, Context context, String pageName, Bundle pageBundle, TripBaseFragment.Anim anim, boolean addToBackStack) {
        return openPage(canFragmentReuse, context, pageName, pageBundle, anim, addToBackStack, true);
    }


    /**
     * Every openPage overload without a FusionMessage ends here; it forwards context, page name,
     * bundle and converted animation to NavHelper.openPage and returns null.
     */
    public Fragment openPage(boolean canFragmentReuse, Context context, String pageName, Bundle pageBundle, TripBaseFragment.Anim anim
            , boolean addToBackStack, boolean fragPageFirst) {
        NavHelper.openPage(context, pageName, pageBundle, toNavAnim(anim));
        return null;
    }

    /**
     * Forwards the fragment's context, page name, bundle and request code to
     * NavHelper.openPageForResult and returns null.
     */
    final public Fragment openPageForResult(TripBaseFragment fragment, boolean canReused, String pageName,
                                            Bundle pageBundle, TripBaseFragment.Anim anim, int requestCode) {
        NavHelper.openPageForResult(fragment.getContext(), pageName, pageBundle, requestCode);
        return null;
    }

    final public Fragment openPageForResult(TripBaseFragment fragment, String pageName, Bundle pageBundle, TripBaseFragment.Anim anim, int requestCode) {
        return openPageForResult(fragment, true, pageName, pageBundle, anim, requestCode);
    }

    final public Fragment openPageForResult(TripBaseFragment fragment, String pageName, String businessName, Bundle pageBundle, TripBaseFragment.Anim anim, int requestCode) {
        return openPageForResult(fragment, true, pageName, pageBundle, anim, requestCode);
    }

    final public Fragment openPageForResult(TripBaseFragment fragment, boolean canReused, String pageName, String businessName, Bundle pageBundle, TripBaseFragment.Anim anim, int requestCode) {
        return openPageForResult(fragment, canReused, pageName, pageBundle, anim, requestCode);
    }

    /**
     * Passes a null destination and null data.
     */
    public void popToBack(Context context) {
        popToBack(context, null, null);
    }

    final public void popToBack(Context context, String pageDest, Bundle data) {
        NavHelper.popToBack(context, pageDest, data);
    }

    /**
     * Always navigates with the city_guide animation. fusionMessage must be non-null, because
     * getActor is called on it after the bundle is built.
     */
    public Fragment gotoPage(boolean canReused, int requestCode, Context context, FusionMessage fusionMessage, boolean addReservePage) {
        Bundle bundle = FusionPageManager.getBundleFromMsg(fusionMessage);
        return gotoPage(context, fusionMessage.getActor(), bundle, TripBaseFragment.Anim.city_guide);
    }


    public Fragment openPage(boolean canReused, Context context, FusionMessage fusionMessage, boolean addReservePage) {
        return openPage(canReused, -1, context, fusionMessage, addReservePage);
    }

    /**
     * Uses the NavHelper.openPage form that takes no animation.
     */
    public Fragment openPage(boolean canReused, int requestCode, Context context, FusionMessage fusionMessage, boolean addReservePage) {
        NavHelper.openPage(context, fusionMessage.getActor(), FusionPageManager.getBundleFromMsg(fusionMessage));
        return null;
    }

    /**
     * Synchronized on the helper; a context implementing IPageSwitcher wins, otherwise the top
     * activity is used, and the result may be null.
     */
    public IPageSwitcher getPageSwitcher(Context context) {
        synchronized (this) {
            IPageSwitcher pageSwitcher = null;
            if (context instanceof IPageSwitcher) {
                pageSwitcher = (IPageSwitcher) context;
            }
            if (pageSwitcher == null) {
                pageSwitcher = TripBaseActivity.getTopActivity();
            }
            return pageSwitcher;
        }
    }

    /**
     * Looks the section up through NavHelper.findPage alone.
     */
    public boolean findPage(Context context, String pageSection) {
        return NavHelper.findPage(pageSection);
    }

    /**
     * 判断fragment是否在栈顶
     */
    public boolean isFragmentTop(Context context, String pageSection) {
        // Returns false and logs when no switcher is available.
        IPageSwitcher pageSwitcher = getPageSwitcher(context);
        if (pageSwitcher != null) {
            return pageSwitcher.isFragmentTop(pageSection);
        } else {
            Log.d(TAG, "pageSwitcher is null");
            return false;
        }
    }

    /**
     * Maps by constant name. Example: city_guide maps to NavHelper.Anim.city_guide. A null anim or
     * a name absent from NavHelper.Anim throws inside the try and falls back to city_guide.
     */
    private static NavHelper.Anim toNavAnim(TripBaseFragment.Anim anim) {
        try {
            return NavHelper.Anim.valueOf(anim.name());
        } catch (Exception e) {
            return NavHelper.Anim.city_guide;
        }
    }
}
