package com.taobao.trip.commonbusiness.alimama;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;

import com.taobao.trip.commonbusiness.alimama.model.AlimamaTrackingBean;

import anetwork.channel.interceptor.Interceptor;
import mivevan.android.testsupport.SentRequests;
import anetwork.channel.interceptor.InterceptorManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlimamaTrackUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void monitorUrlsGoThroughTheNetwork() throws Exception {
        Files.write(new File(folder.getRoot(), "ad.example_monitor").toPath(), new byte[]{'o', 'k'});
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor observer = SentRequests.observe(sent);
        try {
            AlimamaTrackingBean bean = new AlimamaTrackingBean();
            bean.setUrl("https://ad.example/monitor?x=1");
            AlimamaTrackingBean empty = new AlimamaTrackingBean();
            AlimamaTrackUtils.sendTracking(RuntimeEnvironment.getApplication(), Arrays.asList(bean, null, empty), "hotel");
            // the monitor pool sends on its own threads
            Waits.until(() -> !sent.isEmpty());
            Thread.sleep(200);
            assertEquals(Arrays.asList("https://ad.example/monitor?x=1"), sent);
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }
}
