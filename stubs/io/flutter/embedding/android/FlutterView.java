// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterView: the view of a Flutter page.
// It holds its render surface and the viewport metrics it hands to the attached engine's renderer;
// nothing draws into it (no Dart code runs), so the page shows as a plain area.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.RenderSurface;

public class FlutterView extends FrameLayout {
    private final RenderSurface renderSurface;
    private final FlutterRenderer.ViewportMetrics viewportMetrics = new FlutterRenderer.ViewportMetrics();
    private FlutterEngine flutterEngine;

    public enum RenderMode {
        surface,
        texture,
        image
    }

    public enum TransparencyMode {
        opaque,
        transparent
    }

    public FlutterView(Context context) {
        super(context);
        FlutterSurfaceView surfaceView = new FlutterSurfaceView(context);
        renderSurface = surfaceView;
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewportMetrics.devicePixelRatio = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewportMetrics.width = width;
        viewportMetrics.height = height;
        if (flutterEngine != null) {
            flutterEngine.getRenderer().setViewportMetrics(viewportMetrics);
        }
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine != null) {
            detachFromFlutterEngine();
        }
        flutterEngine = engine;
        renderSurface.attachToRenderer(engine.getRenderer());
        engine.getRenderer().setViewportMetrics(viewportMetrics);
    }

    public void detachFromFlutterEngine() {
        renderSurface.detachFromRenderer();
        flutterEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
