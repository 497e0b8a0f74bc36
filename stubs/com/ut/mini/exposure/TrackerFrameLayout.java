// Stand-in for com.ut.mini.exposure.TrackerFrameLayout (outside user-tracking SDK): the frame that the tracker puts around a page to watch exposures; here a plain FrameLayout.
package com.ut.mini.exposure;

import android.content.Context;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {
    public TrackerFrameLayout(Context context) {
        super(context);
    }
}
