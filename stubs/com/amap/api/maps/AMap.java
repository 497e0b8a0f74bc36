/* Stand-in for the AMap map SDK (outside code, not rebuilt here): the map of a MapView; its screenshot is the view drawn into a bitmap. */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class AMap {
    private final MapView view;

    AMap(MapView view) {
        this.view = view;
    }

    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
