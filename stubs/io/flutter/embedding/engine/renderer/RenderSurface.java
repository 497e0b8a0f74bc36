// Stand-in for the Flutter engine's io.flutter.embedding.engine.renderer.RenderSurface: a view that shows
// a renderer's frames.
package io.flutter.embedding.engine.renderer;

public interface RenderSurface {
    FlutterRenderer getAttachedRenderer();

    void attachToRenderer(FlutterRenderer renderer);

    void detachFromRenderer();
}
