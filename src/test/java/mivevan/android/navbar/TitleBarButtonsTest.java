package mivevan.android.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TitleBarButtonsTest {

    /** A web page's title-bar items: a text button, the share icon (icon font) and an image button, each from the page's bridge call. */
    @Test
    public void webPageSetsTextIconAndImageButtons() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/buttons.html", null, null));
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView core = (WebView) ((BaseWebviewFragment) page.getCurrentFragment()).getWebView().getCoreView();
        Object jsContext = Shadows.shadowOf(core).getJavascriptInterface("__JSContext__");
        java.lang.reflect.Method call = jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class);

        call.invoke(jsContext, "bridge://set_webview_right_button", "{\"items\":[{\"title\":\"OK\"},{\"title\":\"分享\"}]}");
        ShadowLooper.idleMainLooper();
        View decor = page.getWindow().getDecorView();
        TextView ok = find(decor, TextView.class, "OK");
        assertTrue(ok.isShown());
        TextView share = find(decor, TextView.class, page.getString(R.string.icon_share));
        assertTrue(share.isShown());
        // the glyph is drawn in the app's icon font (the trip.ttf asset)
        assertNotNull(share.getTypeface());
        page.findViewById(R.id.navbar_right_container).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(Shadows.shadowOf(core).getLastEvaluatedJavascript()),
                Shadows.shadowOf(core).getLastEvaluatedJavascript().contains("WV.NavBar.RightItemClick"));

        call.invoke(jsContext, "bridge://set_webview_right_button", "{\"img\":\"data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==\"}");
        ShadowLooper.idleMainLooper();
        ImageView image = find(decor, ImageView.class, null);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** The first shown view of the type (a TextView with the text, or an ImageView showing a bitmap). */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text != null ? text.contentEquals(((TextView) view).getText())
                : ((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
