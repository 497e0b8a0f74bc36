package mivevan.android.mtop.prefetch;

import mivevan.android.testsupport.DeviceFix;
import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import anetwork.channel.interceptor.Interceptor;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationManagerTest;
import mivevan.android.location.LocationVO;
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
        // the router's mtop prefetch filter hands the page's prefetch description to TripPrefetcher
        String sent = prefetchSentOpening("mtop.trip.hotel.list", "https://h5.trip.example/hotels?city=HZ&q=lake%20view&prefetch="
                + Uri.encode("{\"api\":\"mtop.trip.hotel.list\",\"v\":\"1.0\","
                + "\"data\":{\"city\":\"@{city}\",\"keyword\":\"${q}\"},\"prefetch\":[\"api\",\"data.city\"]}"));

        JSONObject data = JSON.parseObject(Uri.parse(sent).getQueryParameter("data"));
        assertEquals("HZ", data.getString("city"));
        assertEquals("lake view", data.getString("keyword"));
    }

    /** On a device set to a language that writes a decimal comma, the location sent for a prefetch still uses a dot. */
    @Test
    public void prefetchLocationUsesADotDecimalInEveryLanguage() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.trip.common.getCityCodeByLatitudeAndLongitude_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityName\":\"Hangzhou\",\"cityCode\":\"330100\","
                        + "\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\"}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(responses.getRoot(), "mtop.trip.hotel.nearby_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        DeviceFix.simulate(30.2741, 120.1551);
        final AtomicReference<LocationVO> located = new AtomicReference<>();
        LocationManager.getInstance().requestLocation(LocationManagerTest.listener(located));
        Waits.until(() -> located.get() != null);

        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        String sent;
        try {
            sent = prefetchSentOpening("mtop.trip.hotel.nearby", "https://h5.trip.example/nearby?prefetch="
                    + Uri.encode("{\"api\":\"mtop.trip.hotel.nearby\",\"v\":\"1.0\","
                    + "\"data\":{\"lat\":\"${latitude}\",\"lng\":\"${longitude}\"},\"prefetch\":[\"api\",\"data.lat\"]}"));
        } finally {
            Locale.setDefault(before);
        }

        JSONObject data = JSON.parseObject(Uri.parse(sent).getQueryParameter("data"));
        assertEquals("30.274100", data.getString("lat"));
        assertEquals("120.155100", data.getString("lng"));
    }

    /** Opens the page and returns the url of the request for api that its prefetch sends. */
    private static String prefetchSentOpening(final String api, String page) throws InterruptedException {
        final AtomicReference<String> sent = new AtomicReference<>();
        Interceptor watcher = new Interceptor() {
            @Override
            public Future intercept(Chain chain) {
                if (chain.request().getUrlString().contains(api)) {
                    sent.set(chain.request().getUrlString());
                }
                return chain.proceed(chain.request(), chain.callback());
            }
        };
        InterceptorManager.addInterceptor(watcher);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            UniApi.getZenvelixNavigator().openPage(from, page, null, null);
            Waits.until(() -> sent.get() != null);
        } finally {
            InterceptorManager.removeInterceptor(watcher);
        }
        return sent.get();
    }
}
