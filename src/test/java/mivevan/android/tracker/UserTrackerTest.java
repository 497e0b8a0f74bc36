package mivevan.android.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionDialogNewBuilder;
import mivevan.android.uniapi.UniApi;

import com.ut.mini.UTAnalytics;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserTrackerTest {

    /** Callers track in their own forms: a toast commits its prompt event, a dialog button sends its click under the page's spm. */
    @Test
    public void callersFormsReachTheTrackers() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getUserTracker().getTrackContext().setSpmCnt("181.home.0.0");
        ShadowLog.clear();

        new UIHelper(activity).showToastOnUi("Saved", Toast.LENGTH_SHORT);
        ShadowLooper.idleMainLooper();
        String logs = ShadowLog.getLogsForTag("UT").toString();
        assertTrue(logs, logs.contains("arg1=prompt_event") && logs.contains("msg=Saved"));

        new PermissionDialogNewBuilder(activity).setTitle("Location").setPositiveButton("Allow").show();
        ShadowDialog.getLatestDialog().findViewById(com.zenvelix.rseller2.R.id.btn_positive).performClick();
        logs = ShadowLog.getLogsForTag("UT").toString();
        assertTrue(logs, logs.contains("181.home.LBSPermissionDialog.positiveBtn"));
    }

    /** Session properties set before a page opens are sent with that next page. */
    @Test
    public void sessionPropertiesReachTheNextPage() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties session = new Properties();
        session.setProperty("from", "push");
        UniApi.getUserTracker().updateSessionProperties(session);

        UniApi.getUserTracker().onPageUpdate(activity, "Page_Next", null);
        assertEquals("push", UTAnalytics.getInstance().getDefaultTracker().getPageProperties(activity).get("from"));
    }
}
