package mivevan.android.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ZenvelixErrorViewTest {

    /** A page shows the network-error picture, its texts, and its retry button answers a click. */
    @Test
    public void networkErrorViewShowsItsPictureTextsAndButton() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixErrorView errorView = new ZenvelixErrorView(page);
        page.setContentView(errorView);
        final View[] clicked = new View[1];

        errorView.setType(ZenvelixErrorView.Type.NetworkError);
        errorView.setTitle("No network");
        errorView.setBtn1Text("Retry");
        errorView.setOnBtn1ClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { clicked[0] = v; }
        });
        errorView.setDesignWidth(750);
        errorView.btn1.performClick();

        assertEquals(com.zenvelix.rseller2.R.drawable.erpic_nonetwork,
                Shadows.shadowOf(errorView.ivBg.getDrawable()).getCreatedFromResId());
        assertEquals("No network", errorView.tvTitle.getText().toString());
        assertEquals("Retry", errorView.btn1.getText().toString());
        assertSame(errorView.btn1, clicked[0]);
    }
}
