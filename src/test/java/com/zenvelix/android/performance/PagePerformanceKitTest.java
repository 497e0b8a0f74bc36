package com.zenvelix.android.performance;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.PerformanceKit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagePerformanceKitTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /**
     * The kit loads its biz configs from the gateway; opening a page that a biz names as its trigger
     * prefetches the page's data through the gateway, and the kit then serves it from its cache.
     */
    @Test
    public void openingATriggerPagePrefetchesItsDataIntoTheCache() throws Exception {
        write("mtop.trip.fcecore.api.getstaticdata_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"module\":"
                + JSON.toJSONString("{\"configList\":[{\"biz\":\"hotel_rate\",\"enable\":true,"
                + "\"trigger\":[{\"type\":\"page\",\"name\":\"hotel_rate_list\"}],"
                + "\"provider\":{\"javaClass\":\"com.zenvelix.android.performancev2.protocol.PerformanceProvider\"}}]}") + "}}");
        write("mtop.trip.rate.list_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"rates\":[\"clean rooms\"]}}");
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());

        // the H5 container's start task starts the kit (InitUnicornTask.registerPerformance)
        PagePerformanceKit.getInstance();
        Waits.until(() -> PerformanceKit.getInstance().getConfigByBiz("hotel_rate") != null);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getZenvelixNavigator().openPage(from, "page://hotel_rate_list?api=mtop.trip.rate.list&v=1.0", null, Anim.none);

        Map<String, Object> pageQuery = new HashMap<>();
        pageQuery.put("api", "mtop.trip.rate.list");
        pageQuery.put("v", "1.0");
        String keyId = JSON.toJSONString(pageQuery);
        Waits.until(() -> PagePerformanceKit.getInstance().getCacheData(null, keyId, null).get("cache") != null);
        Object cached = PagePerformanceKit.getInstance().getCacheData(null, keyId, null).get("cache");
        assertNotNull(cached);
        assertEquals("clean rooms", JSON.parseObject(cached.toString())
                .getJSONObject("data").getJSONArray("rates").getString(0));
    }

    /** Cleaning a biz's cache without a sub-scene drops what was stored under that biz. */
    @Test
    public void cleaningACacheWithoutASubSceneDropsIt() throws Exception {
        PagePerformanceKit kit = PagePerformanceKit.getInstance();
        kit.setCacheData(null, "hotel_rate_clean", null, null, "{\"rates\":[\"quiet\"]}");
        assertNotNull(kit.getCacheData(null, "hotel_rate_clean", null).get("cache"));

        kit.cleanCacheData(null, "hotel_rate_clean", null);
        assertNull(kit.getCacheData(null, "hotel_rate_clean", null).get("cache"));
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(responses.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

}
