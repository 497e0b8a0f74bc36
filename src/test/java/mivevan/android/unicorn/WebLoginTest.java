package mivevan.android.unicorn;

import static mivevan.android.unicorn.H5ScreenTest.loaded;
import static mivevan.android.unicorn.H5ScreenTest.open;
import static mivevan.android.unicorn.H5ScreenTest.show;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The H5 screen's login links, in a class of their own: the login service is a singleton whose
 * receiver belongs to the first test's application, so only the first test of a process gets its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    /** A login link the page opens starts the native login; after a cancel the next one starts it again, and once signed in its redirect loads. */
    @Test
    public void loginLinkLoadsItsRedirectOnceSignedIn() {
        OrangeConfig.getInstance().setConfigs("zenvelix_unicorn",
                Collections.singletonMap("login_url_list", "[\"login\\\\.m\\\\.taobao\\\\.com/\"]"));
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/account.html", null));
        WebView core = (WebView) fragment.getWebView().getCoreView();
        String login = "https://login.m.taobao.com/login.htm?redirect_url=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2F";

        assertTrue(shadowOf(core).getWebViewClient().shouldOverrideUrlLoading(core, login + "cart.html"));
        Login.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(core).getWebViewClient().shouldOverrideUrlLoading(core, login + "orders.html"));
        Login.signIn("traveller");
        ShadowLooper.idleMainLooper();
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/orders.html"));
    }
}
