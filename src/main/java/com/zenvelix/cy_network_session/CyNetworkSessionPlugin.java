/*
 * Bridges Flutter and a native network handler. Calls arriving on the method channel are routed by
 * method name, and for sends also by the "taskType" argument, to a handler installed through the
 * static setter. Native code pushes data back to Dart through the event channel. The sink and the
 * handler are static, so every plugin instance shares them, and events sent while no Dart listener
 * is attached are dropped. Calls that match no route, or that arrive before a handler is set, are
 * answered as not implemented.
 */
package com.zenvelix.cy_network_session;

import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class CyNetworkSessionPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel methodChannel;
  private EventChannel eventChannel;
  /**
   * Set in onListen and cleared in onCancel, so null means no Dart listener is attached.
   */
  private static EventChannel.EventSink eventSink;
  private static ICyNetworkSessionPlugin cyNetworkImp;

  /**
   * Reads the sink into a local once, so an onCancel on another thread cannot null it between the
   * check and the send.
   */
  public static void sendEventToStream(Object data) {
    EventChannel.EventSink sink = CyNetworkSessionPlugin.eventSink;
    if (sink != null) {
      sink.success(data);
    }
  }

  public static void setCyNetworkIMP(ICyNetworkSessionPlugin imp) {
    CyNetworkSessionPlugin.cyNetworkImp = imp;
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cy_network_session_method_channel");
    methodChannel.setMethodCallHandler(this);
    eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "cy_network_session_event_channel");
    eventChannel.setStreamHandler(this);
  }

  @Override
  public void onCancel(Object arguments) {
    eventSink = null;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    methodChannel.setMethodCallHandler(null);
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    eventSink = events;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + android.os.Build.VERSION.RELEASE);
      return;
    } else if (call.method.equals("sendRequest")) {
      if (cyNetworkImp != null) {
        String taskType = call.argument("taskType");
        // Any value other than "dataTask" or "uploadTask" falls through to notImplemented.
        if (taskType.equals("dataTask")) {
          cyNetworkImp.apiRequest(call, result);
          return;
        } else if (taskType.equals("uploadTask")) {
          cyNetworkImp.fileUpload(call, result);
          return;
        }
      }
    } else if (call.method.equals("cancelRequest")) {
      ICyNetworkSessionPlugin imp = cyNetworkImp;
      if (imp != null) {
        imp.cancelFileUpload(call, result);
        return;
      }
    }

    result.notImplemented();
  }
}
