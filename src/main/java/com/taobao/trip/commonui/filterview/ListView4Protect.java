/*
 * A ListView whose layoutChildren catches any Exception thrown during layout and logs it as a
 * warning under the tag StackTrace instead of letting it propagate; the constructors pass straight
 * through to ListView.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

public class ListView4Protect extends ListView {

    public ListView4Protect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListView4Protect(Context context) {
        super(context);
    }

    public ListView4Protect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
            Log.w("StackTrace",e);
        }
    }
}
