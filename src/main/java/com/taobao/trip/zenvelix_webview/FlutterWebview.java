/*
 * Wraps a TripWebview as a Flutter platform view and links it to Dart over a per-view
 * MethodChannel. Page start and finish events, listed JS bridge calls, and synchronous calls from
 * page script through the `flutterMethodChannel` interface are all posted to the main thread and
 * sent to Dart on that channel. Dart's replies go back to the page through the bridge's
 * JsCallbacks, or as the return value of `call`. The constructor wires every hook before it loads
 * the URL. `dispose` destroys the view and clears the field that the factory's lifecycle callbacks
 * null-check.
 */
package com.taobao.trip.zenvelix_webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;

import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;
import java.util.concurrent.ExecutionException;

import java9.util.concurrent.CompletableFuture;

public class FlutterWebview implements PlatformView, MethodChannel.MethodCallHandler {
  TripWebview webview;
  MethodChannel channel;
  /**
   * Every channel call made from the web view's callbacks is posted through this handler, so it
   * runs on the main looper whatever thread reported the event.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());

  public FlutterWebview(Context context, String url, BinaryMessenger messenger, int viewId, String containerId, String injectJS, List<String> registerBridges, Boolean backgroundTransparent) {
    this.webview = new TripWebview(context);
    this.webview.setCustomInjectScript(injectJS);
    // Both events send a fastjson string with a single `url` key as the argument of the channel
    // method of the same name.
    this.webview.setLoadStateAdapter(new ILoadStateAdapter() {
      @Override
      public void onPageFinished(WebView webView, final String pageUrl) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            JSONObject params = new JSONObject();
            params.put("url", pageUrl);
            channel.invokeMethod("onPageFinished", params.toJSONString());
          }
        });
      }

      @Override
      public void onPageStarted(WebView webView, final String pageUrl, Bitmap ico) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            JSONObject params = new JSONObject();
            params.put("url", pageUrl);
            channel.invokeMethod("onPageStarted", params.toJSONString());
          }
        });
      }
    });
    // Exposes this object's `call` method to page script under the name `flutterMethodChannel`. It
    // is registered on every view, whether or not any bridges were listed.
    this.webview.addJavascriptInterface(this, "flutterMethodChannel");
    // With a null or empty bridge list, no method callback is set here.
    if (registerBridges != null && registerBridges.size() > 0) {
      this.webview.getJsBridgeManager().setMethodCallback(new MethodCallback() {
        @Override
        public boolean handle(final String method, final JSONObject args, final JsCallback onSuccess, final JsCallback onError) {
          // Registered bridges are forwarded to Flutter over the channel.
          if (registerBridges.contains(method)) {
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                // Bridge args are sent as a JSON string. A null success reaches the page as "{}"
                // and any other value as its toString(). An error becomes a JSON object with
                // errorCode and errorMsg. A notImplemented reply calls neither JsCallback.
                channel.invokeMethod(method, args.toJSONString(), new Result() {
                  @Override
                  public void success(@Nullable Object result) {
                    onSuccess.onResult(result != null ? result.toString() : "{}");
                  }

                  @Override
                  public void error(String errorCode, String errorMessage, Object errorDetails) {
                    JSONObject result = new JSONObject();
                    result.put("errorCode", errorCode);
                    result.put("errorMsg", errorMessage);
                    onError.onResult(result.toJSONString());
                  }

                  @Override
                  public void notImplemented() {

                  }
                });
              }
            });
            // Returns false for a method it forwarded and true for any other one; the forwarded
            // reply arrives later through onSuccess or onError.
            return false;
          }
          return true;
        }
      });
    }
    // The runnables above read `channel` when they run, not when they are built, so assigning it
    // after the hooks still gives them this channel. With viewId 3 and containerId "abc" the name
    // is "zenvelix_webview_channel_3_abc", and a null containerId gives
    // "zenvelix_webview_channel_3_null".
    channel = new MethodChannel(messenger, String.format("zenvelix_webview_channel_%d_%s", viewId, containerId));
    channel.setMethodCallHandler(this);
    // A null flag counts as false and leaves the view's default background.
    if (backgroundTransparent != null && backgroundTransparent) {
      this.webview.setTransparent(true);
    }
    // Loading comes last, so the hooks and the channel are in place before the first page event.
    this.webview.loadUrl(url);
  }

  /**
   * Page script calls call(method, args) and gets Dart's reply as a string. An error or
   * notImplemented reply completes the future exceptionally, so get() throws, the exception is
   * logged and null is returned. The page therefore sees null both for a null reply and for any
   * failure.
   */
  @JavascriptInterface
  @com.uc.webview.export.JavascriptInterface
  public String call(String method, String args) {
    try {
      // Blocks the calling JS thread until Flutter answers on the main thread.
      CompletableFuture<Object> future = new CompletableFuture();
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          channel.invokeMethod(method, args, new Result() {
            @Override
            public void success(@Nullable Object result) {
              future.complete(result);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
              future.completeExceptionally(new ExecutionException(new Exception(errorMessage)));
            }

            @Override
            public void notImplemented() {
              future.completeExceptionally(new ExecutionException(new Exception("notImplemented")));
            }
          });
        }
      });
      // get() has no timeout; the page thread waits until one of the three Result methods has run.
      Object result = future.get();
      return result != null ? result.toString() : null;
    } catch (Exception e) {
      LogHelper.e("FlutterWebview", "postMessage", e);
      return null;
    }
  }

  @Override
  public void dispose() {
    // Setting the field to null makes the factory's lifecycle callbacks skip this view, because
    // they check webview.webview before using it.
    this.webview.destroy();
    this.webview = null;
  }

  /**
   * After dispose this returns null.
   */
  @Override
  public View getView() {
    return this.webview;
  }

  /**
   * Calls from Dart on the per-view channel are neither acted on nor answered. View controls go
   * through the plugin's shared channel, keyed by container id.
   */
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {

  }

  @Override
  public void onFlutterViewAttached(View flutterView) {
    PlatformView.super.onFlutterViewAttached(flutterView);
  }

  @Override
  public void onFlutterViewDetached() {
    PlatformView.super.onFlutterViewDetached();
  }

  @Override
  public void onInputConnectionLocked() {
    PlatformView.super.onInputConnectionLocked();
  }

  @Override
  public void onInputConnectionUnlocked() {
    PlatformView.super.onInputConnectionUnlocked();
  }

}
