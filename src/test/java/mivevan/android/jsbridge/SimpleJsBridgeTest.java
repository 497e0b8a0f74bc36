package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A bridge call of a page without a web view (Flutter pages, the worker script) reaches its plugin. */
@RunWith(RobolectricTestRunner.class)
public class SimpleJsBridgeTest {

    @Test
    public void callReachesThePluginAndTheReplyComesBack() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        assertNotNull(bridge);
        bridge.attachActivity(page);
        final String[] reply = new String[2];
        JSONObject params = new JSONObject();
        bridge.callMethod("client_time", params, r -> reply[0] = r, r -> reply[1] = r);
        ShadowLooper.idleMainLooper();
        assertNotNull("success reply", reply[0]);
        JSONObject time = JSON.parseObject(reply[0]);
        long stamp = Long.parseLong(time.getString("timestamp"));
        assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60_000);

        bridge.callMethod("no_such_bridge", new JSONObject(), r -> reply[0] = "unexpected", r -> reply[1] = r);
        ShadowLooper.idleMainLooper();
        assertEquals("no_method", JSON.parseObject(reply[1]).getString("ret"));
    }
}
