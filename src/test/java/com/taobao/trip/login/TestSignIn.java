package com.taobao.trip.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** For tests: signs in as a user does, on the login page the app opens (account, password, login, agree). */
public final class TestSignIn {

    private TestSignIn() {
    }

    /** Asks the app to sign in, then signs in on the login page it opens. */
    public static void signIn() {
        UniApi.getLogin().login(true, null, 0);
        onLoginPage();
    }

    /** Signs in on the login page the app has just opened. */
    public static void onLoginPage() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.aliuser_login_account_et)).setText("traveller");
        ((EditText) login.findViewById(R.id.aliuser_login_password_et)).setText("secret");
        login.findViewById(R.id.aliuser_login_login_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UniApi.getLogin().hasLogin());
    }
}
