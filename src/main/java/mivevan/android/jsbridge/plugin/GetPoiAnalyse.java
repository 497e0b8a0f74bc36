package mivevan.android.jsbridge.plugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取剪贴板的poi信息
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "get_poi_analyse", securityLevel = 2)
public class GetPoiAnalyse extends JsApiPlugin {

    /**
     * 用剪贴板文案请求poi解析结果
     */
    public void queryPoiAnalyse(final String text, FusionCallBack callBack) {
        // The request is built before the message because the message is constructed around it.
        final Request request = new Request();
        request.text = text;
        MTopNetTaskMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {

            private static final long serialVersionUID = -1291525783951437706L;

            @Override
            public Object convertToNeedObject(Object o) {
                // Unwraps the mtop Response so that getResponseData() in the callback holds the
                // inner data JSONObject. Any other type goes through the default conversion.
                if (o instanceof Response) {
                    return ((Response) o).getData();
                }
                return super.convertToNeedObject(o);
            }
        };
        message.setFusionCallBack(callBack);
        message.setTimeouts(2000);
        FusionBus.getInstance(mContext).sendMessage(message);
    }

    @Override
    protected boolean execute(String action, final JSONObject param, final JsCallBackContext context) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Error codes: no clip or no items gives -1, a clip that is not plain text gives -2, a
        // network failure gives -3, and an unparseable reply gives -4. Only the first clip item is
        // read.
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = clipboard.getPrimaryClip();
                try {
                    if (clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        final CharSequence clipText = item.getText();
                        queryPoiAnalyse(clipText.toString(), new FusionCallBack() {
                            @Override
                            public void onFinish(FusionMessage fusionMessage) {
                                super.onFinish(fusionMessage);
                                // A reply that is not a JSONObject, or any exception while reading
                                // its fields, falls through to -4.
                                if (fusionMessage.getResponseData() instanceof JSONObject) {
                                    try {
                                        JSONObject backObj = (JSONObject) fusionMessage.getResponseData();
                                        JSONObject resultData = new com.alibaba.fastjson.JSONObject();
                                        resultData.put("clipboardData", clipText.toString());
                                        // A missing isJumpResult reads as false.
                                        resultData.put("jumpResult", backObj.getBooleanValue("isJumpResult"));
                                        resultData.put("linkTitle", backObj.getString("title"));
                                        resultData.put("linkImage", backObj.getString("img"));
                                        context.successWithData(resultData.toJSONString());
                                        return;
                                    } catch (Exception e) {
                                        UniApi.getLogger().error("GetPoiAnalyse", e);
                                    }
                                }
                                context.error("-4", "返回数据解析失败");

                            }

                            @Override
                            public void onFailed(FusionMessage fusionMessage) {
                                super.onFailed(fusionMessage);
                                context.error("-3", "网络错误");
                            }
                        });
                    } else {
                        context.error("-1", "没有任何剪贴板内容");
                    }
                } catch (Exception e) {
                    UniApi.getLogger().error("GetPoiAnalyse", e);
                }
            } else {
                context.error("-2", "不支持的剪贴板格式");
            }
        } else {
            context.error("-1", "没有任何剪贴板内容");
        }
        // This returns true on every path. The result reaches JS only through context, often after
        // the network call finishes.
        return true;
    }

    //-------------------------下面是网络请求的请求体和响应体-------------------------------

    public static class Request implements IMTOPDataObject {

        /**
         * API_NAME and VERSION select the mtop endpoint. The other public fields carry the request
         * values.
         */
        public String API_NAME = "mtop.alitrip.tripwjourprod.jourplannew.paste.query";
        public String VERSION = "1.0";

        public String text;
        public boolean isJudgeUrlIdentify = true;

    }

    /**
     * data is kept as a raw JSONObject so the caller reads fields by name.
     */
    public static class Response extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
