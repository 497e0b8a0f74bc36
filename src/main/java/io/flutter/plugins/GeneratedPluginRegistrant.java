package io.flutter.plugins;

import android.util.Log;

import com.zenvelix.cy_network_session.CyNetworkSessionPlugin;
import com.zenvelix.rce_flutter.RceFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plugins, attached to each engine when it is created (the engine looks this class up
 * by name). Written by hand: the tool that generates it runs with the Dart project, which is not here.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new RceFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin rce_flutter, com.zenvelix.rce_flutter.RceFlutterPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new CyNetworkSessionPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin cy_network_session, com.zenvelix.cy_network_session.CyNetworkSessionPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.taobao.trip.zenvelix_router.ZenvelixRouterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin zenvelix_router, com.taobao.trip.zenvelix_router.ZenvelixRouterPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.taobao.trip.zenvelix_usertrack.ZenvelixUsertrackPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin zenvelix_usertrack, com.taobao.trip.zenvelix_usertrack.ZenvelixUsertrackPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.taobao.trip.zenvelix_login.ZenvelixLoginPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin zenvelix_login, com.taobao.trip.zenvelix_login.ZenvelixLoginPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.taobao.trip.fbridge.FbridgePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin fbridge, com.taobao.trip.fbridge.FbridgePlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.taobao.trip.zenvelix_webview.ZenvelixWebviewPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin zenvelix_webview, com.taobao.trip.zenvelix_webview.ZenvelixWebviewPlugin", e);
        }
    }
}
