/*
 * Animated loading indicator built on GifView, where the mode picks which drawable it plays. Both
 * constructors start in BIG.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvelix.rseller2.R;

public class BaseLoadingView extends GifView {

    public enum LoadingMode {

        BIG,
        SMALL,
        DARK
    }

    private LoadingMode loadingMode;

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingMode(LoadingMode.BIG);
    }

    public BaseLoadingView(Context context) {
        super(context);
        setLoadingMode(LoadingMode.BIG);
    }

    /**
     * BIG plays the large thin animation. DARK, SMALL and a null mode all fall to the same
     * loading_tiny resource, so those modes differ only in the stored field.
     */
    public void setLoadingMode(LoadingMode loadingMode) {
        this.loadingMode = loadingMode;
        if (this.loadingMode == LoadingMode.BIG) {
            setMovieResource(R.drawable.loading_large_thin_74x74);
        } else if (this.loadingMode == LoadingMode.DARK) {
            setMovieResource(R.drawable.loading_tiny);
        } else {
            setMovieResource(R.drawable.loading_tiny);
        }
    }

}
