package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ali.user.mobile.login.ui.UserLoginActivity;

import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {

    /** The navigator's login check holds a page that needs login, opens the login page, and opens the page once signed in. */
    @Test
    public void holdsAPageThatNeedsLoginUntilTheUserSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        RouterIntentFilter checkLogin = null;
        for (RouterIntentFilter filter : GetItServiceLoader.load(RouterIntentFilter.class)) {
            if (filter instanceof CheckLogin) {
                checkLogin = filter;
            }
        }
        assertNotNull(checkLogin);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        RouterChain open = new RouterChain();
        open.addFilter(checkLogin);
        assertTrue(open.proceed(from, new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel_rate_list?shid=11"))));

        RouterChain held = new RouterChain();
        held.addFilter(checkLogin);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel_rate_list?shid=12")).putExtra("needLogin", "true");
        assertFalse(held.proceed(from, intent));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(from).getNextStartedActivity());

        com.taobao.login4android.Login.signIn("traveller");
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity", opened.getComponent().getClassName());
        assertEquals("12", opened.getData().getQueryParameter("shid"));
    }
}
