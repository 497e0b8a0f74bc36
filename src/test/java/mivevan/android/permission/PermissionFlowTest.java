package mivevan.android.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /** A request shows the rationale banner and asks the system; a denial reaches the caller; the settings dialog follows. */
    @Test
    public void requestWithRationaleThenDenialThenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> denied = new ArrayList<>();
        PermissionsHelper.requestPermissionsWithRationale(activity, "Scan a code", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                denied.addAll(perms);
            }
        }, Manifest.permission.CAMERA);
        ShadowLooper.idleMainLooper();

        TextView banner = activity.findViewById(R.id.tv_permission_names);
        assertNotNull(banner);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        PermissionsHelper.dispatchPermissionResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.CAMERA, denied.get(0));
        assertNull(activity.findViewById(R.id.tv_permission_names));

        PermissionsHelper.showDeniedPermissionsDialog(denied, true, null);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(com.zenvelix.rseller2.R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // a result nobody waits for is broadcast to the app
        final List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("actionRequestPermissionsResult"));
        PermissionsHelper.dispatchPermissionResult(7, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(7, results.get(0).getIntExtra("requestCode", 0));
    }

    /** The image-and-title dialog shows its texts and hands the positive click to the caller. */
    @Test
    public void newPermissionDialogShowsAndAnswers() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        new PermissionDialogNewBuilder(activity)
                .setTitle("Location")
                .setSubtitle("Find hotels near you")
                .setPositiveButton("Allow")
                .setPositiveListener((d, which) -> clicks.add(which))
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(com.zenvelix.rseller2.R.id.tv_title);
        assertEquals("Location", title.getText().toString());
        dialog.findViewById(com.zenvelix.rseller2.R.id.btn_positive).performClick();
        assertEquals(Integer.valueOf(AlertDialog.BUTTON_POSITIVE), clicks.get(0));
        assertTrue(!dialog.isShowing());
    }

    /** A fragment not yet attached may ask: nothing is asked and nothing answered until it has a page. */
    @Test
    public void detachedFragmentAsksWithoutCrash() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        final List<String> answers = new ArrayList<>();
        PermissionsHelper.requestPermissionsWithRationale(new Fragment(), null, new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                answers.add("granted");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                answers.add("denied");
            }
        }, Manifest.permission.READ_CONTACTS);
        ShadowLooper.idleMainLooper();

        assertTrue(answers.isEmpty());
    }
}
