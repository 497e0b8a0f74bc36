/*
 * Handles a click on the denied-permissions dialog by refusing the pending geolocation callback,
 * not retained, using the origin held by this$0.
 */
package mivevan.android.unicorn.webview;

import android.content.DialogInterface;

class GeolocationPromptListener implements DialogInterface.OnClickListener {
    final GeolocationPermissionCallback this$0;

    GeolocationPromptListener(GeolocationPermissionCallback this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this$0.callback.invoke(this$0.origin, false, false);
    }
}
