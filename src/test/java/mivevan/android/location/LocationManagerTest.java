package mivevan.android.location;

import mivevan.android.testsupport.DeviceFix;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;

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
public class LocationManagerTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    @Test
    public void fixIsReverseGeocodedDeliveredAndCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = DeviceFix.simulate(30.2741, 120.1551);
        Files.write(new File(responses.getRoot(), "mtop.trip.common.getCityCodeByLatitudeAndLongitude_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityName\":\"Hangzhou\",\"cityCode\":\"330100\",\"country\":\"China\","
                        + "\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\",\"detail\":\"West Lake\"}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());

        final AtomicReference<LocationVO> located = new AtomicReference<>();
        final AtomicReference<LocationVO> alsoLocated = new AtomicReference<>();
        LocationManager.getInstance().requestLocation(listener(located));
        // a second page asking while the fix is on its way is kept and gets the same fix
        LocationManager.getInstance().requestLocation(listener(alsoLocated));
        Waits.until(() -> located.get() != null);

        assertEquals("330100", located.get().getCityCode());
        assertEquals("West Lake", located.get().getAddress());
        assertEquals(120.1551, located.get().getLongitude(), 1e-6);
        assertEquals("Hangzhou", LocationManager.getInstance().getCachedLocation().getCity());
        assertEquals("330100", alsoLocated.get().getCityCode());

        // two pages follow the location, then it is stopped: no provider keeps locating
        LocationManager.getInstance().requestPermanentLocation(listener(new AtomicReference<LocationVO>()));
        LocationManager.getInstance().requestPermanentLocation(listener(new AtomicReference<LocationVO>()));
        LocationManager.getInstance().stopPermanentLocation();
        assertTrue(shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }

    /** A listener that keeps the location it gets and fails the test on an error. */
    public static LocationChangeListener listener(final AtomicReference<LocationVO> located) {
        return new LocationChangeListener() {
            @Override
            public void onLocationChanged(LocationVO location) {
                located.set(location);
            }

            @Override
            public void onError(int errCode, String message) {
                throw new AssertionError(errCode + " " + message);
            }
        };
    }
}
