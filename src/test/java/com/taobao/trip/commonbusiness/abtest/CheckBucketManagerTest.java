package com.taobao.trip.commonbusiness.abtest;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckBucketManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bucketIsFetchedCachedAndNamed() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.tripwu.checkabtest_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketList\":[{\"abtestCode\":\"other\",\"bucketName\":\"A\"},"
                        + "{\"abtestCode\":\"home_card\",\"bucketName\":\"B\"}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        CheckBucketManager manager = new CheckBucketManager();
        assertNull(manager.getBucketName("home_card"));
        final AtomicReference<BucketListData.BucketBean> result = new AtomicReference<>();
        manager.getBucketBeanAsync("home_card", RuntimeEnvironment.getApplication(), result::set);
        Waits.until(() -> result.get() != null);
        assertEquals("B", result.get().bucketName);
        // the matching bucket is kept: later lookups need no request
        assertEquals("B", manager.getBucketName("home_card"));
        assertNull(manager.getBucketName("other"));
    }
}
