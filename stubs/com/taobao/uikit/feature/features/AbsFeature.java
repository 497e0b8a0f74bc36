// Stand-in for the UI kit's com.taobao.uikit.feature.features.AbsFeature: a behaviour added to a host view
// (see FeatureList); a feature that implements the callback interfaces is called around the host's
// drawing and layout.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T mHost;

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }

    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);
}
