package com.taobao.trip.commonbusiness.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.trip.login.TestSignIn;
import com.zenvelix.rseller2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The join-member page has the user sign in (its page's login callback), checks the membership (a new member
 * passes the account and name checks and is activated), tells the app the result and opens the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMemberIsToldAndSentToTheSuccessPage() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.common.getUserFfaInfo_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"isActive\":1,\"name\":\"Li\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] result = new boolean[2];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = true;
                result[1] = intent.getBooleanExtra("success", false);
            }
        }, new IntentFilter("com.taobao.trip.MEMBER_ACTIVE_RESULT"));

        Thread.sleep(1100); // the page manager takes the same page opened again within a second (by the other test) as a double tap
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_member_ad", null);
        Intent opened = shadowOf(from).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(classOf(opened), opened).setup().visible().get();
        Fragment member = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(member instanceof MemberADFragment);

        // the user lets go of the card: the join animation runs, the page asks for sign-in and, on its login
        // callback (TripBaseFragment.onLoginSuccess with its request code), checks the membership
        android.view.View card = member.getView().findViewById(R.id.member_sv2);
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        for (long end = System.currentTimeMillis() + 60_000; !result[0] && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            if (!UniApi.getLogin().hasLogin() && shadowOf(app).peekNextStartedActivity() != null) {
                TestSignIn.onLoginPage();
            }
        }
        assertTrue("result broadcast", result[0]);
        assertTrue(result[1]);
        Intent success = shadowOf(page).getNextStartedActivity();
        assertNotNull(success);
        FragmentActivity successPage = (FragmentActivity) Robolectric.buildActivity(classOf(success), success).setup().get();
        assertTrue(successPage.getSupportFragmentManager().getFragments().get(0) instanceof TripFrightPassengerConfirmSuccess);
    }

    @Test
    public void aSignedInNewMemberGivesAValidNameAndIsActivated() throws Exception {
        answer("mtop.trip.common.getUserFfaInfo_1.0.json", "{\"isActive\":0}");
        answer("mtop.trip.common.getAlipayIdCard_1.0.json", "{\"name\":\"\"}");
        answer("mtop.trip.common.activateUser_1.0.json", "{\"isSuccess\":0,\"desc\":\"Try again later\"}");
        final boolean[] result = new boolean[2];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = true;
                result[1] = intent.getBooleanExtra("success", false);
            }
        }, new IntentFilter("com.taobao.trip.MEMBER_ACTIVE_RESULT"));
        TestSignIn.signIn();
        Thread.sleep(1100); // the page manager takes the same page opened again within a second (by the other test) as a double tap
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_member_ad", null);
        Intent opened = shadowOf(from).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(classOf(opened), opened).setup().visible().get();
        View card = page.findViewById(R.id.member_sv2);
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // not a member yet: the account check leads to the name page, which takes the first page's place
        for (long end = System.currentTimeMillis() + 60_000; page.findViewById(R.id.member_p1_ll) != null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        EditText name = page.findViewById(R.id.member_name_et);
        ((CheckBox) page.findViewById(R.id.member_checkbox_id)).setChecked(true);
        name.setText("L");
        page.findViewById(R.id.confirm_tv).performClick();
        assertEquals("姓名输入有误，请检查", ((TextView) page.findViewById(R.id.member_name_hint)).getText().toString());

        name.setText("Li Lei");
        page.findViewById(R.id.confirm_tv).performClick();
        // a refused activation says why and keeps the name page for another try
        for (long end = System.currentTimeMillis() + 60_000; !"Try again later".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertNotNull(page.findViewById(R.id.confirm_tv));
        answer("mtop.trip.common.activateUser_1.0.json", "{\"isSuccess\":1}");
        page.findViewById(R.id.confirm_tv).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !result[0] && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("result broadcast", result[0]);
        assertTrue(result[1]);
        Intent success = shadowOf(page).getNextStartedActivity();
        assertNotNull(success);
        assertTrue(String.valueOf(success.getData()), String.valueOf(success.getData()).contains("commbiz_member_confirm_success"));
    }

    private void answer(String file, String data) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    /** The activity class behind a started intent (a fragment page is an alias of TripBaseActivity). */
    public static Class<? extends Activity> classOf(Intent intent) throws Exception {
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return (Class<? extends Activity>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
    }
}
