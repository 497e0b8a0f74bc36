/*
 * Callbacks a registered listener receives as a TripFlutterPage is created, resumed, paused or
 * destroyed, or gets an activity result; each callback is passed the page itself.
 */
package com.taobao.trip.flutter.base;

import android.content.Intent;

/**
 * FlutterPage生命周期callback
 */
public interface TripFlutterPageLifecycleCallbacks {

    void onPageCreated(TripFlutterPage page);

    void onPageResumed(TripFlutterPage page);

    void onPagePaused(TripFlutterPage page);

    void onPageDestroyed(TripFlutterPage page);

    void onActivityResult(TripFlutterPage page, int requestCode, int resultCode, Intent data);

}
