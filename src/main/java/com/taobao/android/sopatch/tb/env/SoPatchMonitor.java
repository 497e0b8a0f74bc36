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
        // These seven dimension names must match the keys set in commit, under the same module and
        // point.
        DimensionSet dimensions = DimensionSet.c()
                .b("toVersion")
                .b("mode")
                .b("stage")
                .b("cost")
                .b("success")
                .b("error_code")
                .b("error_msg");
        // Runs once, when the class loads, so registration always happens before any commit call.
        AppMonitor.register(MODULE, MODULE_POINT, MeasureSet.c(), dimensions);
    }

    /**
     * Every value is sent as a string: numbers go through String.valueOf and success becomes
     * "true" or "false".
     */
    public static void commit(boolean success, String mode, String stage, long cost, int errorCode, String errorMsg, long toVersion){
        AppMonitor.Stat.c(MODULE, MODULE_POINT,
                DimensionValueSet.c()
                        .h("toVersion", String.valueOf(toVersion))
                        .h("stage", stage)
                        .h("mode", mode)
                        .h("cost", String.valueOf(cost))
                        .h("success", success?"true":"false")
                        .h("error_code", String.valueOf(errorCode))
                        .h("error_msg", errorMsg),
                MeasureValueSet.b());
    }
}
