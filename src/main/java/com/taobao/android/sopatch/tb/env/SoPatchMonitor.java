/*
 * Reports so-patch outcomes to AppMonitor. The static block registers one monitor point with seven
 * string dimensions and no measures, then commit sends one record per call with every value
 * converted to a string.
 */
package com.taobao.android.sopatch.tb.env;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SoPatchMonitor {
    private static final String MODULE = "update_sopatch";
    private static final String MODULE_POINT = "sopatch";

    static {
        // Cost is a dimension here, not a measure, so each key that commit sets must match one of
        // these names exactly.
        DimensionSet dimensions = DimensionSet.create()
                .addDimension("toVersion")
                .addDimension("mode")
                .addDimension("stage")
                .addDimension("cost")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg");
        AppMonitor.register(MODULE, MODULE_POINT, MeasureSet.create(), dimensions);
    }

    /**
     * Class initialization runs before the first commit, so registration precedes any report;
     * success becomes "true" or "false", and numbers pass through String.valueOf, so a cost of 120
     * becomes "120".
     */
    public static void commit(boolean success, String mode, String stage, long cost, int errorCode, String errorMsg, long toVersion){
        AppMonitor.Stat.commit(MODULE, MODULE_POINT,
                DimensionValueSet.create()
                        .setValue("toVersion", String.valueOf(toVersion))
                        .setValue("stage", stage)
                        .setValue("mode", mode)
                        .setValue("cost", String.valueOf(cost))
                        .setValue("success", success?"true":"false")
                        .setValue("error_code", String.valueOf(errorCode))
                        .setValue("error_msg", errorMsg),
                MeasureValueSet.create());
    }
}
