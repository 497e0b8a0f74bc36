/*
 * Creates nav bars; AutoService registers it as an INavBarFactory provider, and GetIt treats it as
 * a singleton.
 */
package mivevan.android.navbar.impl;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarFactory;

@Singleton
@AutoService(INavBarFactory.class)
public class NavBarFactoryImpl implements INavBarFactory {

    @Override
    public INavBar createNavBar(Context context, boolean forActivity, boolean isFixed) {
        // Activity bars get NavBarViewImpl and all others NavBarGhostViewImpl; isFixed is passed
        // through either way.
        if (forActivity) {
            return NavBarViewImpl.create(context, isFixed);
        } else {
            return NavBarGhostViewImpl.create(context, isFixed);
        }
    }
}
