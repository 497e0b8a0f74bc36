/*
 * Applies a master config fetched from a given URL for a debug bridge call and reports per-app
 * update results back to the page. The config is loaded on the calling thread; a null result fails
 * the call at once. Otherwise a full-task callback is registered that collects one JSON entry per
 * updated app and replies with them all when the update finishes; then a background task, holding
 * the ConfigManager class lock, applies the config only if it differs from the current one. An
 * unchanged config is answered directly with success. A throwable here is only logged and makes
 * execute return false.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.ConfigManagerImpl;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.download.FullTaskUpdateCallback;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_update_main_control", securityLevel = -1)
@AutoService(JsApiPlugin.class)
public class UpdateMainControlPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject data, final JsCallBackContext callbackContext) {
        try {
            final String url = data.getString("url");
            // Loading happens synchronously inside execute, before any background work is
            // scheduled.
            final MasterConfig masterConfig = ConfigManagerImpl.loadMasterConfig(url);
            if (null != masterConfig) {
                // The callback is registered before the apply task is submitted, so updates
                // reported while the new config is applied reach it.
                MonitorUtil.setFullTaskCallback(new FullTaskUpdateCallback() {

                    // Results accumulate in this callback instance; onFinish replies with
                    // everything gathered so far.
                    JSONArray results = new JSONArray();

                    @Override
                    public void onAppUpdated(String name, String version, boolean suc, String ecode) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", name);
                        // "from" holds the version passed with the update event; "ecode" is added
                        // only for failed updates.
                        obj.put("from", version);
                        obj.put("suc", suc);
                        if (!suc) {
                            obj.put("ecode", ecode);
                        }
                        results.add(obj);
                    }

                    @Override
                    public void onFinish() {
                        CallBackResult cr = new CallBackResult();
                        cr.putArray("apps", results);
                        callbackContext.replyResult(cr);
                    }
                });
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Locking on ConfigManager.class keeps apply, validate and enable as one
                        // step against other code that locks the same class.
                        synchronized (ConfigManager.class) {
                            ConfigManager manager = FCache.getConfigManager();
                            if (null != masterConfig) {
                                // For a changed config, apply, validate with the "scan" tag and
                                // enable run in that order, and this branch sends no reply itself;
                                // the reply comes from onFinish above.
                                if (!masterConfig.equals(manager.getMasterConfig())) {
                                    manager.applyConfig(masterConfig);
                                    manager.validate(masterConfig, "scan");
                                    manager.setEnabled(true);
                                } else {
                                    callbackContext.replySuccess();
                                }
                            } else {
                                callbackContext.invokeFailure("masterConfig == null");
                            }
                        }
                    }
                });
            } else {
                // The failure message here means a network error, since a null master config is
                // taken as a failed download.
                callbackContext.invokeFailure("网络错误");
            }
            return true;
        } catch (Throwable t) {
            UniApi.getLogger().e("UpdateMainControlPlugin", t.getMessage(), t);
        }

        return false;
    }
}
