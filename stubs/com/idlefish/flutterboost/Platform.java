// Stand-in for FlutterBoost's com.idlefish.flutterboost.Platform: the settings that
// FlutterBoost.ConfigBuilder builds (application, native router, render mode, engine arguments,
// when the engine starts, lifecycle listener), and the way in to the app's router.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public class Platform {
    final Application application;
    final INativeRouter router;
    final boolean debug;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final List<String> shellArgs;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router, boolean debug, int whenEngineStart,
             FlutterView.RenderMode renderMode, List<String> shellArgs, FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.router = router;
        this.debug = debug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.shellArgs = shellArgs;
        this.lifecycleListener = lifecycleListener;
    }

    public Application getApplication() {
        return application;
    }

    public FlutterView.RenderMode renderMode() {
        return renderMode;
    }

    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
        if (router != null) {
            router.openContainer(context, url, urlParams, requestCode, exts);
        }
    }
}
