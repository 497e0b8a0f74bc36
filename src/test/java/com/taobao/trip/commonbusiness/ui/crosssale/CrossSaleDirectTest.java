package com.taobao.trip.commonbusiness.ui.crosssale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cross-sale popup and rows: the resource's offer shows, and its button or row opens the offer's page. */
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

    @Test
    public void rowsOpenTheirPageWhenTagImageOrTrackArgsFail() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup bar = (ViewGroup) new CrossSaleTemplate(page, "pay_success").buildCrossYellowBarView("{\"crossSaleYellowbars\":[{"
                + "\"text\":\"Hotels\",\"tagImage\":\"https://img.example/hot.png\",\"href\":\"https://m.example/hotels\"}]}", "pay_success");
        ShadowLooper.idleMainLooper();
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("the row opens its page after its tag image failed", shadowOf(page).getNextStartedActivity());

        ViewGroup grid = (ViewGroup) CrossSaleUtil.getCrossSaleOrderDetailByJson("{\"crossMarketingV2_hotel_orderDetail_1\":{"
                + "\"templateId\":\"crossMarketing_item_1\",\"title\":\"For your trip\",\"items\":[{\"title\":\"Lake tour\","
                + "\"link\":\"https://m.example/tour\",\"trackArgs\":\"{bad\"},{\"title\":\"Museum\"}]}}", "hotel", page).get(0);
        ((ViewGroup) ((ViewGroup) grid.findViewById(R.id.cross_sale_pinterest_ll_items)).getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("the item opens its page despite malformed trackArgs", shadowOf(page).getNextStartedActivity());
    }
}
