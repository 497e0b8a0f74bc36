package com.taobao.trip.commonservice.badge;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.onlinetools.OnlineToolsDebugActivity;
import com.zenvelix.rseller2.R;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeMarkTest {

    /** A page's mark_badge call marks the node at the gateway; its answer clears the title bar's lit badge. */
    @Test
    public void markingTheNodeClearsTheLitBadge() throws Exception {
        File dir = Files.createTempDirectory("badge").toFile();
        Files.write(new File(dir, "mtop.trip.badge.query_1.0.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"badgeDTOList\":"
                + "[{\"nodeId\":\"Titlebar_*\",\"count\":4,\"version\":50,\"elimination\":1}]}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "mtop.trip.badge.mark_1.0.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"status\":true,"
                + "\"badgeDTOList\":[{\"nodeId\":\"Titlebar_*\",\"count\":0,\"version\":51,\"elimination\":1}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getPath());
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        View redPoint = page.findViewById(R.id.navigation_red_point);
        com.taobao.login4android.Login.signIn("traveller");
        waitFor(redPoint, View.VISIBLE);

        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        JSONObject params = new JSONObject();
        params.put("node_ids", new JSONArray(Collections.singletonList("Titlebar_*")));
        String[] reply = new String[1];
        bridge.callMethod("mark_badge", params, r -> reply[0] = r, r -> reply[0] = r);
        waitFor(redPoint, View.GONE);
        assertTrue(reply[0], reply[0].contains("mark_badge success"));
    }

    private static void waitFor(View view, int visibility) throws InterruptedException {
        Waits.until(() -> view.getVisibility() == visibility);
        assertEquals(visibility, view.getVisibility());
    }
}
