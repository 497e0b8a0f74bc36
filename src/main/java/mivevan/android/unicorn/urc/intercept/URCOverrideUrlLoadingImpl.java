/*
 * When a TripWebview is about to load a URL, looks up that URL's cache manifest and attaches it to
 * the view. URCFilterImpl caches resources only for views that have a manifest.
 */
package mivevan.android.unicorn.urc.intercept;

import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.webview.TripWebviewClient;

@Singleton
@AutoService(TripWebviewClient.URCOverrideUrlLoading.class)
public class URCOverrideUrlLoadingImpl implements TripWebviewClient.URCOverrideUrlLoading {

    @Override
    public void onOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        if (webview instanceof TripWebview) {
            TripWebview trip = (TripWebview) webview;
            String url = request.getUrl().toString();
            CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
            // A URL without a manifest leaves any manifest set earlier on the view in place.
            if (manifest != null) {
                trip.setManifest(manifest);
            }
        }
    }
}
