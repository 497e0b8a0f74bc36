package com.taobao.trip.commonbusiness.mendel;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MendelABManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void groupAnswerIsKeptAndChecked() throws Exception {
        File answer = new File(folder.getRoot(), "mtop.alitrip.tripabtest.checkabtest_1.0.json");
        Files.write(answer.toPath(), ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketMap\":"
                + "{\"b1\":{\"extInfo\":{\"switch\":true}}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        final AtomicReference<Object> result = new AtomicReference<>();
        MendelABManager.getInstance().requestABInfoAsync("g1", "12", new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> info) {
                result.set(info);
            }

            @Override
            public void callBackFailue(int errorCode, String errorMsg) {
                result.set(errorCode + " " + errorMsg);
            }
        });
        Waits.until(() -> result.get() != null);
        System.out.println("RESULT " + result.get());
        assertNotNull(result.get());
        MendelBeanData bean = MendelABManager.getInstance().getMendelBean("g1", "b1");
        assertNotNull(bean);
        assertEquals(Boolean.TRUE, bean.extInfo.getBoolean("switch"));
        assertNull(MendelABManager.getInstance().getMendelBean("g1", "b2"));
    }
}
