package com.taobao.trip.commonbusiness.service;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.login.TestSignIn;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the app has launched, the common business hook updates the CPS track with the user's session. */
@RunWith(RobolectricTestRunner.class)
public class ComBizLaunchedReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launchUpdatesTheCpsTrack() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.wdcmunion.updatecpstrack_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":true}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();
        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor observer = chain -> {
            String url = chain.request().getUrlString();
            if (url.contains("/gw/mtop.wdcmunion.updatecpstrack/")) {
                sent.add(URLDecoder.decode(url, StandardCharsets.UTF_8));
            }
            return chain.proceed(chain.request(), chain.callback());
        };
        InterceptorManager.addInterceptor(observer);
        try {
            AppLaunchedCallback.runAll(RuntimeEnvironment.getApplication());
            Waits.until(() -> !sent.isEmpty());
            assertEquals(1, sent.size());
            assertTrue(sent.get(0), sent.get(0).contains("\"sid\":\"" + UniApi.getLogin().getSid() + "\""));
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }
}
