package mivevan.android.appcompat.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast with a custom view (UIHelper sets the view, duration and gravity).
 */
public class ZenvelixToast extends Toast {
    public ZenvelixToast(Context context) {
        super(context);
    }
}
