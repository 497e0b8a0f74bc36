package mivevan.android.fusion;

import mivevan.android.testsupport.SentRequests;
import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.trip.commonservice.utils.FusionMessageTask;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FusionBusTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    @Test
    public void networkServiceMessageGetsTheGatewayAnswerOrItsError() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.trip.city.list_2.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cities\":[\"Hangzhou\"]}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());

        FusionMessage answered = send("mtop.trip.city.list", "2.0");
        assertEquals("Hangzhou", JSON.parseObject((String) answered.getResponseData())
                .getJSONObject("data").getJSONArray("cities").getString(0));

        // no response file: the request fails as a network error does, and the caller is told
        FusionMessage failed = send("mtop.trip.city.unknown", "1.0");
        assertTrue(failed.isFailed());
        assertEquals(7, failed.getErrorCode());
    }

    /** A message that timed out stays failed when its work answers late: the caller hears only the failure. */
    @Test
    public void aTimedOutMessageIsNotFinishedByALateAnswer() throws Exception {
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        FusionMessage message = new FusionMessageTask() {
            @Override
            public void run() {
                running.countDown();
                try {
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                setResponseData("late");
                answered.countDown();
            }
        };
        message.setTimeouts(100);
        final List<String> heard = new CopyOnWriteArrayList<>();
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                heard.add("finish");
            }

            @Override
            public void onFailed(FusionMessage msg) {
                heard.add("failed");
            }
        });
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(message);
        assertTrue(running.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList("failed"), heard);

        answer.countDown();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertTrue(message.isFailed());
        assertEquals(Collections.singletonList("failed"), heard);
    }

    private FusionMessage send(String api, String version) throws InterruptedException {
        FusionMessage message = new FusionMessage("networkService", "mtop_normal_sign");
        message.setParam("api", api);
        message.setParam("v", version);
        message.setParam("data", "{\"cityCode\":\"330100\"}");
        return answerOf(message);
    }

    /** A request refused for an expired session is sent again when the user signs in, and only that once: a later sign-in sends nothing more. */
    @Test
    public void anExpiredSessionRequestIsSentAgainOnceAfterSignIn() throws Exception {
        File reply = new File(responses.getRoot(), "mtop.trip.order.list_1.0.json");
        Files.write(reply.toPath(), "{\"ret\":[\"FAIL_SYS_SESSION_EXPIRED::expired\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(responses.getRoot(), "mtop.trip.city.list_2.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor watcher = SentRequests.observe(sent);
        try {
            FusionMessage message = new FusionMessage("networkService", "mtop_normal_sign");
            message.setParam("api", "mtop.trip.order.list");
            message.setParam("v", "1.0");
            final AtomicReference<FusionMessage> done = new AtomicReference<>();
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage msg) {
                    done.set(msg);
                }
            });
            LoginStatus.setLogining(false);
            FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(message);
            // the login page opens for the expired session
            Waits.until(LoginStatus::isLogining);
            Files.write(reply.toPath(), "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"orders\":[\"HZ-1\"]}}".getBytes(StandardCharsets.UTF_8));
            com.taobao.login4android.Login.signIn("traveller");
            Waits.until(() -> done.get() != null);
            assertTrue(((String) message.getResponseData()).contains("HZ-1"));

            com.taobao.login4android.Login.signIn("traveller");
            // a later request's answer: by then a resend from the second sign-in would have gone out
            send("mtop.trip.city.list", "2.0");
            assertEquals(2, sent.stream().filter(url -> url.contains("mtop.trip.order.list")).count());
        } finally {
            InterceptorManager.removeInterceptor(watcher);
        }
    }

    /** Sends the message on the app's fusion bus and waits for its answer, finished or failed. */
    public static FusionMessage answerOf(FusionMessage message) throws InterruptedException {
        final AtomicReference<FusionMessage> done = new AtomicReference<>();
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                done.set(msg);
            }

            @Override
            public void onFailed(FusionMessage msg) {
                done.set(msg);
            }
        });
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(message);
        Waits.until(() -> done.get() != null);
        return done.get();
    }
}
