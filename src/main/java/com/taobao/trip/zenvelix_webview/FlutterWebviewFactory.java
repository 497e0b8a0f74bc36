/*
 * Builds a native web view for each Flutter platform-view request from a creation-argument map and
 * records it in a shared static map keyed by the container's unique id. When the matching Flutter
 * page is a FlutterFragment, the page's resume, pause, destroy and activity-result events are
 * forwarded to the inner web view. Entries leave the map only on that page's destruction.
 */
package com.taobao.trip.zenvelix_webview;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterWebviewFactory extends PlatformViewFactory {
  /**
   * Static, so it is shared by every factory instance; a second create with the same uniqueId
   * replaces the earlier entry, and a null uniqueId is stored under the null key.
   */
  static Map<String, FlutterWebview> webviews = new HashMap<>();

  private BinaryMessenger messenger;

  public FlutterWebviewFactory(BinaryMessenger messenger) {
    // StandardMessageCodec decodes the Dart-side creation params, which is how a Dart map arrives
    // here as a java.util.Map.
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
  }

  @Override
  public PlatformView create(Context context, final int i, Object args) {
    if (args instanceof Map) {
      Map<String, Object> params = (Map<String, Object>) args;
      String uniqueId = (String) params.get("__container_uniqueId_key__");
      String injectJS = (String) params.get("__injectJS__");
      Object cacheRegisterBridges = params.get("__registerBridges__");
      // A non-List value, or a missing one, becomes null rather than failing the cast.
      List<String> registerBridges = cacheRegisterBridges instanceof List ? (List<String>) cacheRegisterBridges : null;
      String url = (String) params.get("url");
      Boolean backgroundTransparent = (Boolean) params.get("__backgroundTransparent__");
      Context finalContext = context instanceof MutableContextWrapper ? ((MutableContextWrapper) context).getBaseContext() : context;
      FlutterWebview webview = new FlutterWebview(finalContext, url, messenger, i, uniqueId, injectJS, registerBridges, backgroundTransparent);
      webviews.put(uniqueId, webview);

      TripFlutterPage page = TripFlutterPageMap.getPageMap().get(uniqueId);
      // Pages that are not a FlutterFragment get no callbacks, so their web view never receives
      // lifecycle calls and is never removed from the map here.
      if (page instanceof FlutterFragment) {
        page.registerFlutterPageLifecycleCallbacks(new TripFlutterPageLifecycleCallbacks() {
          @Override
          public void onPageResumed(TripFlutterPage flutterActivity) {
            if (webview != null && webview.webview != null) {
              webview.webview.onResume();
            }
          }

          @Override
          public void onPageDestroyed(TripFlutterPage flutterActivity) {
            if (webview != null && webview.webview != null) {
              webview.webview.destroy();
              // The map entry is removed only when the inner web view is non-null.
              webviews.remove(uniqueId);
            }
          }

          @Override
          public void onPagePaused(TripFlutterPage flutterActivity) {
            if (webview != null && webview.webview != null) {
              webview.webview.onPause();
            }
          }

          @Override
          public void onPageCreated(TripFlutterPage flutterActivity) {
          }

          @Override
          public void onActivityResult(TripFlutterPage flutterActivity, int requestCode, int resultCode, Intent data) {
            if (webview != null && webview.webview != null) {
              webview.webview.onActivityResult(requestCode, resultCode, data);
            }
          }
        });
      }

      return webview;
    }
    // Non-Map creation arguments produce no view at all.
    return null;
  }
}
