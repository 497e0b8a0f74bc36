// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostPlugin: the engine plugin that joins
// the Dart router to the native one. On its channel "flutter_boost" the Dart side asks to open a page
// ("openPage": url, urlParams, exts, requestCode; handed to the app's INativeRouter) or to close one
// ("closePage": uniqueId, result; that page finishes with the result). getChannel() is the way back to the
// Dart router (Messages.FlutterRouterApi).
package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterBoostPlugin implements FlutterPlugin {
    public static final String CHANNEL = "flutter_boost";

    private final Platform platform;
    private final Messages.FlutterRouterApi routerApi;
    private MethodChannel channel;

    FlutterBoostPlugin(FlutterEngine engine, Platform platform) {
        this.platform = platform;
        this.routerApi = new Messages.FlutterRouterApi(engine.getDartExecutor());
    }

    public Messages.FlutterRouterApi getChannel() {
        return routerApi;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this::onMethodCall);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
    }

    @SuppressWarnings("unchecked")
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("openPage".equals(call.method)) {
            Map<String, Object> urlParams = call.argument("urlParams");
            Map<String, Object> exts = call.argument("exts");
            Integer requestCode = call.argument("requestCode");
            platform.openContainer(platform.getApplication(), (String) call.argument("url"),
                    urlParams != null ? urlParams : new HashMap<>(), requestCode != null ? requestCode : 0,
                    exts != null ? exts : new HashMap<>());
            result.success(true);
        } else if ("closePage".equals(call.method)) {
            FlutterBoost.Container container = FlutterBoost.instance().findContainer((String) call.argument("uniqueId"));
            if (container == null) {
                result.success(false);
                return;
            }
            container.finishContainer((Map<String, Object>) call.argument("result"));
            result.success(true);
        } else {
            result.notImplemented();
        }
    }
}
