/*
 * Starts real-time messaging once the app has launched. execute registers two config-center
 * listeners and the python-result broadcast. Rule-engine config text goes to RealTimeRuleManager,
 * and each rule hit it reports becomes a RealTimeMessageNet.request call. Behavior-event config is
 * parsed into a BrModel, which registers one python callback per matching scene, and each python
 * result becomes a RealTimeMessageNet.requestWithSpm call. Errors along both paths are caught and
 * then logged or tracked, not rethrown.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.IRealTimePythonCallback;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;
import com.taobao.trip.common.app.realtimedata.RealTimePythonResultManager;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleManager;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrEventRuleModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrTaskItemModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrTaskModel;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class RealTimeInitWork extends AppLaunchedCallback {

    private static final String TAG = "RealTimeInitWork";

    /**
     * Only filter items whose bizType equals this value get a python callback in initRealTimeRule.
     */
    private static final String KEY_FLAG_REALTIME = "dolphin";

    /**
     * Listener for the rule-engine config. Any Throwable from handling it is caught here and
     * tracked as error 1001 with no message details.
     */
    private ConfigUpdateCallback callback = new ConfigUpdateCallback() {
        @Override
        public void update(String s) {
            try {
                handleRuleConfig(s);
            } catch (Throwable e) {
                trackError(null);
            }
        }
    };

    /**
     * Listener for the behavior-event config. initRealTimeRule catches its own errors, so nothing
     * is caught here.
     */
    private ConfigUpdateCallback brCallback = new ConfigUpdateCallback() {
        @Override
        public void update(String s) {
            initRealTimeRule(s);
        }
    };

    /**
     * Walks the rules, then each rule's taskArray, then each task's filter. It skips null lists,
     * null rules, null filter items and tasks with an empty pythonName. For example, take a task
     * with pythonName "p" and two filter items: {bizType KEY_FLAG_REALTIME, scene "a"} and
     * {bizType other, scene "b"}. It leads to a single registerPythonCallback2("a", "p"). An
     * exception is printed and ends the walk, and callbacks registered before it are not undone
     * here.
     */
    private void initRealTimeRule(String s) {
        try {
            BrModel brModel = JSON.parseObject(s, BrModel.class);
            UniApi.getLogger().w(TAG, "initRealTimeRule " + JSON.toJSONString(brModel));
            if (brModel == null) return;
            List<BrEventRuleModel> ruleModelList = brModel.ruleModelList;
            if (ruleModelList == null) return;
            for (BrEventRuleModel ruleModel : ruleModelList) {
                if (ruleModel == null) continue;
                List<BrTaskModel> taskArray = ruleModel.taskArray;
                if (taskArray == null) continue;
                for (BrTaskModel taskModel : taskArray) {
                    String pythonName = taskModel.pythonName;
                    if (TextUtils.isEmpty(pythonName)) continue;
                    List<BrTaskItemModel> filter = taskModel.filter;
                    if (filter == null) continue;
                    for (BrTaskItemModel brTaskItemModel : filter) {
                        if (brTaskItemModel == null || !TextUtils.equals(KEY_FLAG_REALTIME, brTaskItemModel.bizType))
                            continue;
                        registerPythonCallback2(brTaskItemModel.scene, pythonName);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析规则引擎的配置信息，并且请求message接口在APP内触达消息
     * @param config 规则引擎的配置信息
     */
    private void handleRuleConfig(String config) {
        // An empty config returns before clean(), so whatever RealTimeRuleManager already holds is
        // left as it is.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // clean() runs before every addSqlRuleConfig, so each non-empty update starts from a
        // cleaned manager instead of stacking on the previous config.
        RealTimeRuleManager.getInstance().clean();
        RealTimeRuleManager.getInstance().addSqlRuleConfig(config, new IRealTimeDataCallBack() {
            @Override
            public void onFinish(String ruleId, RealTimeDataBean bean) {
                // Each rule hit becomes one message request carrying the rule id and its scan
                // result.
                requestMessage(ruleId, bean);
            }

            @Override
            public void onFailed(FusionMessage message) {
                trackError(message);
            }
        });
    }

    /**
     * 调用mtop接口触达消息
     */
    private void requestMessage(String ruleId, RealTimeDataBean bean) {
        try {
            // Any Throwable from building or sending the request is swallowed, so the rule-manager
            // callback is not interrupted.
            RealTimeMessageNet.request(StaticContext.getContext(), ruleId, bean);
        } catch (Throwable e) {

        }
    }

    /**
     * A null message tracks error 1001 with no details. Otherwise the same code is sent with the
     * failed message's error code, message and description. Errors from tracking itself are
     * swallowed.
     */
    private void trackError(FusionMessage message) {
        try {
            if (message == null) {
                RealTimeTrackUtils.errorTrack("1001", null);
            } else {
                RealTimeTrackUtils.errorTrack("1001", String.valueOf(message.getErrorCode()), message.getErrorMsg(), message.getErrorDesp());
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void execute(Context context) {
        // The rule-engine config (key message) and the behavior-event config (key BHREvents) each
        // get their own listener, and updates arrive later through callback and brCallback.
        UniApi.getConfigCenter().addConfigUpdateListener("zenvelix_realtime_recommend_config","message", "", callback);
        UniApi.getConfigCenter().addConfigUpdateListener("zenvelix_behaviR_event_new_config","BHREvents", "",brCallback);
        // The callbacks added in registerPythonCallback2 are held by this same shared manager.
        RealTimePythonResultManager.getInstance().registerBroadcast();
    }

    /**
     * 处理spm请求
     */
    private void handleSpmRequest(String json) {
        // Expects a JSON object with an spm string and a utArgs object. requestWithSpm drops the
        // call when spm is missing or empty, and any parse error is logged.
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            String spm = jsonObject.getString("spm");
            JSONObject utArgs = jsonObject.getJSONObject("utArgs");
            RealTimeMessageNet.requestWithSpm(StaticContext.getContext(), spm, utArgs);
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

    private void registerPythonCallback2(final String scene, final String pythonName) {
        // Both scene and pythonName must be non-empty. Otherwise only a log line is written and
        // nothing is registered.
        if (!TextUtils.isEmpty(scene) &&
                !TextUtils.isEmpty(pythonName)) {
            UniApi.getLogger().w(TAG, "registerPythonCallback scene " + scene + " pythonName " + pythonName);
            RealTimePythonResultManager.getInstance().registerPythonCallback(scene, pythonName, new IRealTimePythonCallback() {
                @Override
                public void onFinish(String scene, String pythonName, String jsonResult) {
                    UniApi.getLogger().w(TAG, "requestWithSpm scene " + scene + " pythonName " + pythonName);
                    handleSpmRequest(jsonResult);
                }

                @Override
                public void onFailed(String statusCode, String statusMsg) {
                    UniApi.getLogger().w(TAG, "onFailed scene " + scene + " pythonName " + pythonName + " " +
                            "statusCode " + statusCode + " statusMsg " + statusMsg);
                    // Python failures are tracked as error 1001 without the status code or
                    // message, which appear only in the log line above.
                    trackError(null);
                }
            });
        } else {
            UniApi.getLogger().w(TAG, "registerPythonCallback empty");
        }
    }
}
