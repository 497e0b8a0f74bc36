/* Stand-in for the AR scan SDK's camera view (outside code): a surface that the current AR context's
 * camera previews into. */
package com.tmall.android.arscan.windvane;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WVARCameraView extends SurfaceView implements SurfaceHolder.Callback {

    public WVARCameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        WVARContext context = WVARContext.getInstance();
        if (context != null) {
            context.getCamera().setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        WVARContext context = WVARContext.getInstance();
        if (context != null) {
            context.getCamera().setPreviewDisplay(null);
        }
    }
}
