// Stand-in for the container engine's card frame (outside DinamicX container): when the engine's root views
// are enabled, each rendered template sits in one of these, so that overlays can be laid over the card.
package com.taobao.android.container;

import android.content.Context;
import android.widget.FrameLayout;

public class DXCRootView extends FrameLayout {
    public DXCRootView(Context context) {
        super(context);
    }
}
