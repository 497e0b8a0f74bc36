// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterSurfaceView: the surface a
// FlutterView shows its renderer on.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.RenderSurface;

public class FlutterSurfaceView extends SurfaceView implements RenderSurface {
    private FlutterRenderer flutterRenderer;

    public FlutterSurfaceView(Context context) {
        super(context);
    }

    @Override
    public FlutterRenderer getAttachedRenderer() {
        return flutterRenderer;
    }

    @Override
    public void attachToRenderer(FlutterRenderer renderer) {
        this.flutterRenderer = renderer;
    }

    @Override
    public void detachFromRenderer() {
        this.flutterRenderer = null;
    }
}
