/*
 * Bridge plugin for badge nodes. Each of the three actions reads node_ids from the params, then
 * either registers a per-node listener with BadgeManager, queries the nodes or marks them, and
 * replies success echoing the id list. Listeners are kept in a map so each node is registered at
 * most once per plugin instance, and onDestroy unregisters them all.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = {"register_badge", "query_badge", "mark_badge"}, securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class BadgePlugin extends JsApiPlugin {
    // Keyed by node id, this holds the exact listener instance so onDestroy can hand the same
    // object back to unRegisterListener.
    Map<String, BadgeListener> listeners = new HashMap<>();

    // Duplicate ids, whether within one call or across calls, are skipped here.
    private void registerListener(String nodeId) {
        if (listeners.containsKey(nodeId)) {
            return;
        }

        BadgeListener listener = new BadgeListener() {

        };
        listeners.put(nodeId, listener);
        BadgeManager.getInstance().registerListener(nodeId, listener);
    }

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        List<String> ids = params.getJSONArray("node_ids").toJavaList(String.class);

        if ("register_badge".equals(action)) {
            for (String s : ids) {
                registerListener(s);
            }
            callBackContext.invokeSuccess("register_badge success: " + ids);
        } else if ("query_badge".equals(action)) {
            BadgeManager.getInstance().queryNode(ids.toArray(new String[0]));
            callBackContext.invokeSuccess("query_badge success: " + ids);
        } else if ("mark_badge".equals(action)) {
            BadgeManager.getInstance().markNode(ids.toArray(new String[0]));
            callBackContext.invokeSuccess("mark_badge success: " + ids);
        }

        // Returns true even for an action not listed above, in which case no reply is sent.
        return true;
    }

    @Override
    public void onDestroy() {
        for (String key : listeners.keySet()) {
            BadgeManager.getInstance().unRegisterListener(key, listeners.get(key));
        }
        listeners.clear();
    }
}
