package com.taobao.trip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.trip.login.v2.LoginHandler;
import com.taobao.trip.login.v2.LoginManagerImpl;
import com.zenvelix.rseller2.R;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerImplTest {

    /** A new process: the login singletons that an earlier test in this JVM made are dropped. */
    @Before
    public void freshProcess() throws Exception {
        Field application = StaticContext.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        Field helper = LoginHandler.class.getDeclaredField("sLoginHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Field cache = GetIt.class.getDeclaredField("instanceCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).remove(LoginManager.class.getName());
    }

    @Test
    public void signsInThroughTheLoginPageAfterTheProtocolIsAgreed() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        LoginManager login = LoginManager.getInstance();
        assertTrue(login instanceof LoginManagerImpl);
        assertFalse(login.hasLogin());

        login.login(true);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), page.getComponent().getClassName());
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, page).setup().get();
        ((EditText) activity.findViewById(R.id.aliuser_login_account_et)).setText("traveller");
        ((EditText) activity.findViewById(R.id.aliuser_login_password_et)).setText("secret");

        // the protocol is not agreed yet: the tap opens the agreement dialog and signs nobody in
        activity.findViewById(R.id.aliuser_login_login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(login.hasLogin());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(login.hasLogin());
        assertEquals("traveller", login.getUserNick());
        assertTrue(activity.isFinishing());
    }
}
