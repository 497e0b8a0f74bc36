package mivevan.android.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.taobao.orange.OrangeConfig;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FCCConfig;
import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.switcher.InitSwitchManager;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
    }

    private static FCCConfig grayConfig(final FBaseConfig entry) {
        return new FCCConfig() {
            public String getSourceName() { return FCCSourceManager.Orange; }
            public int getPriority() { return 0; }
            public List<FBaseConfig> getConfigs() { return Collections.singletonList(entry); }
            public String getNamespace() { return "hotel_gray"; }
        };
    }

    /** A config update reaches its listener; the AB buckets fetched at the config task decide gray configs. */
    @Test
    public void configListenersAndAbBuckets() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.alitrip.tripabtest.checkabtest_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketMap\":{\"exp1\":{\"bucketName\":\"B\",\"percentPoint\":\"40\"}}}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        Task task = Task.create(InitConfigCenterTask.class);
        task.run(app);
        assertTrue(task.executed);

        ConfigCenter configCenter = UniApi.getConfigCenter();
        final AtomicReference<String> updated = new AtomicReference<>();
        configCenter.addConfigUpdateListener("trip_switch", "open", "false", new ConfigUpdateCallback() {
            @Override
            public void onUpdate(String value) {
                updated.set(value);
            }
        });
        Map<String, String> values = new HashMap<>();
        values.put("open", "true");
        OrangeConfig.getInstance().setConfigs("trip_switch", values);
        assertEquals("true", updated.get());
        assertTrue(configCenter.getBoolean("trip_switch", "open", false));

        Map<String, String> gray = new HashMap<>();
        gray.put("grayLevel", "40");
        gray.put("style", "new");
        OrangeConfig.getInstance().setConfigs("hotel_gray", gray);
        FBaseConfig entry = new FBaseConfig("style", "old");
        for (long end = System.currentTimeMillis() + 60_000; !"new".equals(entry.currentValue) && System.currentTimeMillis() < end; ) {
            entry.currentValue = null;
            configCenter.loadConfig(grayConfig(entry));
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("new", entry.currentValue);
        gray.put("grayLevel", "20");
        OrangeConfig.getInstance().setConfigs("hotel_gray", gray);
        entry.currentValue = null;
        configCenter.loadConfig(grayConfig(entry));
        assertEquals("old", entry.currentValue);
    }

    /** The launch switches, the session and the channel id (with the manifest's version), as the app's callers read them. */
    @Test
    public void switchesSessionAndChannel() throws Exception {
        InitSwitchManager switches = GetIt.get(InitSwitchManager.class);
        assertTrue(switches.isSwitchOn("ut"));
        mivevan.android.appcompat.FSharedPreferences.getSharedPreferences("init_switcher_sp").edit()
                .putString("patch", "{\"count\":1,\"timestamp\":5,\"open\":true}").commit();
        assertTrue(switches.isSwitchOn("patch"));
        assertFalse(switches.isSwitchOn("unknown"));

        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("userId", "u-7").putString("nick", "traveller").commit();
        // the session is read once per process: drop the one an earlier test's application made
        java.lang.reflect.Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SessionManager session = SessionManager.getInstance(app);
        assertEquals("u-7", session.getUserId());
        assertEquals("traveller", session.getNick());

        assertEquals("100000@travel_android_2.1.0", UniApi.getEnvironment().getTtid());
        Bundle metaData = new Bundle();
        metaData.putString("ttid", "701234");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("701234@travel_android_2.1.0", UniApi.getEnvironment().getTtid());
    }
}
