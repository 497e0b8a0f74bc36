package com.zenvelix.android.performance;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.config.OptionCovertUtil;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mivevan.android.executor.GlobalExecutorService;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** A prefetch asking for performance first goes to the gateway even when the cache holds the page's data. */
    @Test
    public void aPerformanceFirstPrefetchRefreshesTheCachedData() throws Exception {
        write("mtop.trip.fcecore.api.getstaticdata_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"module\":"
                + JSON.toJSONString("{\"configList\":[{\"biz\":\"hotel_rate\",\"enable\":true,"
                + "\"trigger\":[{\"type\":\"page\",\"name\":\"hotel_rate_list\"}],"
                + "\"provider\":{\"javaClass\":\"com.zenvelix.android.performancev2.protocol.PerformanceProvider\"}}]}") + "}}");
        write("mtop.trip.rate.list_2.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"rates\":[\"fresh towels\"]}}");
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        PagePerformanceKit kit = PagePerformanceKit.getInstance();
        Waits.until(() -> PerformanceKit.getInstance().getConfigByBiz("hotel_rate") != null);

        Map<String, Object> query = new HashMap<>();
        query.put("api", "mtop.trip.rate.list");
        query.put("v", "2.0");
        String keyId = JSON.toJSONString(query);
        kit.setCacheData(null, keyId, null, null, "{\"rates\":[\"old towels\"]}");
        Option option = new Option.Builder().setMemoryCacheExpiredTime(60 * 1000).setPerformanceFirst(true).build();
        PerformanceProtocol.createRequest().withBiz("hotel_rate").withParams(query)
                .withOption(OptionCovertUtil.convert2V2Option("hotel_rate", option)).request();

        assertTrue(Waits.until(() -> String.valueOf(kit.getCacheData(null, keyId, null).get("cache")).contains("fresh towels")));
    }

    /** A biz switched off and on again before the first write runs is kept on disk as switched on. */
    @Test
    public void aBizSwitchedOffAndOnWhileTheWriteIsQueuedIsStoredOn() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        PExecutorService.getInstance().setExecutor(queued::add);
        ConfigCenter center = new ConfigCenter(RuntimeEnvironment.getApplication());
        center.registerConfigPlugin(tipsPlugin(true));
        queued.remove(0).run();
        center.registerConfigPlugin(tipsPlugin(false));
        center.registerConfigPlugin(tipsPlugin(true));
        PExecutorService.getInstance().setExecutor(GlobalExecutorService.getInstance());
        for (Runnable write : queued) {
            write.run();
        }

        assertTrue(new ConfigCenter(RuntimeEnvironment.getApplication()).getCacheConfig("hotel_tips").getBoolean("enable"));
    }

    private static IConfigPlugin tipsPlugin(final boolean enable) {
        return new IConfigPlugin() {
            public void getAllBizConfigs(IConfigResult result) {
                result.onResult(JSON.parseArray("[{\"biz\":\"hotel_tips\",\"enable\":" + enable + "}]"));
            }

            public void updateConfig(List<String> bizs, IConfigResult result) {
            }

            public int level() {
                return 1;
            }
        };
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(responses.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

}
