// Stand-in for FlutterBoost (com.idlefish.flutterboost.FlutterBoost), which shares one Flutter engine
// among the app's Flutter pages. instance() gives the one instance; init(Platform) sets it up
// from the ConfigBuilder's settings; getEngine() gives the engine (the io.flutter stand-in,
// created with the app's plugins on first use, or at once when the builder asks for IMMEDIATELY);
// getPlugin() gives the FlutterBoostPlugin that joins the Dart router to the native one. The open pages
// (containers) are kept by unique id so that a page closed from the Dart side finishes.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;
    private FlutterBoostPlugin plugin;
    private final Map<String, Container> containers = new ConcurrentHashMap<>();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Sets FlutterBoost up; the engine starts now when the builder said IMMEDIATELY. */
    public void init(Platform platform) {
        this.platform = platform;
        if (platform.whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            getEngine();
        }
    }

    public Platform platform() {
        return platform;
    }

    /** The shared engine; null until init(Platform) has run. */
    public synchronized FlutterEngine getEngine() {
        if (engine == null && platform != null) {
            BoostLifecycleListener listener = platform.lifecycleListener;
            if (listener != null) {
                listener.beforeCreateEngine();
            }
            String[] args = platform.shellArgs == null ? new String[0] : platform.shellArgs.toArray(new String[0]);
            engine = new FlutterEngine(platform.application, args, true);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
            plugin = new FlutterBoostPlugin(engine, platform);
            engine.getPlugins().add(plugin);
            if (listener != null) {
                listener.onEngineCreated();
                listener.onPluginsRegistered();
            }
        }
        return engine;
    }

    public FlutterBoostPlugin getPlugin() {
        getEngine();
        return plugin;
    }

    public void addContainer(String uniqueId, Container container) {
        containers.put(uniqueId, container);
    }

    public void removeContainer(String uniqueId) {
        containers.remove(uniqueId);
    }

    Container findContainer(String uniqueId) {
        return uniqueId == null ? null : containers.get(uniqueId);
    }

    /** A page that shows a Flutter route: an activity or a fragment. */
    public interface Container {
        void finishContainer(Map<String, Object> result);
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();

        void onEngineDestroy();
    }

    public static class ConfigBuilder {
        /** The engine starts when a Flutter page first needs it. */
        public static int FLUTTER_ACTIVITY_CREATED = 0;
        /** The engine starts as soon as FlutterBoost is set up. */
        public static int IMMEDIATELY = 1;

        private final Application application;
        private final INativeRouter router;
        private boolean debug;
        private int whenEngineStart = FLUTTER_ACTIVITY_CREATED;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private List<String> shellArgs;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder shellArgs(List<String> shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(application, router, debug, whenEngineStart, renderMode, shellArgs, lifecycleListener);
        }
    }
}
