package mivevan.android.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.rseller2.R;

import mivevan.android.appcompat.fliggydesign.loading.CustomLoadingHelper;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    /** A page's helper shows a toast, an alert whose button reaches the caller, and a progress dialog it dismisses. */
    @Test
    public void toastAlertAndProgress() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper helper = new UIHelper(activity);

        helper.showToastOnUi("Saved", Toast.LENGTH_SHORT);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        final int[] clicked = {0};
        helper.showAlertDialog("Cancel order", "Are you sure?", "Yes", (d, which) -> clicked[0]++, "No", null);
        ShadowLooper.idleMainLooper();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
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

    /** With the app's notifications off, the helper's toast is drawn into the page itself and fades after its time. */
    @Test
    public void inWindowToastWhenNotificationsAreOff() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        new UIHelper(activity).showCustomToast(1, "Scan failed", "Hold the card inside the frame", Toast.LENGTH_SHORT);
        ShadowLooper.idleMainLooper();

        View container = activity.getWindow().getDecorView().findViewById(R.id.toast_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Scan failed", ((TextView) container.findViewById(R.id.toast_title)).getText().toString());
        assertEquals("Hold the card inside the frame", ((TextView) container.findViewById(R.id.toast_message)).getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.toast_icon).getVisibility());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    /** The loading view: a progress dialog with the spinner and no text, cancelable by the user. */
    @Test
    public void loadingViewShowsTheSpinner() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] cancelled = {0};
        new CustomLoadingHelper(activity).showLoadingByAdCodeWithListener(true, d -> cancelled[0]++, 330100);
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progress_image).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.progress_message).getVisibility());
        loading.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancelled[0]);
    }

    /** The custom dialog with an agreement box: its ok button works only while the box is ticked. */
    @Test
    public void customDialogOkFollowsTheAgreementBox() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] agreed = {0};
        new UIHelper(activity).alertCustomDialog("Terms", "Read the visa terms", new SpannableString("I agree"), null,
                "Continue", v -> agreed[0]++, "Cancel", null, false);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CheckBox box = dialog.findViewById(R.id.dialog_checkbox);
        View ok = dialog.findViewById(R.id.dialog_positive_button);
        box.setChecked(true);
        box.setChecked(false);
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, agreed[0]);
        assertFalse(dialog.isShowing());
    }
}
