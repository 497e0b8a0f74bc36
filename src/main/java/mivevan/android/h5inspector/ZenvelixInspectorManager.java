/*
 * Process-wide entry point for finding inspector helpers by page hash, activity or web view.
 * getInstance resolves the implementation through GetIt on first use and keeps it in a static
 * field. When GetIt returns null, it substitutes a manager whose lookups all return null. Callers
 * therefore never get a null manager but must still handle null helpers.
 */
package mivevan.android.h5inspector;

import android.app.Activity;

import com.uc.webview.export.WebView;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

public abstract class ZenvelixInspectorManager {

    private static ZenvelixInspectorManager instance;

    public static ZenvelixInspectorManager getInstance() {
        if (instance == null) {
            instance = GetIt.getInstance(ZenvelixInspectorManager.class);
            if (instance == null) {
                // no implementation registered: fall back to a no-op manager
                instance = new ZenvelixInspectorManager() {
                    @Override
                    public DebugHelper getHelperByHash(int hashCode) {
                        return null;
                    }

                    @Override
                    public DebugHelper getActivityHelper(Activity activity) {
                        return null;
                    }

                    @Override
                    public DebugHelper getWebViewHelper(WebView view) {
                        return null;
                    }
                };
            }
        }

        return instance;
    }

    public abstract DebugHelper getHelperByHash(int hashCode);

    public abstract DebugHelper getActivityHelper(Activity activity);

    public abstract DebugHelper getWebViewHelper(WebView view);

    public static boolean isDebugEnabled(){
        // True for a debuggable build or when the environment param printLog parses as true,
        // ignoring case; a missing param parses as false.
        return EnvironUtils.isDebuggable() || Boolean.parseBoolean(UniApi.getEnvironment().getParam("printLog"));
    }
}
