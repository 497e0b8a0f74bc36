/*
 * ScrollView built on a ContextWrapperEdgeEffect around the given context, with no vertical
 * scrollbar and its edge-effect color routed to that wrapper.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EdgeEffectScrollView extends ScrollView {
    public EdgeEffectScrollView(Context context) {
        this(context, null);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextWrapperEdgeEffect(context), attrs, defStyle);
        initScrollView();
    }

    private void initScrollView() {
        int c = android.R.color.transparent;
        setEdgeEffectColor(c);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * getContext returns the wrapper passed to super, which is what makes the cast hold. The
     * constructor passes android.R.color.transparent, which is a resource id.
     */
    @Override
    public void setEdgeEffectColor(int color) {
        ((ContextWrapperEdgeEffect) getContext()).setEdgeEffectColor(color);
    }
}
