/*
 * Routes Flutter method-channel calls into AppMonitor counter, alarm and stat commits and
 * monitor-point registration. onMethodCall logs each call, parses its arguments into a JSON object
 * and hands that object to appMonitor only when the method is "appMonitor". appMonitor then picks
 * the AppMonitor call from the "funcName" field, with module, monitorPoint and the optional "arg"
 * read once and shared by every branch. Any exception on the way is sent back to Dart as error
 * code "-3".
 */
package com.taobao.trip.zenvelix_usertrack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Bridges the "zenvelix_usertrack" method channel to AppMonitor, so Dart code can commit counters,
 * alarms and stats and register monitor points.
 */
public class ZenvelixUsertrackPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  private String TAG = ZenvelixUsertrackPlugin.class.getSimpleName();

  /**
   * Registration path for the older Flutter embedding; like onAttachedToEngine, it gives the
   * channel its own new handler instance, so the two paths share no state.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix_usertrack");
    channel.setMethodCallHandler(new ZenvelixUsertrackPlugin());
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the one the Dart side opens, or calls never arrive here.
    final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "zenvelix_usertrack");
    channel.setMethodCallHandler(new ZenvelixUsertrackPlugin());
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    try {
      UniApi.getLogger().d(TAG, String.format("Zenvelix_ut(%s, %s)",call.method, call.arguments));
      // Null arguments become "{}", which parses to an empty object; any other value is parsed
      // from its toString, so it must print as JSON text.
      String args = call.arguments != null ? call.arguments.toString() : "{}";
      JSONObject jsonObject = JSON.parseObject(args);
      switch (call.method) {
        case "appMonitor":
          appMonitor(jsonObject);
          break;
      }
      // Reached for every method name, including ones the switch ignores, so unknown methods still
      // succeed with a null result.
      result.success(null);
    } catch (Throwable tr) {
      // Parse failures and exceptions from AppMonitor both end here; the message may be null.
      result.error("-3", tr.getMessage(), null);
      UniApi.getLogger().error(TAG, tr);
    }
  }

  @SuppressWarnings("ConstantConditions")
  private void appMonitor(JSONObject jsonObject) {
    String funcName = jsonObject.getString("funcName");
    String module = jsonObject.getString("module");
    String monitorPoint = jsonObject.getString("monitorPoint");
    // When "arg" is present, each commit branch uses the overload that takes this extra argument.
    String monitorPointLocal = jsonObject.getString("arg");
    if (jsonObject != null) {
      // A missing funcName makes this switch throw, which onMethodCall reports as "-3".
      switch (funcName) {
        case "appMonitorCounterCommit":
          // A missing or null "value" reads as 0.
          double value = jsonObject.getDoubleValue("value");
          if (monitorPointLocal != null) {
            AppMonitor.Counter.commit(module, monitorPoint, monitorPointLocal, value);
          } else {
            AppMonitor.Counter.commit(module, monitorPoint, value);
          }
          break;
        case "appMonitorAlarmCommitSuccess":
          if (monitorPointLocal != null) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, monitorPointLocal);
          } else {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint);
          }
          break;
        case "appMonitorAlarmCommitFail":
          String errorCode = jsonObject.getString("errorCode");
          String errorMsg = jsonObject.getString("errorMsg");
          if (monitorPointLocal != null) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, monitorPointLocal, errorCode, errorMsg);
          } else {
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
          }
          break;
        case "appMonitorStatCommit":
          JSONObject jsonObjectDM = jsonObject.getJSONObject("dimensionMap");
          JSONObject jsonObjectMM = jsonObject.getJSONObject("measureMap");
          DimensionValueSet dimensionValueSet = DimensionValueSet.create();
          // dimensionMap is required here; without it this loop throws. Values are stored as
          // strings, so {"city": 1} stores "1".
          for (String key : jsonObjectDM.keySet()) {
            dimensionValueSet.setValue(key, jsonObjectDM.getString(key));
          }
          // Measures are optional: an absent or empty measureMap commits with a null measure set.
          // Each value is read as a double, so "12" becomes 12.0.
          if (jsonObjectMM != null && jsonObjectMM.size() > 0) {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            for (String key : jsonObjectMM.keySet()) {
              measureValueSet.setValue(key, jsonObjectMM.getDoubleValue(key));
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
          } else {
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, null);
          }
          break;
        case "appMonitorRegister":
          // Both arrays are required, and register takes measures before dimensions.
          String[] dimensions = jsonObject.getJSONArray("dimensions").toArray(new String[0]);
          String[] measures = jsonObject.getJSONArray("measures").toArray(new String[0]);
          AppMonitor.register(module, monitorPoint, measures, dimensions, false);
          break;
      }
    }
  }
}
