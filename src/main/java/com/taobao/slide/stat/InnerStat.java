/*
 * Registers three AppMonitor stat points under module "slide" once, when the class loads, and then
 * commits records to them. The static block declares each point's dimensions: slide_update takes
 * version, bizId and errorCode, while slide_match and slide_error also take podVer and etag. Each
 * stat method fills a DimensionValueSet with the same keys its point was registered with and
 * commits it with an empty MeasureValueSet. If registration failed, every stat method does
 * nothing.
 */
package com.taobao.slide.stat;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * 监控统计接口（基于阿里appmonitor）
 *
 */
public class InnerStat {

    /**
     * Set only after all three registrations return, so a throw from any of them leaves it false
     * and turns every stat method into a no-op for the life of the class.
     */
    private static boolean registered = false;

    static {
        // Any Throwable is swallowed so that a monitoring library failure cannot make class
        // initialization fail; stats are simply left disabled.
        try {
            //update stat
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("appSnapshotVersion");
            dimensionSet.addDimension("bizId");
            dimensionSet.addDimension("errorCode");
            // The measure set is null, so the point has dimensions only, which matches the empty
            // MeasureValueSet each commit sends.
            AppMonitor.register("slide", "slide_update", null, dimensionSet);

            //component match stat
            dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("appSnapshotVersion");
            dimensionSet.addDimension("podVer");
            dimensionSet.addDimension("bizId");
            dimensionSet.addDimension("etag");
            dimensionSet.addDimension("errorCode");
            AppMonitor.register("slide", "slide_match", null, dimensionSet);

            //component error stat
            dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("appSnapshotVersion");
            dimensionSet.addDimension("podVer");
            dimensionSet.addDimension("bizId");
            dimensionSet.addDimension("etag");
            dimensionSet.addDimension("errorCode");
            AppMonitor.register("slide", "slide_error", null, dimensionSet);

            registered = true;
        } catch (Throwable e) {
            //neglect
        }
    }

    public static void statError(String version, String bizId, String podVer, int errorCode, String etag) {
        if (registered) {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appSnapshotVersion", version);
            dimensionValues.setValue("podVer", podVer);
            dimensionValues.setValue("bizId", bizId);
            // Dimension values are strings, so the int code is converted; for example, error code
            // 0 is sent as "0".
            dimensionValues.setValue("errorCode", String.valueOf(errorCode));
            dimensionValues.setValue("etag", etag);
            AppMonitor.Stat.commit("slide", "slide_error", dimensionValues, MeasureValueSet.create());
        }
    }

    public static void statMatch(String version, String bizId, String podVer, int errorCode, String etag) {
        if (registered) {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appSnapshotVersion", version);
            dimensionValues.setValue("podVer", podVer);
            dimensionValues.setValue("bizId", bizId);
            dimensionValues.setValue("errorCode", String.valueOf(errorCode));
            dimensionValues.setValue("etag", etag);
            // Same record as statError; only the target point differs.
            AppMonitor.Stat.commit("slide", "slide_match", dimensionValues, MeasureValueSet.create());
        }
    }

    public static void statUpdate(String version, int errorCode) {
        if (registered) {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appSnapshotVersion", version);
            // bizId is fixed to the literal "slider", and no podVer or etag is set, which matches
            // the three dimensions slide_update was registered with.
            dimensionValues.setValue("bizId", "slider");
            dimensionValues.setValue("errorCode", String.valueOf(errorCode));
            AppMonitor.Stat.commit("slide", "slide_update", dimensionValues, MeasureValueSet.create());
        }
    }
}
