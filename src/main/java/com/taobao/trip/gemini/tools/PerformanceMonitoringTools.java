/*
 * Reports how long item components take to create and to bind to an app monitoring point and to
 * the debug log, tagged by the component's class name. The single instance registers the point's
 * one dimension and two measures in its constructor, so any commit made through getInstance comes
 * after registration. Each commit fills only one of the two measures. Any error is caught and
 * logged, so a timing report never breaks the caller.
 */
package com.taobao.trip.gemini.tools;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.gemini.GeminiAbstractItemUIComponent;

import mivevan.android.uniapi.UniApi;

public class PerformanceMonitoringTools {

    private static final String TAG = "GeminiComponent";
    private static final String MODULE = "zenvelixComponent";
    private static final String MONITOR_POINT = "componentLoadTime";
    /**
     * Created lazily on the first getInstance call and then shared for the life of the process.
     */
    private static PerformanceMonitoringTools sPerformanceMonitoringTools;

    private PerformanceMonitoringTools(){
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("componentName");
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("loadTime");
        measureSet.addMeasure("createTime");
        AppMonitor.register(MODULE, MONITOR_POINT, measureSet, dimensionSet, true);
    }

    public static PerformanceMonitoringTools getInstance() {
        // Locking on the class for every call stops two threads from both seeing null and
        // registering the monitoring point twice.
        synchronized (PerformanceMonitoringTools.class) {
            if (sPerformanceMonitoringTools == null) {
                sPerformanceMonitoringTools = new PerformanceMonitoringTools();
            }
            return sPerformanceMonitoringTools;
        }
    }

    public void commitBindTime(GeminiAbstractItemUIComponent itemComponent, long bindTime) {
        try {
            // The concrete class name becomes the dimension value, so timings are grouped per
            // component type. A null itemComponent throws here and ends in the catch below.
            String componentName = itemComponent.getClass().getName();
            DimensionValueSet dimensionValues =  DimensionValueSet.create();
            MeasureValueSet measureValues = MeasureValueSet.create();
            dimensionValues.setValue("componentName", componentName);
            measureValues.setValue("loadTime", bindTime);
            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensionValues, measureValues);
            UniApi.getLogger().d(TAG, String.format("ComponentName = %s,bindTime = %s (ms)", itemComponent.getClass().getName(), Long.valueOf(bindTime)));
        }catch (Throwable throwable) {
            UniApi.getLogger().d(TAG, throwable.toString());
        }
    }

    public void commitCreateTime(GeminiAbstractItemUIComponent itemComponent, long createTime) {
        try {
            String componentName = itemComponent.getClass().getName();
            DimensionValueSet dimensionValues =  DimensionValueSet.create();
            MeasureValueSet measureValues = MeasureValueSet.create();
            dimensionValues.setValue("componentName", componentName);
            measureValues.setValue("createTime", createTime);
            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensionValues, measureValues);
            UniApi.getLogger().d(TAG, String.format("ComponentName = %s,createTime = %s (ms)", componentName,Long.valueOf(createTime)));
        }catch (Throwable throwable) {
            UniApi.getLogger().d(TAG, throwable.toString());
        }
    }


}
