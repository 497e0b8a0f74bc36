package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bridge plugins by group, called as a page without a web view (a Flutter page) calls them. */
@RunWith(RobolectricTestRunner.class)
public class PluginGroupsTest {
    private Activity page;
    private SimpleJsBridge bridge;
    private final String[] reply = new String[2];

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
    }

    private void call(String name, JSONObject params) {
        reply[0] = reply[1] = null;
        bridge.callMethod(name, params, r -> reply[0] = r, r -> reply[1] = r);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deviceInfoAnswersTheScreenDensity() {
        call("get_dpi", new JSONObject());
        assertEquals(String.valueOf(page.getResources().getDisplayMetrics().densityDpi), reply[0]);
    }

    @Test
    public void clipboardKeepsWhatThePageSets() {
        JSONObject set = new JSONObject();
        set.put("data", "PNR-42");
        call("set_clipboard", set);
        assertNotNull(reply[0]);
        call("get_clipboard", new JSONObject());
        assertEquals("PNR-42", JSON.parseObject(reply[0]).getString("data"));
    }

    @Test
    public void alertShowsADialogAndItsButtonReplies() {
        JSONObject params = new JSONObject();
        params.put("title", "Notice");
        params.put("message", "Seat changed");
        call("alert", params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        assertTrue(dialog.isShowing());
        int ok = page.getResources().getIdentifier("commonui_zenvelix_ok_tv", "id", page.getPackageName());
        dialog.findViewById(ok).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("success reply after the click", reply[0]);
    }

    @Test
    public void configReadsTheRemoteConfigAndItsDefault() {
        com.taobao.orange.OrangeConfig.getInstance().setConfigs("trip_h5", java.util.Collections.singletonMap("banner", "on"));
        JSONObject params = new JSONObject();
        params.put("orange_group", "trip_h5");
        params.put("orange_key", "banner");
        call("orange_string", params);
        assertEquals("on", JSON.parseObject(reply[0]).getString("data"));
        params.put("orange_key", "missing");
        params.put("orange_default", "off");
        call("orange_string", params);
        assertEquals("off", JSON.parseObject(reply[0]).getString("data"));
    }

    @Test
    public void backClosesThePage() {
        call("back", new JSONObject());
        assertTrue(page.isFinishing());
        assertNotNull(reply[0]);
    }

    @Test
    public void payAsksForSignInFirst() {
        JSONObject params = new JSONObject();
        params.put("orderId", "1001");
        call("minipay", params);
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[1]).contains("not_login"));
    }
}
