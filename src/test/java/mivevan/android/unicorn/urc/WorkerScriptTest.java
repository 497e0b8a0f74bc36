package mivevan.android.unicorn.urc;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.taobao.orange.OrangeConfig;
import com.zenvelix.android.jscontext.TripJSIContext;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.urc.jsruntime.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The worker script: the URC config names it, it is fetched and run in a JS context, and its methodChannel reaches the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WorkerScriptTest {

    @Test
    public void workerScriptIsLoadedAndItsBridgeCallsReachThePlugins() throws Exception {
        String worker = "https://cdn.example/trip/worker.js";
        File dir = Files.createTempDirectory("cdn").toFile();
        Files.write(new File(dir, "cdn.example_trip_worker.js").toPath(),
                "window.appLaunch = function () { console.log('launched'); };".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getAbsolutePath());

        // a web page opens (its resource cache reads the URC config), then the config names the worker
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/home.html", null, null));
        Robolectric.buildActivity(ActWebviewActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        OrangeConfig.getInstance().setConfigs("urc-config", Collections.singletonMap("worker_js", worker));
        Waits.until(() -> ResourceManager.getInstance().getCdnCacheObject(worker) != null);
        assertNotNull("the worker script, fetched and kept", ResourceManager.getInstance().getCdnCacheObject(worker));

        // the worker's console.log, as its bootstrap sends it through the bound methodChannel
        Field context = JsRuntime.class.getDeclaredField("mTripJSIContext");
        context.setAccessible(true);
        MethodChannel channel = ((TripJSIContext) context.get(JsRuntime.getInstance())).get("methodChannel", MethodChannel.class);
        channel.call("bridge://tlog?params=" + Uri.encode("{\"message\":\"seat map ready\"}"));
        ShadowLooper.idleMainLooper();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.contains("seat map ready");
        }
        assertTrue("the worker's log line", logged);
    }

    /** A failed engine creation (no engine published) is tried again by the next create. */
    @Test
    public void aContextIsMadeAgainAfterAFailedEngineCreation() throws Exception {
        assertNotNull(TripJSIContext.create(RuntimeEnvironment.getApplication()));
        Field engine = TripJSIContext.class.getDeclaredField("sharedEngine");
        engine.setAccessible(true);
        engine.set(null, null); // as a failed creation leaves it
        assertNotNull(TripJSIContext.create(RuntimeEnvironment.getApplication()));
    }

    /** A csr page whose rule keys it by an argument is fetched ahead; the page's cache lookup then finds it. */
    @Test
    public void prefetchedCsrPageIsFoundInTheCache() throws Exception {
        File dir = Files.createTempDirectory("csr").toFile();
        Files.write(new File(dir, "h5.example_trip_list.html").toPath(), "<html>flights</html>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getAbsolutePath());
        Map<String, String> config = new HashMap<>();
        config.put("enableCache", "true");
        config.put("url_rules", "[{\"url\": \"https://h5\\\\.example/trip/list\\\\.html.*\", \"type\": \"csr\", \"keyArgs\": [\"city\"], \"maxAge\": 600}]");
        OrangeConfig.getInstance().setConfigs("urc-config", config);

        String page = "https://h5.example/trip/list.html?city=hz";
        ResourceManager.getInstance().downloadNextPage(page, "home");
        assertTrue("the csr page, kept where its lookup reads", Waits.until(() -> ResourceManager.getInstance().getCacheObject(page) != null));
    }
}
