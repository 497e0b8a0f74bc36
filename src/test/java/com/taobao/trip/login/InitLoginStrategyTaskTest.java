package com.taobao.trip.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import mivevan.android.context.StaticContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InitLoginStrategyTaskTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /**
     * On a new user's first day the launch task asks the login strategy; a "login" answer signs in
     * only over the home page, so here its result is tracked as not applied (-1).
     */
    @Test
    public void firstDayAsksTheLoginStrategyAndTracksItsAnswer() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.trip.travelbase.user.deviceLoginStrategyConfig_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"module\":{\"login\":\"true\",\"group\":\"B7\"}}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);

        new InitLoginStrategyTask().execute(app);
        String logs = "";
        for (long end = System.currentTimeMillis() + 60_000; !logs.contains("LoginABTestResult") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            logs = ShadowLog.getLogsForTag("UT").toString();
        }
        assertTrue(logs, logs.contains("LoginABTestRequest"));
        assertTrue(logs, logs.contains("B7"));
        assertTrue(logs, logs.contains("loginResult=-1"));
    }
}
