// Stand-in for the UI kit's com.taobao.uikit.extend.feature.view.TUrlImageView: an image view that loads a
// URL through its ImageLoadFeature (Phenix: local files and assets decode, a remote URL fails as offline).
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.view.TImageView;

public class TUrlImageView extends TImageView {
    private ImageLoadFeature mImageLoadFeature;

    public TUrlImageView(Context context) {
        super(context);
        init();
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mImageLoadFeature = new ImageLoadFeature();
        mImageLoadFeature.constructor(getContext(), null, 0);
        addFeature(mImageLoadFeature);
    }

    /** Image loads follow the views themselves here; the call only keeps the start's order. */
    public static void registerActivityCallback(Application application) {
    }

    private ImageLoadFeature feature() {
        ImageLoadFeature feature = (ImageLoadFeature) findFeature(ImageLoadFeature.class);
        return feature != null ? feature : mImageLoadFeature;
    }

    public void setImageUrl(String url) {
        feature().setImageUrl(url);
    }

    public void setImageUrl(String url, PhenixOptions options) {
        feature().setImageUrl(url, options);
    }

    public String getImageUrl() {
        return feature().getImageUrl();
    }

    public void setSkipAutoSize(boolean skipAutoSize) {
        feature().setSkipAutoSize(skipAutoSize);
    }

    public void setPlaceHoldImageResId(int resId) {
        feature().setPlaceHoldImageResId(resId);
    }

    public void setErrorImageResId(int resId) {
        feature().setErrorImageResId(resId);
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        feature().setPlaceHoldForeground(drawable);
    }

    public void setFadeIn(boolean fadeIn) {
        feature().setFadeIn(fadeIn);
    }

    public void setAutoRelease(boolean autoRelease) {
        feature().setAutoRelease(autoRelease);
    }

    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        return feature().succListener(listener);
    }

    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        return feature().failListener(listener);
    }
}
