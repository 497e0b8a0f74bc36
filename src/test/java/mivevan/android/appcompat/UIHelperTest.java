package mivevan.android.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    /** A page's helper shows a toast, an alert whose button reaches the caller, and a progress dialog it dismisses. */
    @Test
    public void toastAlertAndProgress() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper helper = new UIHelper(activity);

        helper.showToastOnUi("Saved", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        final int[] clicked = {0};
        helper.showAlertDialog("Cancel order", "Are you sure?", "Yes", (d, which) -> clicked[0]++, "No", null);
        ShadowLooper.idleMainLooper();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(com.zenvelix.rseller2.R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicked[0]);

        helper.showProgressDialog("Loading", false, null, false);
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        helper.dismissProgressDialog();
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
    }
}
