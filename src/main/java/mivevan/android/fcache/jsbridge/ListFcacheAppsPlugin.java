/*
 * Lists every app in the loaded packages config for a debug bridge call, with the version that
 * applies, whether that package is present locally and, if so, its file tree. Each app becomes one
 * JSON object, and all of them are sent back in one reply under "apps". Any throwable during the
 * walk logs, turns into a failure callback with its message, and makes execute return false.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManager;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_list_fcache_apps", securityLevel = -1)
@AutoService(JsApiPlugin.class)
public class ListFcacheAppsPlugin extends JsApiPlugin {
    private static final String TAG = "ListFcacheAppsPlugin";

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        JSONArray apps = null;
        try {
            apps = new JSONArray();
            // Apps come from the config manager's current packages config, so the call needs
            // FCache to have a config manager loaded, otherwise the throwable path below handles
            // it.
            for (PackagesConfig.App app : FCache.getConfigManager().getPackagesConfig().apps) {
                String name = app.n;
                String version = app.v;
                // The override version app.appMatch.v is used only when appMatch exists and its
                // appv range matches; otherwise the app's base version app.v stays in use for both
                // the presence check and the tree.
                if (null != app.appMatch && PackageManager.isVersionInRange(app.appMatch.appv)) {
                    version = app.appMatch.v;
                }
                boolean status = PackageManager.isPackageExists(name, version, app.type);
                JSONObject obj = new JSONObject();
                obj.put("name", name);
                obj.put("version", version);
                // Status is sent as 1 or 0 rather than a boolean, and "files" is added only for
                // packages that exist, so absent packages carry just name, version and status.
                obj.put("status", status ? 1 : 0);
                if (status) {
                    obj.put("files", PackageManagerImpl.getPackageTree(name, version, app.type));
                }
                apps.add(obj);
            }

            // The whole list is logged as one JSON string before replying.
            FLog.debug(TAG, apps.toJSONString());
            CallBackResult cr = new CallBackResult();
            cr.putArray("apps", apps);
            callbackContext.replyResult(cr);
            return true;
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t.getMessage(), t);
            callbackContext.invokeFailure(t.getMessage());
        }
        return false;
    }

}
