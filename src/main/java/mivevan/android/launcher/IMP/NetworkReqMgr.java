/*
 * Turns OkHttpUtils callbacks for one task into plugin stream events, each a map holding the task
 * id plus one of error, success or progress, posted on the UI thread. It also keeps the request's
 * Call so cancel can stop it.
 */
package mivevan.android.launcher.IMP;

import com.zenvelix.cy_network_session.CyNetworkSessionPlugin;

import mivevan.android.launcher.network.OkHttpUtils;
import mivevan.android.launcher.utils.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NetworkReqMgr implements OkHttpUtils.ICallBack {
    private String taskId = null;
    /**
     * Set by onCallCreated; until then cancel does nothing.
     */
    private Call call = null;

    public NetworkReqMgr(String taskId) {
        this.taskId = taskId;
    }

    private void sendEvent(Object event) {
        ThreadManager.runOnUiThread(()->{
            CyNetworkSessionPlugin.sendEventToStream(event);
        });
    }

    @Override
    public void onError(Map error) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("taskId", taskId);
            map.put("error", error);
            this.sendEvent(map);
        } catch (Exception ex){
            this.sendEvent(null);
        }
    }

    @Override
    public void onSuccess(Map success) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("taskId", taskId);
            map.put("success", success);
            this.sendEvent(map);
        } catch (Exception ex){
            this.sendEvent(null);
        }
    }

    @Override
    public void onCallCreated(Call call) {
        this.call = call;
    }

    @Override
    public void onProgress2(double progress) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("taskId", taskId);
            // For progress 0.5 on task "2" the event is {taskId: "2", progress: 0.5}.
            map.put("progress", progress);
            this.sendEvent(map);
        } catch (Exception ex){
            this.sendEvent(null);
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
