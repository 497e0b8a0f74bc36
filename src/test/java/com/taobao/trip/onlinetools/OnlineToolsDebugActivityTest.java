package com.taobao.trip.onlinetools;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.zenvelix.rseller2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnlineToolsDebugActivityTest {

    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** On the internal network (the gateway's time call answers) the settings show; a switch stores its value. */
    @Test
    public void settingsShowOnTheInternalNetworkAndASwitchIsStored() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.common.gettimestamp_*.json").toPath(),
                "{\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"t\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getPath());

        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        PreferenceFragmentCompat settings = Waits.value(() -> (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        SwitchPreferenceCompat spdy = settings.findPreference("newSpdyOpen");
        assertTrue(spdy.isChecked());
        assertTrue(spdy.callChangeListener(false));

        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(page);
        assertEquals("false", stored.getString("spdyOpen", null));
    }

    /** The check answers after the page went to the background: no crash, and the settings are there on return. */
    @Test
    public void settingsShowWhenTheCheckAnswersWhileThePageIsInTheBackground() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.common.gettimestamp_*.json").toPath(),
                "{\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"t\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getPath());
        CountDownLatch answer = new CountDownLatch(1);
        Interceptor slow = chain -> {
            if (chain.request().getUrlString().contains("gettimestamp")) {
                try {
                    answer.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            return chain.proceed(chain.request(), chain.callback());
        };
        InterceptorManager.addInterceptor(slow);
        try {
            ActivityController<OnlineToolsDebugActivity> page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup();
            page.pause().stop();
            answer.countDown();
            Fragment settings = Waits.value(() -> page.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            page.start().resume();
            assertTrue(settings.isResumed());
        } finally {
            InterceptorManager.removeInterceptor(slow);
        }
    }
}
