// Stand-in for com.taobao.phenix.intf.event.SuccPhenixEvent (outside image loader): a loaded image.
// f() and h() are getDrawable() and isIntermediate() as some callers name them.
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

    public BitmapDrawable f() {
        return getDrawable();
    }

    public boolean isIntermediate() {
        return intermediate;
    }

    public boolean h() {
        return isIntermediate();
    }

    @Override
    public String toString() {
        return "loaded " + url;
    }
}
