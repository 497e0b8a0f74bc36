package mivevan.android.fusion;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    private FusionMessage send(String api, String version) throws InterruptedException {
        FusionMessage message = new FusionMessage("networkService", "mtop_normal_sign");
        message.setParam("api", api);
        message.setParam("v", version);
        message.setParam("data", "{\"cityCode\":\"330100\"}");
        return answerOf(message);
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
