package mivevan.android.fcache;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The offline-package bridges a page calls: the debug ones and load_combo. */
@RunWith(RobolectricTestRunner.class)
public class FCacheBridgeTest {
    private SimpleJsBridge bridge;
    private final String[] reply = new String[2];

    @Before
    public void openPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
    }

    private void call(String name, JSONObject params) throws InterruptedException {
        reply[0] = reply[1] = null;
        bridge.callMethod(name, params, r -> reply[0] = r, r -> reply[1] = r);
        Waits.until(() -> !(reply[0] == null && reply[1] == null));
        assertNotNull("a success reply to " + name + ", not " + reply[1], reply[0]);
    }

    private JSONObject home() throws InterruptedException {
        call("debug_list_fcache_apps", new JSONObject());
        JSONArray apps = JSON.parseObject(reply[0]).getJSONArray("apps");
        assertEquals(1, apps.size());
        return apps.getJSONObject(0);
    }

    @Test
    public void debugBridgesUpdateListShowAndRemoveThePackages() throws Exception {
        FCacheOfflinePackageTest.writeServer("m1", FCacheOfflinePackageTest.homeZip());
        JSONObject params = new JSONObject();
        params.put("url", "https://cdn.example/fcache/main.json");
        call("debug_update_main_control", params);
        JSONArray updated = JSON.parseObject(reply[0]).getJSONArray("apps");
        assertEquals("home", updated.getJSONObject(0).getString("name"));
        assertTrue(updated.getJSONObject(0).getBooleanValue("suc"));

        assertEquals(1, home().getIntValue("status"));
        call("debug_show_main_control", new JSONObject());
        assertEquals("m1", JSON.parseObject(reply[0]).getJSONObject("packages").getString("t"));
        call("debug_remove_fcache_apps", new JSONObject());
        assertEquals(0, home().getIntValue("status"));
    }

    @Test
    public void loadComboJoinsTheModulesOfTheUrl() throws Exception {
        File server = FCacheOfflinePackageTest.writeServer("m2", null);
        FCacheOfflinePackageTest.write(server, "cdn.example_mods_a.js", "var a=1;".getBytes(StandardCharsets.UTF_8));
        FCacheOfflinePackageTest.write(server, "cdn.example_mods_b.js", "var b=2;".getBytes(StandardCharsets.UTF_8));
        JSONObject params = new JSONObject();
        params.put("url", "https://cdn.example/fcache/main.json");
        call("debug_update_main_control", params);

        params.put("url", "https://cdn.example/mods/??a.js,b.js");
        call("load_combo", params);
        JSONObject combo = JSON.parseObject(reply[0]);
        assertEquals("var a=1;var b=2;", combo.getString("response"));
        assertEquals(2, combo.getIntValue("notHitCount"));
        call("load_combo", params);
        assertEquals("the second load from the cache", 2, JSON.parseObject(reply[0]).getIntValue("hitCount"));
    }
}
