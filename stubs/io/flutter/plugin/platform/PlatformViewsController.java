// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewsController: keeps the view
// factories and builds a platform view when a Flutter page asks for one (createPlatformView, with
// creation arguments encoded by the factory's codec).
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    /** Set while the engine is attached to an activity (null before, as the page code checks). */
    private MethodChannel platformViewsChannel;

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context, BinaryMessenger messenger) {
        platformViewsChannel = new MethodChannel(messenger, "flutter/platform_views");
    }

    public void detach() {
        platformViewsChannel = null;
    }

    public PlatformView createPlatformView(Context context, String viewType, int viewId, ByteBuffer createArgs) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        Object args = createArgs == null ? null : factory.getCreateArgsCodec().decodeMessage(createArgs);
        PlatformView view = factory.create(context, viewId, args);
        views.put(viewId, view);
        return view;
    }

    public PlatformView getPlatformViewById(int viewId) {
        return views.get(viewId);
    }

    public void onDetachedFromJNI() {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).dispose();
        }
        views.clear();
    }
}
