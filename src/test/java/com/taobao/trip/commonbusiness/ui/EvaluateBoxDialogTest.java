package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The praise guide: the resource answer's options show in the box, and the first one sends the user to the app market. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateBoxDialogTest {

    @Test
    public void guideShowsTheOptionsAndTheMarketOptionOpensTheStore() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        EvaluateBoxDialog.alertEvaluateBoxDialog(page, "{\"banner\":["
                + "{\"guideInfo\":\"Rate us\",\"jumpType\":1,\"callback\":\"{\\\"extraParams\\\":{\\\"id\\\":7}}\"},"
                + "{\"guideInfo\":\"Tell us what to fix\",\"jumpType\":2},"
                + "{\"guideInfo\":\"Not now\",\"jumpType\":0}]}", "Enjoying the trip?");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Enjoying the trip?", ((TextView) dialog.findViewById(R.id.tv_evaluate_title)).getText().toString());
        assertEquals("Tell us what to fix", ((TextView) dialog.findViewById(R.id.tv_evaluate_two)).getText().toString());

        dialog.findViewById(R.id.tv_evaluate_one).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
    }
}
