/*
 * Process-wide holder for one ZenvelixTabBarController: getInstance lazily creates the single
 * manager under the class lock, and callers share the controller through the setter and getter,
 * which returns null until a controller is set.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

public class NavigationBarManager {

    private static NavigationBarManager mInstance;

    private ZenvelixTabBarController mTabBarController;

    private NavigationBarManager() {
    }

    public static synchronized NavigationBarManager getInstance() {
        if (mInstance == null) {
            mInstance = new NavigationBarManager();
        }
        return mInstance;
    }

    public ZenvelixTabBarController getTabBarController() {
        return mTabBarController;
    }

    public void setTabBarController(ZenvelixTabBarController controller) {
        this.mTabBarController = controller;
    }
}
