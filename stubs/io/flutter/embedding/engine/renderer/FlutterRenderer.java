// Stand-in for the Flutter engine's io.flutter.embedding.engine.renderer.FlutterRenderer: holds the viewport
// metrics the page sets. No Dart code draws here, so there is never a frame to capture (getBitmap is null).
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {
    private ViewportMetrics viewportMetrics = new ViewportMetrics();

    public void setViewportMetrics(ViewportMetrics viewportMetrics) {
        this.viewportMetrics = viewportMetrics;
    }

    public ViewportMetrics getViewportMetrics() {
        return viewportMetrics;
    }

    public Bitmap getBitmap() {
        return null;
    }

    public static final class ViewportMetrics {
        public float devicePixelRatio = 1.0f;
        public int width = 0;
        public int height = 0;
        public int viewPaddingTop = 0;
        public int viewPaddingRight = 0;
        public int viewPaddingBottom = 0;
        public int viewPaddingLeft = 0;
        public int viewInsetTop = 0;
        public int viewInsetRight = 0;
        public int viewInsetBottom = 0;
        public int viewInsetLeft = 0;
        public int systemGestureInsetTop = 0;
        public int systemGestureInsetRight = 0;
        public int systemGestureInsetBottom = 0;
        public int systemGestureInsetLeft = 0;
        public int physicalTouchSlop = -1;
    }
}
