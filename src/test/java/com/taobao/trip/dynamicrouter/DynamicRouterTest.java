package com.taobao.trip.dynamicrouter;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask;
import com.taobao.trip.dynamicrouter.utils.ParamsUtil;
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DynamicRouterTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    @Test
    public void fetchedRuleRedirectsTheMatchingPage() throws Exception {
        // the gateway's answer: one experiment that sends the hotel rate list to the comment list
        Files.write(new File(responses.getRoot(), "mtop.alitrip.tripabtest.checkabtest_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"matched\":true,\"bucketMap\":{\"b1\":{\"bucketName\":\"b1\","
                        + "\"experimentId\":\"e1\",\"extInfo\":{\"targets\":[{\"page\":\"page://hotel_rate_list\","
                        + "\"subRId\":\"s1\",\"target\":\"page://trip_comment_list\"}]}}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());

        new DynamicRouterTask().execute(RuntimeEnvironment.getApplication());
        // the remote switch turns on: the task fetches the rules
        OrangeConfig.getInstance().setConfigs(DynamicRouterTask.nameSpace, Collections.singletonMap("isEnable", "1"));
        Waits.until(() -> !PreferencesUtil.INSTANCE.getDynamicRouterData().isEmpty());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "page://hotel_rate_list", null, null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.trip.commonbusiness.commonrate.ui.PoiRateListActivity",
                started.getComponent().getClassName());
        assertEquals("trip_comment_list", started.getData().getHost());
    }

    /** A rule's "object" param whose value is a list of objects hands that list to the page it opens. */
    @Test
    public void objectParamWithAListOfObjectsGoesToThePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://trip_comment_list"));
        JSONObject rule = JSON.parseObject("{\"params\":{\"rooms\":{\"type\":\"object\",\"operation\":\"object\","
                + "\"value\":[{\"no\":{\"type\":\"string\",\"operation\":\"const\",\"value\":\"101\"}}]}}}");
        ParamsUtil.INSTANCE.parseParams(intent, rule, ParamsType.Extend);
        assertEquals("[{\"no\":\"101\"}]", JSON.toJSONString(intent.getSerializableExtra("rooms")));
    }
}
