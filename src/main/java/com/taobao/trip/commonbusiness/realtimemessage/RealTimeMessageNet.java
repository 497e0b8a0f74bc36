/*
 * Two entry points build the same mtop request type with different contents. request serves
 * rule-engine hits. It first checks the per-rule show limit, then packs rule id, UT args and SQL
 * result into extraParams and derives the spm from rule id and last action. requestWithSpm serves
 * python results and sends only a caller-given spm and UT args. Both track code 1002 as failure or
 * success and pass any parsed config on for display.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Static helpers that call the h5resources mtop API and hand the first returned config to
 * ZenvelixRealTimeMessageManager.
 */
public class RealTimeMessageNet {

    /**
     * 请求message接口，获取前端触达消息的内容
     *
     * @param context     上下文
     * @param ruleId      规则ID
     * @param realTimeBean 前端规则引擎的扫描结果
     */
    public static void request(Context context, String ruleId, final RealTimeDataBean realTimeBean) {
        // A missing bean or rule data is tracked as error 1001, and no request is sent.
        if (realTimeBean == null || realTimeBean.getRuleData() == null) {
            RealTimeTrackUtils.errorTrack("1001", null);
            return;
        }
        // Only rules with a showNumbers limit are counted. isOverShowCount also raises the rule's
        // count when it is under the limit. With showNumbers 2, the first two calls proceed (count
        // 0 to 1, then 1 to 2) and the third is blocked with error 1003. The count rises before
        // the network call, so a request that later fails still uses up a show.
        if (realTimeBean.getRuleData().showNumbers != null) {
            boolean isOverShowCount = ZenvelixRealTimeMessageManager.getInstance().isOverShowCount(ruleId, realTimeBean.getRuleData().showNumbers);
            if (isOverShowCount) {
                JSONObject params = new JSONObject();
                params.put("ruleId", ruleId);
                params.put("showNumber", realTimeBean.getRuleData().showNumbers);
                RealTimeTrackUtils.errorTrack("1003", params);
                return;
            }
        }
        RealTimeRequestExtraParams param = new RealTimeRequestExtraParams();
        param.ruleId = ruleId;
        // utArgs is parsed from the bean's argument JSON string, so it is embedded in extraParams
        // as an object, not as a quoted string.
        param.utArgs = JSON.parseObject(realTimeBean.getArgsJsonStr());
        param.sqlResult = realTimeBean.getRuleData();

        RealTimeMessageRequest request = new RealTimeMessageRequest();
        request.extraParams = JSON.toJSONString(param);
        // Rule id and last action spm joined by a dot. For example, ruleId r1 and lastActionSPM
        // a.b give r1.a.b, and a null lastActionSPM becomes the text null.
        request.spm = ruleId + "." + realTimeBean.getRuleData().lastActionSPM;

        FusionMessage fusionMessage = new MTopNetTaskMessage<>(request, RealTimeMessageResponse.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // Failure is tracked under 1002 with the error code, message and description.
                RealTimeTrackUtils.errorTrack("1002", String.valueOf(message.getErrorCode()), message.getErrorMsg(), message.getErrorDesp());
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // Success is tracked as soon as the call finishes, before the response type is
                // checked.
                RealTimeTrackUtils.successTrack("1002");
                if (message != null && message.getResponseData() instanceof RealTimeMessageResponse) {
                    RealTimeMessageResponse response = (RealTimeMessageResponse) message.getResponseData();
                    // A missing data object, an empty result list or an unparsable config yields
                    // null, which execute ignores.
                    RealTimeMessageModel realTimeMessageModel = response.getData() != null ? response.getData().getRealTimeConfig() : null;
                    ZenvelixRealTimeMessageManager.getInstance().execute(realTimeMessageModel);
                }
            }
        });
        FusionBus.getInstance(context).sendMessage(fusionMessage);
    }

    /**
     * 请求message接口，获取前端触达消息的内容（客户端有data为前端spm的宽表数据,进行传递）
     *
     * @param context     上下文
     * @param spm      spm
     * @param utArgs UT参数
     */
    public static void requestWithSpm(Context context, String spm, JSONObject utArgs) {
        // An empty spm returns silently, without tracking an error.
        if (TextUtils.isEmpty(spm)) {
            return;
        }

        RealTimeMessageRequest request = new RealTimeMessageRequest();
        JSONObject extraParams = new JSONObject();
        // Unlike request, extraParams carries only the UT args, and no show-count check is made.
        extraParams.put("utArgs", utArgs);
        request.extraParams = extraParams.toJSONString();
        request.spm = spm;

        FusionMessage fusionMessage = new MTopNetTaskMessage<>(request, RealTimeMessageResponse.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                RealTimeTrackUtils.errorTrack("1002", String.valueOf(message.getErrorCode()), message.getErrorMsg(), message.getErrorDesp());
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                RealTimeTrackUtils.successTrack("1002");
                if (message != null && message.getResponseData() instanceof RealTimeMessageResponse) {
                    RealTimeMessageResponse response = (RealTimeMessageResponse) message.getResponseData();
                    RealTimeMessageModel realTimeMessageModel = response.getData() != null ? response.getData().getRealTimeConfig() : null;
                    ZenvelixRealTimeMessageManager.getInstance().execute(realTimeMessageModel);
                }
            }
        });
        FusionBus.getInstance(context).sendMessage(fusionMessage);
    }

    /**
     * Request body: the upper-case fields carry the API name, version and session and ecode flags.
     * channelType is fixed, and spm and extraParams are filled per call.
     */
    private static class RealTimeMessageRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.operate.h5resources";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;

        public String channelType = "LX";
        public String spm;
        public String extraParams;
    }

    /**
     * Response wrapper whose getData returns the typed data field, so callers can reach
     * getRealTimeConfig.
     */
    private static class RealTimeMessageResponse extends BaseOutDo {
        public RealTimeResponseData data;

        @Override
        public RealTimeResponseData getData() {
            return data;
        }
    }

    private static class RealTimeResponseData implements Serializable {

        private static final long serialVersionUID = 6507132798557024609L;
        private List<RealTimeResponseItem> result;

        /**
         * Uses only the first result item. A null or empty list, or a config string that fails to
         * parse, returns null.
         */
        public RealTimeMessageModel getRealTimeConfig() {
            try {
                if (result != null && result.size() > 0) {
                    RealTimeResponseItem item = result.get(0);
                    return JSON.parseObject(item.config, RealTimeMessageModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public List<RealTimeResponseItem> getResult() {
            return result;
        }

        public void setResult(List<RealTimeResponseItem> result) {
            this.result = result;
        }
    }

    /**
     * One result entry, whose config is a JSON string for RealTimeMessageModel.
     */
    private static class RealTimeResponseItem implements Serializable {
        private static final long serialVersionUID = -8529393778861514889L;
        private String config;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }
    }
}
