/*
 * Flutter plugin on the "rce_flutter" method channel. It sends Flutter method calls to a handler
 * registered with setPluginHandler and lets native code push events back to Flutter. All of its
 * state is static, so every plugin instance shares the handler, the channel, the ready flag and
 * the pending push payload. A push notification's route is kept in pendingPushData until Flutter
 * reports "flutterPageDidFinishLaunch", and is then sent once. setPluginHandler must run before
 * the plugin attaches to an activity. Otherwise the null handler's exception is caught and only
 * printed.
 */
package mivevan.android.launcher.IMP;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RceFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {


    /**
     * Set by setPluginHandler and cleared when the plugin detaches from the engine. While it is
     * null, onMethodCall answers every call with notImplemented.
     */
    private static IRceFlutterPlugin pluginHandler;
    /**
     * Null before the plugin attaches to the engine and after it detaches. While it is null,
     * sendToFlutter drops messages silently.
     */
    private static MethodChannel channel;
    private static boolean flutterReady = false;
    /**
     * Holds at most one undelivered route payload. A newer push replaces an older one that has not
     * been sent yet.
     */
    private static Map<String, String> pendingPushData;

    /**
     * Passing null parses nothing new and only flushes a payload that arrived before Flutter was
     * ready.
     */
    private static void onFlutterPageReady() {
        flutterReady = true;
        handlePushMessage(null);
    }

    public static void sendToFlutter(String method, @Nullable Object arguments) {
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    /**
     * After this call, push data is held again until Flutter next reports that its page has
     * launched.
     */
    public static void setFlutterNotReady() {
        flutterReady = false;
    }

    /**
     * For example, with Flutter ready, the input {"url":"/orders"} sends the map callid=route,
     * type=PushNotification, url=/orders through "callFromNative" and clears it. Malformed JSON or
     * a missing "url" key throws. The exception is caught and logged, and any earlier pending
     * payload is left unchanged.
     */
    public static void handlePushMessage(String pushEventData) {
        try {
            JSONObject jsonObject = null;
            if (pushEventData != null) {
                Log.i("FlutterCarPlugin", "getPushExtraData: " + pushEventData);
                jsonObject = new JSONObject(pushEventData);
            }

            if (jsonObject != null) {
                final String routeUrl = jsonObject.getString("url");
                pendingPushData = new HashMap<String, String>() {{
                    put("callid", "route");
                    put("type", "PushNotification");
                    put("url", routeUrl);
                }};
            }

            // Pending push data is delivered only once the Flutter page has launched
            if (flutterReady && pendingPushData != null) {
                sendToFlutter("callFromNative", pendingPushData);
                // Clearing after the send means each payload reaches Flutter only once.
                pendingPushData = null;
            }
        } catch (Exception e) {
            Log.e("FlutterCarPlugin", "flutterPushHandler push msg Exception: " + e);
        }
    }

    public static void setPluginHandler(IRceFlutterPlugin handler) {
        pluginHandler = handler;
    }

    /**
     * Gives the handler the current activity and registers it for activity results and permission
     * results, so the handler receives those callbacks directly.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        try {
            pluginHandler.setActivity(binding.getActivity());
            binding.addActivityResultListener(pluginHandler);
            binding.addRequestPermissionsResultListener(pluginHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The Dart side must open a channel with this same name to reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "rce_flutter");
        channel.setMethodCallHandler(this);
    }

    @Override
    @Deprecated
    public void onDetachedFromActivity() {
        try {
            // Null tells the handler that no activity is bound, as the interface describes for
            // unbinding.
            pluginHandler.setActivity(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is treated like a full detach.
        // onReattachedToActivityForConfigChanges then binds the new activity again.
        onDetachedFromActivity();
    }

    @Override
    @Deprecated
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler and the channel are cleared. flutterReady and pendingPushData keep
        // their values across engine detach.
        pluginHandler = null;
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Even getPlatformVersion, which needs no handler, is refused until a handler is
        // registered.
        if (pluginHandler == null) {
            result.notImplemented();
            return;
        }
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("imagePicker")) {
            pluginHandler.pickImage(call, result);
        } else if (call.method.equals("userIdDidChanged")) {
            pluginHandler.handleUserIdChanged(call);
        } else if (call.method.equals("flutterPageDidFinishLaunch")) {
            // Marks Flutter as ready and delivers any push route that was buffered before it.
            onFlutterPageReady();
        } else if (call.method.equals("mapInstallList")) {
            pluginHandler.handleMapInstallList(result);
        } else if (call.method.equals("userDidAgreedPrivacyAgreement")) {
            pluginHandler.onPrivacyAgreed();
        } else if (call.method.equals("androidSyncLoginResult")) {
            pluginHandler.syncLoginResult(call, result);
        } else if (call.method.equals("getVideoFirstFrame")) {
            pluginHandler.getVideoFirstFrame(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    @Deprecated
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }
}
