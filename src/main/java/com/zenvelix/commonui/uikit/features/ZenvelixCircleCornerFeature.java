package com.zenvelix.commonui.uikit.features;

import android.content.Context;
import android.util.AttributeSet;

/** Rounds the host into a capsule: each corner's radius is half the host's height. */
public class ZenvelixCircleCornerFeature extends RoundFeature {
    @Override
    public void constructor(Context context, AttributeSet attributeSet, int defStyle) {
        super.constructor(context, attributeSet, defStyle);
        setRadius(0.5f, 0.5f, 0.5f, 0.5f);
    }
}
