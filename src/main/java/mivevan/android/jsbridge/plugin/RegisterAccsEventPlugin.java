package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.util.AccsMessageManager;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "accs_event_manager", securityLevel = 2)
public class RegisterAccsEventPlugin extends JsApiPlugin {

    /**
     * A single map is shared by every registered event. Its "data" entry is overwritten on each
     * delivery, and the same instance is handed to sendEvent.
     */
    private Map<String, String> eventData = new HashMap<>();

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // This is the only path that returns false.
        if (params == null) {
            context.paramError();
            return false;
        }

        // An "action" key in params overrides the action passed in by the bridge.
        if (params.containsKey("action")) {
            action = params.getString("action");
        }

        String bizName = "";
        if (params.containsKey("biz_name")) {
            bizName = params.getString("biz_name");
        }

        // isSticky defaults to true when absent. bizName defaults to empty, which register
        // rejects.
        boolean isSticky = true;
        if (params.containsKey("is_sticky")) {
            isSticky = params.getBoolean("is_sticky");
        }

        String eventId = null;
        if (params.containsKey("event_id")) {
            eventId = params.getString("event_id");
        }

        UniApi.getLogger().info("AccsMessageManager", "RegisterAccsEventPlugin -> registerEvent bizName=" + bizName + ", isSticky=" + isSticky + ", eventId=" + eventId);

        // An empty or unrecognised action sends no callback.
        if (!TextUtils.isEmpty(action)) {
            CallBackResult result = new CallBackResult();
            result.addData("isSuccess", true);
            if ("register".equals(action)) {
                if (!TextUtils.isEmpty(bizName)) {
                    // Each delivery is forwarded to Flutter under the eventId supplied with the
                    // content.
                    AccsMessageManager.getInstance().registerEvent(bizName, isSticky, eventId, new AccsMessageManager.Callback() {
                        @Override
                        public void onContent(String eventId, String content) {
                            UniApi.getLogger().debug("AccsMessageManager", "RegisterAccsEventPlugin -> 回调事件，eventId=" + eventId + ", content=" + content);
                            eventData.put("data", content);
                            FlutterUtil.sendEvent("", eventId, eventData);
                        }
                    });
                    context.successWithResult(result);
                } else {
                    context.paramError();
                }
            } else if ("unregister".equals(action)) {
                // unregister needs no bizName, and eventId may be null here.
                AccsMessageManager.getInstance().unregisterEvent(eventId);
                context.successWithResult(result);
            }
        }

        return true;
    }
}
