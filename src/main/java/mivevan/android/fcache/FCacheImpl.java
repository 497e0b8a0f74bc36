/*
 * Serves cached web resources for a request by handing it to a fresh PackageManagerImpl built on
 * this instance's own copy of the configuration. Each request and response is also mirrored to an
 * optional DebugHelper. The constructor runs the one-time setup: when the shared configManager
 * reports an update, it checks all packages, merges the gray config into the global config and
 * sets the inherited initialized flag, and only then takes the copy. Both load paths refuse to
 * work until the flag is set and the copy exists.
 */
package mivevan.android.fcache;

import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.h5inspector.DebugHelper;

import java.util.HashMap;
import java.util.Map;

public class FCacheImpl extends FCache {

    private DebugHelper debugHelper;
    /**
     * Snapshot of the shared configManager, taken in the constructor. It stays null when
     * initialization has not succeeded, which makes load and loadAsync return early.
     */
    private ConfigManager configManager2;

    /**
     * Hands the same InputStream object to the debug WebResourceResponse, not a copy. A hit is
     * marked status 1 with "name:version", so package "home" version "3" gives "home:3". A null
     * response is marked status 0 with "NO_RESPONSE".
     */
    private void reportResponse(FCacheRequest request, FCacheResourceResponse resourceResponse) {
        if (debugHelper != null) {
            if (resourceResponse != null) {
                WebResourceResponse webResponse = new WebResourceResponse(resourceResponse.getMimeType(), resourceResponse.getEncoding(), resourceResponse.getInputStream());
                debugHelper.onResponse(request.getUrl(), webResponse);
                String status = String.format("%s:%s", resourceResponse.getCachePackageName(), resourceResponse.getCachePackageVersion());
                debugHelper.setResourceStatus(request.getUrl(), 1, status);
            } else {
                debugHelper.setResourceStatus(request.getUrl(), 0, "NO_RESPONSE");
            }
        }
    }

    /**
     * Only the Referer header is forwarded to the debug helper; other request fields are not
     * passed on.
     */
    private void reportRequest(FCacheRequest request) {
        if (debugHelper != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Referer", request.getReferer());
            WebResourceRequest webRequest = new WebResourceRequest(request.getUrl(), map);
            debugHelper.onRequest(request.getUrl(), webRequest);
        }
    }

    /**
     * Returns null and counts the URL as uninitialized when setup has not finished. Otherwise it
     * loads with no listener, and any LazyDownloadException reaches the caller.
     */
    @Override
    public FCacheResourceResponse load(FCacheRequest request) throws LazyDownloadException {
        if (!FCache.isInitialized() || null == configManager2) {
            MonitorUtil.countNoInitialize(request.getUrl());
            return null;
        }
        reportRequest(request);
        FCacheResourceResponse resourceResponse = createPackageManager().load(request, null);
        reportResponse(request, resourceResponse);
        return resourceResponse;
    }

    @Override
    public void loadAsync(FCacheRequest request, OnLoadListener listener) {
        // The listener, when given, gets the "no_initialize" error code with an empty message; the
        // call then returns without loading.
        if (!FCache.isInitialized() || null == configManager2) {
            MonitorUtil.countNoInitialize(request.getUrl());
            if (null != listener) {
                listener.onError("no_initialize", "");
            }
            return;
        }

        reportRequest(request);
        FCacheResourceResponse response = null;
        // The result is not returned to the caller, only reported to the debug helper. A
        // LazyDownloadException is logged and swallowed, so the response stays null and is
        // reported as NO_RESPONSE.
        try {
            response = createPackageManager().load(request, listener);
        } catch (LazyDownloadException e) {
            FLog.debug("load", "lazyload: " + e.getMessage());
        }
        reportResponse(request, response);
    }

    /**
     * Builds a new manager on every call, all sharing this instance's config snapshot.
     */
    public PackageManager createPackageManager() {
        return new PackageManagerImpl(configManager2);
    }

    private FCacheImpl(DebugHelper debugHelper) {
        try {
            // Setup only happens when needsUpdate(null) is true. If it is false, initialized stays
            // false and this instance gets no snapshot.
            if (!initialized.get()) {
                if (configManager.needsUpdate(null)) {
                    new PackageManagerImpl(configManager).checkAll();
                    ((ConfigManagerImpl)configManager).mergeGrayConfigToGlobalConfig();
                    initialized.set(true);
                    FLog.debug("initFCache", "init success");
                }
            }

            // Also takes the copy when an earlier instance already set the flag, so later
            // instances skip the package check.
            if (initialized.get()) {
                configManager2 = configManager.copy();
            }

            this.debugHelper = debugHelper;

        } catch (Throwable e) {
            // Any failure is logged and swallowed. The instance may then lack a snapshot, and lack
            // the debug helper if the error came before it was assigned.
            FLog.errorWithException("initFCache", e.getMessage(), e);
        }
    }

    /**
     * Registered as a Builder service. withDebugHelper enables request and response reporting;
     * build creates an instance without it.
     */
    @AutoService(Builder.class)
    @Singleton
    public static class FCacheBuilder implements Builder {

        @Override
        public FCache withDebugHelper(DebugHelper debugHelper) {
            return new FCacheImpl(debugHelper);
        }

        @Override
        public FCache build() {
            return new FCacheImpl(null);
        }
    }
}
