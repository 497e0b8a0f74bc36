// Stand-in for the app monitor com.alibaba.mtl.appmonitor.AppMonitor (outside tracking SDK): registers monitor points and writes each commit to android.util.Log (tag "AppMonitor").
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    static final String TAG = "AppMonitor";
    /** Registered points: "module/point" -> "measures; dimensions". */
    static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        register(module, monitorPoint, measures, dimensions, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        String point = measures + "; " + dimensions;
        REGISTERED.put(module + "/" + monitorPoint, point);
        Log.d(TAG, "register " + module + "/" + monitorPoint + " " + point);
    }

    public static void register(String module, String monitorPoint, String[] measures, String[] dimensions, boolean isCommitDetail) {
        String point = Arrays.toString(measures) + "; " + Arrays.toString(dimensions);
        REGISTERED.put(module + "/" + monitorPoint, point);
        Log.d(TAG, "register " + module + "/" + monitorPoint + " " + point);
    }

    static void write(String kind, String module, String monitorPoint, Object... values) {
        Log.i(TAG, kind + " " + module + "/" + monitorPoint + " " + Arrays.toString(values));
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            write("alarm success", module, monitorPoint);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            write("alarm success", module, monitorPoint, arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            write("alarm fail", module, monitorPoint, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            write("alarm fail", module, monitorPoint, arg, errorCode, errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, double value) {
            write("counter", module, monitorPoint, value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            write("counter", module, monitorPoint, arg, value);
        }
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, double value) {
            write("stat", module, monitorPoint, value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            write("stat", module, monitorPoint, dimensions, measures);
        }
    }
}
