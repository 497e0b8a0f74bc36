package mivevan.android.fusion.mtop.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import mivevan.android.fusion.FusionBusTest;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.launcher.LauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZenvelixCacheTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** An answer of an API on the offline list is kept; with the network failing, the page's get_mtop_cache gives it. */
    @Test
    public void keptAnswerComesBackWhenTheNetworkFails() throws Exception {
        OrangeConfig.getInstance().setConfigs("zenvelix_common_offline_config",
                Collections.singletonMap("mtoplist", "[{\"api\":\"mtop.trip.hotel.list\",\"v\":\"1.0\",\"diskCache\":true}]"));
        String answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hotels\":[\"West Lake Inn\"]}}";
        File file = new File(responses.getRoot(), "mtop.trip.hotel.list_1.0.json");
        Files.write(file.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !InitZenvelixCacheWork.initialized && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(com.zenvelix.rseller2.R.id.c).performClick();
            }
            Thread.sleep(10);
        }
        assertTrue(InitZenvelixCacheWork.initialized);

        assertEquals(answer, send().getResponseData());
        assertTrue(file.delete());
        assertTrue(send().isFailed());

        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(launcher);
        JSONObject params = new JSONObject();
        params.put("mtop_name", "mtop.trip.hotel.list");
        params.put("mtop_version", "1.0");
        final String[] reply = new String[1];
        bridge.callMethod("get_mtop_cache", params, r -> reply[0] = r, r -> reply[0] = "failed " + r);
        ShadowLooper.idleMainLooper();
        assertEquals(answer, reply[0]);
    }

    private FusionMessage send() throws InterruptedException {
        FusionMessage message = new FusionMessage("networkService", "mtop_normal_sign");
        message.setParam("api", "mtop.trip.hotel.list");
        message.setParam("v", "1.0");
        return FusionBusTest.answerOf(message);
    }
}
