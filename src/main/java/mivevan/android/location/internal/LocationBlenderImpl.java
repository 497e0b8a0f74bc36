/*
 * Keeps the latest AMap and LOST results, picks one as the best location, and reports an error
 * when neither gives a usable fix. ZenvelixLocationClient calls the setters, then getBestLocation
 * and getError, then reset, so each choice sees only the results stored since the last reset.
 * Every getBestLocation call also sends both results and the distance between them to
 * LocationMonitor.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import mivevan.android.uniapi.UniApi;

public class LocationBlenderImpl implements LocationBlender {

    private volatile Location lostLocation;
    private volatile AMapLocation amapLocation;
    /**
     * Starts true and turns false the first time both fixes lie within 500 m of each other; reset
     * leaves it unchanged, so from then on a lone LOST fix is returned in its raw coordinates.
     */
    private boolean useCoordinateConversion = true;
    private final static String TAG = "LocationBlenderImpl";
    private boolean hasAmapResult() {
        return amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
    }

    private boolean hasLostResult() {
        return lostLocation != null;
    }

    private void recordMonitor(float dist, boolean isAmap) {
        LocationMonitor.recordLocations(lostLocation, amapLocation);
        LocationMonitor.recordAccuracy(dist, isAmap);
    }

    /**
     * Works on a copy so the stored LOST result is not altered; outside China, or when conversion
     * returns null, the copy keeps the raw GPS coordinates.
     */
    private Location convertCoordinate(Location gpsLocation) {
        Location convertedLocation = new Location(gpsLocation);
        if (useCoordinateConversion && !LocationUtils.isOutsideChina(convertedLocation)) {
            DPoint aMapPoint = LocationUtils.convertToAMap(convertedLocation);
            if (aMapPoint == null) return convertedLocation;
            convertedLocation.setLatitude(aMapPoint.getLatitude());
            convertedLocation.setLongitude(aMapPoint.getLongitude());
        }
        return convertedLocation;
    }

    @Override
    public LocationError getError() {
        LocationError error = null;
        // Any LOST fix suppresses the error, even when AMap failed; a failed AMap result with no
        // LOST fix reports AMap's own code and detail, and a successful AMap result gives null.
        if (lostLocation == null && amapLocation == null) {
            error = new LocationError(-1, "定位结果为空");
        } else if (lostLocation == null && amapLocation != null
                && amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            error = new LocationError(amapLocation.getErrorCode(), amapLocation.getLocationDetail());
        }
        return error;
    }

    @Override
    public void setAmapLocation(AMapLocation amapLocation) {
        if (amapLocation!=null) {
            UniApi.getLogger().d(TAG,"amap location result: " + amapLocation.toString());
        }else{
            UniApi.getLogger().d(TAG,"amap location result: null");
        }
        this.amapLocation = amapLocation;
    }

    @Override
    public Location getBestLocation() {
        boolean hasAmap = hasAmapResult();
        boolean hasLost = hasLostResult();
        Location location;
        float dist = -1;
        // Example: fixes 300 m apart give dist 300, so conversion is switched off and the AMap fix
        // is returned; outside China and 6000 m apart, the unconverted LOST fix wins instead. dist
        // stays -1 unless both results exist.
        if (hasAmap && hasLost) {
            DPoint aMapPoint = LocationUtils.toDPoint(amapLocation);
            DPoint gpsPoint = LocationUtils.toDPoint(lostLocation);
            dist = LocationUtils.distanceBetween(aMapPoint, gpsPoint);
            if (dist < 500.0F) {
                useCoordinateConversion = false;
            }
            location = amapLocation;
            // outside China and far apart: trust the lost result instead
            if (LocationUtils.isOutsideChina(amapLocation) && dist > 5000.0F) {
                location = lostLocation;
            }
        } else if (hasAmap) {
            location = amapLocation;
        } else if (hasLost) {
            location = convertCoordinate(lostLocation);
        } else {
            location = null;
        }
        // A null result counts as lost, since only an AMapLocation instance passes the instanceof
        // test.
        recordMonitor(dist, location instanceof AMapLocation);
        return location;
    }

    @Override
    public void setLostLocation(Location lostLocation) {
        if (lostLocation!=null) {
            UniApi.getLogger().d(TAG,"lost location result: " + lostLocation.toString());
        }else{
            UniApi.getLogger().d(TAG,"lost location result: null");
        }
        this.lostLocation = lostLocation;
    }

    @Override
    public void reset() {
        lostLocation = null;
        amapLocation = null;
    }
}
