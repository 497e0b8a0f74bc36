// Stand-in for FlutterBoost's com.idlefish.flutterboost.interfaces.INativeRouter: the app's router that
// FlutterBoost asks to open a page that a Flutter page navigates to.
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
