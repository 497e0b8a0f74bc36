/*
 * Bridges Flutter and the native page navigator over a method channel named "zenvelix_router":
 * Flutter asks to pop back to a page or whether a page exists, and native code can push new extras
 * to Flutter through resetGotoData.
 */
package com.taobao.trip.zenvelix_router;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class ZenvelixRouterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private MethodChannel channel;

  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix_router");
    channel.setMethodCallHandler(new ZenvelixRouterPlugin());
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_router");
    channel.setMethodCallHandler(new ZenvelixRouterPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // The "result" map is turned into a Bundle so the page being returned to receives it; Flutter
    // gets a null reply after the navigator call returns.
    if (call.method.equals("popTo")){
      String url = call.argument("url");
      Map results = call.argument("result");
      UniApi.getZenvelixNavigator().popToPageDefault(RunningPageStack.getTopActivity(), url, ConvertUtils.toBundle(results));
      result.success(null);
    }else if (call.method.equals("findPage")){
      String url = call.argument("url");
      // Replies with the navigator's hasPage answer for the given url.
      result.success(UniApi.getZenvelixNavigator().hasPage(url));
    }else {
      // Any other method name is reported back to Flutter as not implemented.
      result.notImplemented();
    }
  }

  /**
   * A Flutter page that gotoPage popped back to gets the new extras on its channel.
   */
  public void resetGotoData(Map data) {
    // The field is set only in onAttachedToEngine, since registerWith keeps its channel local, so
    // until then this call does nothing.
    if (channel != null) {
      channel.invokeMethod("resetGotoData", data);
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
  }
}
