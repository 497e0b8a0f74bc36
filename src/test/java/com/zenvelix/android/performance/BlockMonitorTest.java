package com.zenvelix.android.performance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BlockMonitorTest {

    /** The jank monitor waits while its A/B switch is closed and starts once the config push opens it. */
    @Test
    public void jankMonitorStartsWhenItsSwitchOpens() throws Exception {
        // the H5 container's start task starts the kit, and with it the monitor
        PagePerformanceKit.getInstance();
        runFor(300);
        assertFalse(monitorStarted());

        Map<String, String> values = new HashMap<>();
        values.put("whiteMap", "{\"hangs_monitor\":true}");
        OrangeConfig.getInstance().setConfigs("fp_ab_switch", values);
        for (int i = 0; i < 500 && !monitorStarted(); i++) {
            runFor(20);
        }
        assertTrue(monitorStarted());
    }

    private static boolean monitorStarted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("HangsMonitorStart")) {
                return true;
            }
        }
        return false;
    }

    private static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
