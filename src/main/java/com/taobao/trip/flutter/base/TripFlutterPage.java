/*
 * Contract for a Flutter page that exposes its JS bridge and accepts lifecycle callback
 * registrations.
 */
package com.taobao.trip.flutter.base;

import mivevan.android.jsbridge.SimpleJsBridge;

public interface TripFlutterPage {

    SimpleJsBridge getJsBridge();

    void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks flutterPageLifecycleCallbacks);
}
