// Stand-in for com.taobao.phenix.intf.event.SuccPhenixEvent (outside image loader): a loaded image.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent {
    private final String url;
    private final BitmapDrawable drawable;
    private final boolean intermediate;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean intermediate) {
        this.url = url;
        this.drawable = drawable;
        this.intermediate = intermediate;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public boolean isIntermediate() {
        return intermediate;
    }

    @Override
    public String toString() {
        return "loaded " + url;
    }
}
