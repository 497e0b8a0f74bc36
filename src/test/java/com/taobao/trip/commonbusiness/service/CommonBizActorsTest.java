package com.taobao.trip.commonbusiness.service;

import mivevan.android.testsupport.Waits;
import static mivevan.android.testsupport.SentRequests.observe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.taobao.trip.commonbusiness.member.MemberADFragment;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The actors of the common business service answer their messages: the member check with the user's member state,
 * the CPS trace and click log with their reports to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonBizActorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void memberJoinCheckAnswersWithTheMemberState() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.common.getUserFfaInfo_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"isActive\":0,\"point\":120,\"name\":\"Li\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        FusionMessage message = new FusionMessage("commbiz_member_service", "member_join_check");
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(message);
        Waits.until(() -> message.getResponseData() != null);
        Map<?, ?> state = (Map<?, ?>) message.getResponseData();
        assertEquals(0, state.get("isActive"));
        assertEquals(120L, state.get("point"));
        assertEquals("Li", state.get("name"));
        assertTrue(MemberADFragment.isCheckedBefore);
        assertEquals(false, MemberADFragment.isJoinedBefore);
    }

    @Test
    public void cpsActorsSendTheirReports() throws Exception {
        answer("mtop.trip.tripwu.getCpsInfo_1.0.json", "{\"enable\":true,\"shouldReport\":true,\"pid\":\"mm_1_2_3\"}");
        answer("mtop.wdcmunion.cps.appB2cTrace_1.0.json", "{\"result\":true}");
        answer("mtop.wdcmunion.cps.sendclicklog_1.0.json", "{\"result\":true}");
        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor observer = observe(sent);
        try {
            FusionBus bus = FusionBus.getInstance(RuntimeEnvironment.getApplication());
            // the stored CPS config names type 4 (no YunOS check: this machine has no system-property library)
            DBManager.getInstance().setKeyValue("yun_os_cps_config", "{\"cps_type\":\"4\"}");
            bus.sendMessage(new FusionMessage("alimama_service", "app_b2c_trace"));
            FusionMessage click = new FusionMessage("alimama_service", "send_b2c_cps_clicklog");
            click.setParam("data", "{\"e\":\"click-1\",\"type\":\"2\",\"page\":\"home\"}");
            bus.sendMessage(click);
            for (int i = 0; i < 200 && (find(sent, "/gw/mtop.wdcmunion.cps.appB2cTrace/") == null
                    || find(sent, "/gw/mtop.wdcmunion.cps.sendclicklog/") == null); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the trace reports the pid that the CPS info gave; the click log carries the click's "e"
            assertTrue(String.valueOf(sent), String.valueOf(find(sent, "/gw/mtop.wdcmunion.cps.appB2cTrace/")).contains("\"pid\":\"mm_1_2_3\""));
            assertTrue(String.valueOf(sent), String.valueOf(find(sent, "/gw/mtop.wdcmunion.cps.sendclicklog/")).contains("\"e\":\"click-1\""));
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }

    @Test
    public void cpsInfoWithoutDataEndsTheTraceQuietly() throws Exception {
        answer("mtop.trip.tripwu.getCpsInfo_1.0.json", "null");
        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor observer = observe(sent);
        try {
            noTraceReportedYet();
            traceUntilCpsInfoIsAsked(sent);
            // the CPS info answer has no data: its finish callback runs on the main thread without failing
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(String.valueOf(sent), find(sent, "/gw/mtop.wdcmunion.cps.appB2cTrace/") == null);
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }

    @Test
    public void aProtectedChannelIsQueriedWhileItsProtectionLasts() throws Exception {
        answer("mtop.trip.tripwu.getCpsInfo_1.0.json", "{\"enable\":false,\"shouldReport\":false,\"pid\":\"mm_9\",\"channel\":\"c9\",\"protectTime\":2}");
        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor observer = observe(sent);
        try {
            SharedPreferences preferences = noTraceReportedYet();
            // the CPS info protects channel c9 for two days
            traceUntilCpsInfoIsAsked(sent);
            assertTrue(Waits.until(() -> preferences.contains("protect_time_channel")));
            // c9 was last reported eleven days ago; the next trace asks for c9's CPS info
            preferences.edit().putLong("c9", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit();
            sent.clear();
            traceUntilCpsInfoIsAsked(sent);
            assertTrue(String.valueOf(sent), find(sent, "/gw/mtop.trip.tripwu.getCpsInfo/").contains("\"channel\":\"c9\""));
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }

    private void answer(String file, String data) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
    }

    /**
     * Stores the CPS config of type 4 and clears the trace actor's preferences, as on a device that has reported no trace yet
     * (the actor keeps the first application's preferences); returns those preferences.
     */
    private static SharedPreferences noTraceReportedYet() {
        DBManager.getInstance().setKeyValue("yun_os_cps_config", "{\"cps_type\":\"4\"}");
        SharedPreferences preferences = StaticContext.getApplication().getSharedPreferences("AppB2cTraceActor", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        return preferences;
    }

    /** Sends app_b2c_trace on the FusionBus and waits until the actor has asked for the CPS info. */
    private static void traceUntilCpsInfoIsAsked(List<String> sent) throws InterruptedException {
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(new FusionMessage("alimama_service", "app_b2c_trace"));
        assertTrue(String.valueOf(sent), Waits.until(() -> find(sent, "/gw/mtop.trip.tripwu.getCpsInfo/") != null));
    }

    /** The first recorded url that contains path, or null. */
    private static String find(List<String> sent, String path) {
        for (String url : sent) {
            if (url.contains(path)) {
                return url;
            }
        }
        return null;
    }
}
