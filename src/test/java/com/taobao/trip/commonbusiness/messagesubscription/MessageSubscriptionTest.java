package com.taobao.trip.commonbusiness.messagesubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A page's cancel_message_subscription call turns the push switch off through the gateway and answers with its reply. */
@RunWith(RobolectricTestRunner.class)
public class MessageSubscriptionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cancelSubscriptionAnswersWithTheGatewayReply() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.trippc.updateUserMessageswitch_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":true}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        final String[] reply = new String[2];
        JSONObject params = new JSONObject();
        params.put("biz_type_id", 7);
        bridge.callMethod("cancel_message_subscription", params, r -> reply[0] = r, r -> reply[1] = r);
        for (long end = System.currentTimeMillis() + 60_000; reply[0] == null && reply[1] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNull(reply[1]);
        assertEquals(Boolean.TRUE, JSON.parseObject(reply[0]).getJSONObject("data").getBoolean("result"));

        new File(folder.getRoot(), "mtop.trip.trippc.updateUserMessageswitch_1.0.json").delete();
        reply[0] = null;
        bridge.callMethod("cancel_message_subscription", params, r -> reply[0] = r, r -> reply[1] = r);
        for (long end = System.currentTimeMillis() + 60_000; reply[1] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNull(reply[0]);
    }
}
