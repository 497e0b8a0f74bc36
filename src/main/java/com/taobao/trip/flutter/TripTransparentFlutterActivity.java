/*
 * Variant of TripFlutterActivity with a transparent container background. In surface render mode,
 * after the base onCreate has built the Flutter view, it reads the private renderSurface field and
 * sets the surface's pixel format to transparent, so content below can show through.
 */
package com.taobao.trip.flutter;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import mivevan.android.common.utils.ReflectionUtils;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.RenderSurface;

public class TripTransparentFlutterActivity extends TripFlutterActivity {
    @Override
    protected BoostFlutterActivity.BackgroundMode getBackgroundMode() {
        return BoostFlutterActivity.BackgroundMode.transparent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only surface mode is adjusted; texture mode needs no pixel format change here.
        if (getRenderMode() == FlutterView.RenderMode.surface) {
            RenderSurface renderSurface  = (RenderSurface)ReflectionUtils.getFieldValue(getFlutterView(), "renderSurface");
            if(renderSurface instanceof  FlutterSurfaceView){
                SurfaceHolder holder =  ((FlutterSurfaceView)renderSurface).getHolder();
                holder.setFormat(PixelFormat.TRANSPARENT);
            }
        }
    }
}
