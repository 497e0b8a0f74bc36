/*
 * Keeps one method channel on the FlutterBoost engine for the flutter_container connection. A
 * finish call from Flutter is forwarded to the single registered finish listener, and the Android
 * back key is sent to Flutter as onBackPressed.
 */
package com.taobao.trip.flutter.utils;

import androidx.annotation.Nullable;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodChannelManager {


    private static MethodChannelManager mInstance;

    private MethodChannel methodChannel;

    private static final String CONNECTION_CHANNEL = "com.taobao.trip/flutter_container";

    public static MethodChannelManager getInstance() {
        if (mInstance == null) {
            mInstance = new MethodChannelManager();
        }

        return mInstance;
    }

    private MethodChannelManager() {
        // The channel exists only if the engine is running when getInstance is first called.
        // Otherwise methodChannel stays null for this instance, and onBackPressed does nothing.
        initMethodChannel();
    }

    private void initMethodChannel() {
        if (FlutterBoost.instance().getEngine() != null) {
            methodChannel = new MethodChannel(
                    FlutterBoost.instance().getEngine().getDartExecutor(),
                    CONNECTION_CHANNEL);

            methodChannel.setMethodCallHandler((methodCall, result) -> handleMethodCall(methodCall, result));
        }

    }

    /**
     * MethodCall 响应
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only finish is acted on; every other method name is ignored.
        if (call.method.equals("finish")) {
            if (finishListener != null) {
                finishListener.finishActivity();
            }
        }
    }

    public void onBackPressed() {
        // android 返回键
        if (methodChannel != null) {
            methodChannel.invokeMethod("onBackPressed", null);
        }

    }


    @Nullable
    private OnActivityFinishListener finishListener;

    public void removeFinishActivityListener(OnActivityFinishListener listener) {
        // Clears the listener only when the given one is the current one, so a page removing
        // itself cannot drop a listener that a newer page has set.
        if (finishListener != null && finishListener == listener) {
            finishListener = null;
        }
    }

    public interface OnActivityFinishListener {
        void finishActivity();
    }

    public void setFinishActivityListener(OnActivityFinishListener listener) {
        // Replaces any earlier listener, because only one is held.
        finishListener = listener;
    }

}
