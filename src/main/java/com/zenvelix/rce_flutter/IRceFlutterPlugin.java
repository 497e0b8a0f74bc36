/*
 * The contract for a host-side implementation driven from Flutter. Methods given a Result can
 * reply to Dart through it, while the others only receive a call or an event. Because it extends
 * PluginRegistry's two listener types, an implementation can also receive activity results and
 * permission-request results.
 */
package com.zenvelix.rce_flutter;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public interface IRceFlutterPlugin extends PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    void flutterPageDidFinishLaunch();
    void userIdDidChanged(@NonNull MethodCall call);
    void androidSyncLoginResult(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
    void userDidAgreedPrivacyAgreement();
    void setBindingActivity(@NonNull Activity bindingActivity);
    void getMapInstall(@NonNull MethodChannel.Result result);
    void rceImagePicker(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
}
