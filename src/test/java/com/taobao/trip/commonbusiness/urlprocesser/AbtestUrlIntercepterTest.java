package com.taobao.trip.commonbusiness.urlprocesser;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.AppLaunchedCallback;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch hook loads the URL rules of the A/B groups; the router filter then sends a matching page to its web variant. */
@RunWith(RobolectricTestRunner.class)
public class AbtestUrlIntercepterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ruleFromTheLaunchRewritesTheMatchingUrl() throws Exception {
        String rule = "{\"authorityAndPath\":\"hotel_rate_list/reviews\",\"processType\":\"ADD\",\"suffixValue\":\"_fli_webview=1\"}";
        Files.write(new File(folder.getRoot(), "mtop.alitrip.tripabtest.checkabtest_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketMap\":{\"b1\":{\"extInfo\":{\"configs\":\""
                        + URLEncoder.encode(rule, "UTF-8") + "\"}}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        OrangeConfig.getInstance().setConfigs("zenvelix_common_ab_url", Collections.singletonMap("vaild", "1"));

        AppLaunchedCallback.runAll(RuntimeEnvironment.getApplication());
        Waits.until(() -> !AbBucketInfoManager.getInstance().mAbBucketInfoMap.isEmpty());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getZenvelixNavigator().openPageDefault(from, "zenvelix://hotel_rate_list/reviews?itemId=7", null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", started.getComponent().getClassName());
        assertEquals("act_webview", started.getData().getHost());
        assertEquals("1", started.getData().getQueryParameter("_fli_webview"));
    }
}
