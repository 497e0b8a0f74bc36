/*
 * Contract for combining an AMap fix and a LOST fix into one location and an error; Factory.create
 * returns a new LocationBlenderImpl with its own state on every call.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.AMapLocation;

public interface LocationBlender {
    LocationError getError();

    void setAmapLocation(AMapLocation amapLocation);

    Location getBestLocation();

    void setLostLocation(Location lostLocation);

    void reset();

    public class Factory {
        public static LocationBlender create() {
            return new LocationBlenderImpl();
        }
    }
}
