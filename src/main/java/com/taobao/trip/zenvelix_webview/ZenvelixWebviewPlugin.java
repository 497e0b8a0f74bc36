/*
 * Registers the `zenvelix_flutter_webview` view factory and a shared `zenvelix_webview_plugin`
 * channel when attached to an engine. Each call on that channel names its view by the
 * `__container_uniqueId_key__` argument, which is looked up in FlutterWebviewFactory.webviews, so
 * the factory must have created that view first. Every handler answers with error code "-1" when
 * no view is found. Otherwise it runs the navigation or script action on the TripWebview and
 * replies.
 */
package com.taobao.trip.zenvelix_webview;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;

public class ZenvelixWebviewPlugin implements FlutterPlugin, MethodCallHandler {

  /**
   * The field is static, so a later engine attach replaces it, and all plugin instances share
   * whichever channel was set last.
   */
  static MethodChannel channel;

  private void handleBack(MethodCall call, Result result) {
    // A missing argument gives a null id, which finds a view only if one was registered under a
    // null id.
    String containerlId = call.argument("__container_uniqueId_key__");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      flutterWebview.webview.back();
      result.success(null);
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  private void handleCanGoBack(MethodCall call, Result result) {
    String containerlId = call.argument("__container_uniqueId_key__");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      // Replies with a Boolean, encoded by the channel's standard codec.
      result.success(flutterWebview.webview.canGoBack());
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  private void handleEvaluateJavascript(MethodCall call, Result result) {
    String containerlId = call.argument("__container_uniqueId_key__");
    String code = call.argument("code");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      // The reply is sent from the callback, so Dart waits for the script's result string rather
      // than only for the call to start.
      flutterWebview.webview.evaluateJavascript(code, new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
          result.success(value);
        }
      });
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  private void handleGetUrl(MethodCall call, Result result) {
    String containerlId = call.argument("__container_uniqueId_key__");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      result.success(flutterWebview.webview.getUrl());
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  private void handleReload(MethodCall call, Result result) {
    String containerlId = call.argument("__container_uniqueId_key__");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      flutterWebview.webview.reload();
      result.success(null);
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  private void handleLoadUrl(MethodCall call, Result result) {
    String containerlId = call.argument("__container_uniqueId_key__");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      String url = call.argument("url");
      // Headers may be absent; null is then passed on with the URL.
      Map<String, String> headers = call.argument("headers");
      flutterWebview.webview.loadUrl(url, headers);
      result.success(null);
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  private void handleStopLoading(MethodCall call, Result result) {
    String containerlId = call.argument("__container_uniqueId_key__");
    FlutterWebview flutterWebview = FlutterWebviewFactory.webviews.get(containerlId);
    if (flutterWebview != null) {
      flutterWebview.webview.stopLoading();
      result.success(null);
    } else {
      result.error("-1", "flutterWebview == null", null);
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_webview_plugin");
    // The factory gets the same messenger, so each view's own channel lives on this engine too.
    channel.setMethodCallHandler(this);
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("zenvelix_flutter_webview", new FlutterWebviewFactory(flutterPluginBinding.getBinaryMessenger()));
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // Logs every call with its raw arguments before dispatch.
    UniApi.getLogger().d(ZenvelixWebviewPlugin.class.getSimpleName(), String.format("onMethodCall(%s, %s)", call.method, call.arguments));
    switch (call.method) {
      // The Dart name reloadUrl loads a new URL with headers, while reload re-requests the current
      // page.
      case "reloadUrl":
        handleLoadUrl(call, result);
        break;
      case "back":
        handleBack(call, result);
        break;
      case "canGoBack":
        handleCanGoBack(call, result);
        break;
      case "eval":
        handleEvaluateJavascript(call, result);
        break;
      case "getUrl":
        handleGetUrl(call, result);
        break;
      case "reload":
        handleReload(call, result);
        break;
      case "stopLoading":
        handleStopLoading(call, result);
        break;
      // close only acknowledges the call; it leaves the view and its map entry in place.
      case "close":
        result.success(null);
        break;
      // Any other method name is reported back as not implemented.
      default:
        result.notImplemented();
        break;
    }
  }

  /**
   * Nothing is released here, and the static channel keeps this handler.
   */
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

  }
}
