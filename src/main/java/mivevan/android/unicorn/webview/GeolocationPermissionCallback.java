/*
 * Bridges the result of a location permission request back to a page's geolocation prompt. A grant
 * answers the stored callback with allow; a denial first shows the denied-permissions dialog.
 */
package mivevan.android.unicorn.webview;

import com.uc.webview.export.GeolocationPermissions;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

class GeolocationPermissionCallback implements PermissionsHelper.PermissionCallbacks {
    final GeolocationPermissions.Callback callback;
    final String origin;

    GeolocationPermissionCallback(TripWebChromeClient client, GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionsHelper.showDeniedPermissionsDialog(perms, true, new GeolocationPromptListener(this));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Allows the origin without retaining the decision, so the next prompt asks again.
        callback.invoke(origin, true, false);
    }
}
