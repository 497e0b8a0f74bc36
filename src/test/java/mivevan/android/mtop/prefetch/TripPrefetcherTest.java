package mivevan.android.mtop.prefetch;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import anetwork.channel.interceptor.Interceptor;
import mivevan.android.uniapi.UniApi;
import anetwork.channel.interceptor.InterceptorManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripPrefetcherTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** Opening a web page whose link holds a prefetch description sends a gateway request carrying the page URL's query values. */
    @Test
    public void prefetchDescriptionSendsTheGatewayRequestWithThePagesValues() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.trip.hotel.list_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hotels\":[\"West Lake Inn\"]}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        final AtomicReference<String> sent = new AtomicReference<>();
        Interceptor watcher = new Interceptor() {
            @Override
            public Future intercept(Chain chain) {
                if (chain.request().getUrlString().contains("mtop.trip.hotel.list")) {
                    sent.set(chain.request().getUrlString());
                }
                return chain.proceed(chain.request(), chain.callback());
            }
        };
        InterceptorManager.addInterceptor(watcher);
        try {
            // the router's mtop prefetch filter hands the page's prefetch description to TripPrefetcher
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            UniApi.getZenvelixNavigator().openPage(from, "https://h5.trip.example/hotels?city=HZ&q=lake%20view&prefetch="
                    + Uri.encode("{\"api\":\"mtop.trip.hotel.list\",\"v\":\"1.0\","
                    + "\"data\":{\"city\":\"@{city}\",\"keyword\":\"${q}\"},\"prefetch\":[\"api\",\"data.city\"]}"), null, null);
            Waits.until(() -> sent.get() != null);
        } finally {
            InterceptorManager.removeInterceptor(watcher);
        }

        JSONObject data = JSON.parseObject(Uri.parse(sent.get()).getQueryParameter("data"));
        assertEquals("HZ", data.getString("city"));
        assertEquals("lake view", data.getString("keyword"));
    }
}
