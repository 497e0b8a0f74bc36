/*
 * The contract a host app implements and installs with CyNetworkSessionPlugin.setCyNetworkIMP; the
 * plugin returns straight after delegating, so replying to the result is left to the
 * implementation.
 */
package com.zenvelix.cy_network_session;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface ICyNetworkSessionPlugin {
    void apiRequest(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
    void fileUpload(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
    void cancelFileUpload(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
}
