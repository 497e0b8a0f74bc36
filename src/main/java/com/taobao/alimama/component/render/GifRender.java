package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.phenix.animate.AnimatedImageDrawable;

/**
 * Shows an image that may be animated. It fetches gifUrl with fetchImage(true) and routes either
 * callback, a static bitmap or an AnimatedImageDrawable, into the same centered ImageView.
 * Completion is reported only when the result code is 1.
 */
public class GifRender extends AbsComponentRender {
    private ImageView imgView;

    @Override
    public void renderView(Context context, JSONObject model, final OnRenderListener listener) {
        imgView = new ImageView(mContext);
        // FIT_CENTER keeps the aspect ratio within layoutParams, unlike the stretched FIT_XY image
        // in BaseImageTagRender.
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setLayoutParams(this.layoutParams);
        String gifUrl = model.getString("gifUrl");
        new ComponentImgDownloader.Builder(this.namespace, gifUrl)
                .setImageConfig(this.adConfig.bitmapTargetWidth, this.adConfig.bitmapTargetHeight, this.adConfig, pid)
                .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void fetchComplete(Bitmap bitmap, int code) {
                        if (code == 1) {
                            imgView.setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onRenderComplete(viewIndex, imgView, getViewId());
                            }
                        }
                    }

                    @Override
                    public void fetchGifComplete(AnimatedImageDrawable drawable, int code) {
                        // A code other than 1 leaves the listener uncalled, so no view is
                        // delivered for this component.
                        if (code == 1) {
                            imgView.setImageDrawable(drawable);
                            if (listener != null) {
                                listener.onRenderComplete(viewIndex, imgView, getViewId());
                            }
                        }
                    }
                }).build().fetchImage(true);
    }
}
