package com.taobao.trip.commonbusiness.ui.crosssale;

import static org.junit.Assert.assertEquals;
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

/** The cross-sale popup: the resource's offer shows, and its button opens the offer's page. */
@RunWith(RobolectricTestRunner.class)
public class CrossSaleDirectTest {

    @Test
    public void offerShowsAndItsButtonOpensTheOfferPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new CrossSaleTemplate(page, "pay_success").showCrossSaleDirectDialog("{\"crossSaleDirects\":[{"
                + "\"templateName\":\"cross_sale_direct_template_one\",\"title\":\"Hotel at your arrival\","
                + "\"fromText\":\"Hangzhou\",\"toText\":\"Beijing\",\"money\":\"50\",\"btnText\":\"Book now\","
                + "\"href\":\"https://m.example/hotels?city=beijing\"}]}", "pay_success");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Beijing", ((TextView) dialog.findViewById(R.id.cross_sale_direct_to_text)).getText().toString());

        dialog.findViewById(R.id.cross_sale_direct_btn_text).performClick();
        ShadowLooper.idleMainLooper();
        Intent offer = shadowOf(page).getNextStartedActivity();
        assertNotNull("the offer's page opens", offer);
        assertTrue(String.valueOf(offer.getExtras()), String.valueOf(offer.getStringExtra("url")).startsWith("https://m.example/hotels"));
    }
}
