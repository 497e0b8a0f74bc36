// Stand-in for the root view of one rendered template of the outside dynamic-template engine (DinamicX): a FrameLayout.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

public class DXRootView extends FrameLayout {
    public DXRootView(Context context) {
        super(context);
    }
}
