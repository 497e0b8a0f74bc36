/*
 * Callback contract for load events: a configured app loaded, a resource served from an app
 * package, or an error for a URL with its message.
 */
package mivevan.android.fcache.listener;

import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.config.PackagesConfig;

public interface OnLoadListener {

    public void onAppLoaded(PackagesConfig.App app);

    public void onResourceLoaded(PackagesConfig.App app, FCacheResourceResponse response);

    public void onError(String url, String errorMessage);
}
