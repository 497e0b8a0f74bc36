/*
 * Reports location performance and comparison data through AppMonitor and the user tracker.
 * ZenvelixLocationClient calls markStart when locating begins; the blender later passes its AMap
 * and LOST results to recordLocations, and the chosen source with their distance to
 * recordAccuracy. Metric registration happens lazily, once, on the first commit. All state is
 * static: the start time and the registration flag.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationMonitor {
    private LocationMonitor() {

    }

    /**
     * Shared by every location request; a new markStart overwrites it, so overlapping requests
     * measure from the latest start.
     */
    private static long startTime;

    private static AtomicBoolean registered = new AtomicBoolean(false);

    private static void ensureRegistered() {
        // getAndSet flips the flag atomically, so only the first caller registers even when
        // several threads commit at once.
        if (!registered.getAndSet(true)) {
            registerMetrics();
        }
    }

    private static String pointToString(DPoint point) {
        if (point == null) {
            return null;
        }
        return point.getLatitude() + "," + point.getLongitude();
    }

    private static void registerMetrics() {
        // These dimension and measure names must match the keys set in commitStat, and the module
        // and point names must match those passed to Stat.commit.
        DimensionSet dimensionSet = DimensionSet.create().addDimension("sdkType").addDimension("locationType");
        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("deviceLocatingTime")
                .addMeasure("accuracy");
        AppMonitor.register("ZenvelixLocation", "locationPerf", measureSet, dimensionSet);
    }

    static void markStart() {
        startTime = System.currentTimeMillis();
    }

    private static String locationType(Location location) {
        String result = null;
        if (location != null) {
            if (location instanceof AMapLocation) {
                // An AMap fix is labelled by its numeric location type, any other Location by its
                // provider string, and null gives null.
                result = String.valueOf(((AMapLocation) location).getLocationType());
            } else {
                String provider = location.getProvider();
                result = provider;
            }
        }
        return result;
    }

    private static boolean isAmapSuccess(AMapLocation amapLocation) {
        return amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
    }

    /**
     * Each present result is committed separately with sdkType amap or lost; the diff report runs
     * even when both are null.
     */
    static void recordLocations(Location lostLocation, AMapLocation amapLocation) {
        if (lostLocation != null) {
            commitStat(lostLocation, "lost", locationType(lostLocation));
        }
        if (amapLocation != null) {
            commitStat(amapLocation, "amap", locationType(amapLocation));
        }
        reportDiff(amapLocation, lostLocation);
    }

    private static void commitStat(Location location, String sdkType, String locationType) {
        ensureRegistered();

        // dimensions
        DimensionValueSet dimensions = DimensionValueSet.create();
        dimensions.setValue("sdkType", sdkType);
        dimensions.setValue("locationType", locationType);

        // measures
        long deviceLocatingTime = System.currentTimeMillis() - startTime;
        float accuracy = location.getAccuracy();

        MeasureValueSet measures = MeasureValueSet.create();
        measures.setValue("deviceLocatingTime", deviceLocatingTime);
        measures.setValue("accuracy", accuracy);
        AppMonitor.Stat.commit("ZenvelixLocation", "locationPerf", dimensions, measures);
    }

    /**
     * accuracy here is the AMap-to-LOST distance from the blender, or -1 when one of them was
     * missing.
     */
    static void recordAccuracy(float accuracy, boolean isAmap) {
        String sdkType = isAmap ? "amap" : "lost";
        Util.reportDistribution(sdkType, accuracy);
    }

    private static void reportDiff(AMapLocation amapLocation, Location lostLocation) {
        Map<String, String> dimension = new HashMap<>(6);

        // 检查高德定位结果
        boolean amapSuccess = isAmapSuccess(amapLocation);
        boolean lostSuccess = lostLocation != null;
        if (amapSuccess) {
            dimension.put("amap_status", "success");
        } else {
            dimension.put("amap_status", "fail");
            if (amapLocation != null) {
                int errCode = amapLocation.getErrorCode();
                String errInfo = amapLocation.getLocationDetail();
                dimension.put("amap_errcode", String.valueOf(errCode));
                dimension.put("amap_errinfo", errInfo);
            }
        }

        // 检查lost定位结果
        if (lostSuccess) {
            dimension.put("lost_status", "success");
        } else {
            dimension.put("lost_status", "fail");
        }

        // 保存定位类型、坐标
        DPoint amapPoint = LocationUtils.toDPoint(amapLocation);
        DPoint lostPoint = LocationUtils.toDPoint(lostLocation);
        // isOutsideChina treats a null AMap result as outside, so without an AMap fix the LOST
        // point stays in raw GPS coordinates; otherwise inside China it is converted so both
        // points use AMap coordinates before measuring.
        boolean outsideChina = LocationUtils.isOutsideChina(amapLocation);
        if (!outsideChina && lostSuccess) {
            lostPoint = LocationUtils.convertToAMap(lostLocation);
        }

        dimension.put("amap_location", pointToString(amapPoint));
        dimension.put("amap_type", locationType(amapLocation));
        dimension.put("lost_location", pointToString(lostPoint));
        dimension.put("lost_type", locationType(lostLocation));
        dimension.put("isChina", outsideChina ? "0" : "1");

        // 计算两者距离
        float distance = LocationUtils.distanceBetween(amapPoint, lostPoint);
        float distanceThreshold = getDistanceThreshold();
        if (distance > distanceThreshold) {
            dimension.put("distance", String.valueOf(distance));
        }

        // 上报至ut
        if (!amapSuccess || !lostSuccess || distance > distanceThreshold) {
            UniApi.getUserTracker().trackEvent("location_diff", null, dimension);
        }
    }

    private static float getDistanceThreshold() {
        return 500.0F;
    }
}
