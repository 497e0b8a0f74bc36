/*
 * Fetches cookies from a server API through the mtop network layer and passes them to
 * JsBridgeUtils.syncCookies. execute wraps a GetAlipayCookiesRequest in an MTopNetTaskMessage that
 * converts a GetAlipayCookiesResponse into its GetAlipayCookiesBean. It dispatches the message on
 * the FusionBus and returns true before any result arrives. The JS reply is sent only from the
 * FusionCallBack, on finish or on failure.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@JsApiMetaData(method = "sync_alipay_cookie", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class SyncAlipayCookie extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject parms, JsCallBackContext context) {
        GetAlipayCookiesRequest requestObj = new GetAlipayCookiesRequest();
        FusionMessage fusionMessage = new MTopNetTaskMessage<GetAlipayCookiesRequest>(requestObj, GetAlipayCookiesResponse.class) {

            @Override
            public Object convertToNeedObject(Object data) {
                // onFinish casts the response data to GetAlipayCookiesBean, which matches what
                // this conversion returns. Any other type converts to null, which onFinish reports
                // as failure.
                if (data instanceof GetAlipayCookiesResponse) {
                    return ((GetAlipayCookiesResponse) data).getData();
                }
                return null;
            }
        };

        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                //此处获取返回数据
                GetAlipayCookiesBean response = (GetAlipayCookiesBean) msg.getResponseData();
                UniApi.getLogger().d("GetAlipayCookiesResponse", "SyncAlipayCookie.onFinish:" + JSON.toJSONString(response));
                // A missing response or a null cookies array fails with a fixed message. An empty
                // array still goes to syncCookies and replies success.
                if (response == null || response.cookies == null) {
                    context.invokeFailure("response == null");
                    return;
                }
                JsBridgeUtils.syncCookies(mContext, response.cookies);
                context.replySuccess();
            }

            @Override
            public void onFailed(FusionMessage msg) {
                //此处获取错误码和错误信息
                Object res = msg.getResponseData();
                // When there is no response data, the error message and code are packed into a
                // CallBackResult so that JS still gets a failure string.
                if (res == null) {
                    CallBackResult result = new CallBackResult();
                    result.putString("errorMsg", msg.getErrorMsg());
                    result.put("errorCode", msg.getErrorCode());
                    res = result;
                }
                UniApi.getLogger().d("GetAlipayCookiesResponse", "SyncAlipayCookie.onFailed:" + res);
                context.invokeFailure(res.toString());
            }
        });
        // Dispatch uses the context from StaticContext, while the cookie sync in onFinish uses the
        // plugin's mContext.
        FusionBus.getInstance(StaticContext.getContext()).dispatch(fusionMessage);
        return true;
    }

    public static class GetAlipayCookiesRequest implements IMTOPDataObject {
        /**
         * Request object passed as-is to MTopNetTaskMessage. Its public field values name the API
         * and version and set whether a session and ecode are needed.
         */
        public String API_NAME = "com.taobao.mtop.login.getAlipayCookies";

        public String VERSION = "1.0";

        public boolean NEED_SESSION = true;

        public boolean NEED_ECODE = true;
    }

    /**
     * Response class handed to the message. getData exposes the bean that convertToNeedObject
     * unwraps.
     */
    public static class GetAlipayCookiesResponse extends BaseOutDo implements IMTOPDataObject {
        private GetAlipayCookiesBean data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(GetAlipayCookiesBean data) {
            this.data = data;
        }
    }

    public static class GetAlipayCookiesBean {
        public String[] cookies;
    }


}
