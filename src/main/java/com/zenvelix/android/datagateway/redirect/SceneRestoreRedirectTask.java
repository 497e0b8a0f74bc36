/*
 * Scene-restore task for home resume. It sends the launcher-type scene-restore request and reports
 * a redirect holding the returned restoreUrl. It reports no redirect when the call fails, the url
 * is empty, or parsing throws. redirectNewPage later opens an http url directly, or, for a url
 * starting "taobaotravel", the page named by its "url" query parameter.
 */
package com.zenvelix.android.datagateway.redirect;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.datagateway.net.SceneRestoreNet;
import com.zenvelix.android.datagateway.utils.GatewayTrackUtils;
import com.zenvelix.android.datagateway.utils.IntentParserUtils;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class SceneRestoreRedirectTask extends BaseRedirectTask {
    
    @Override
    public void executeTask(Context context,@NonNull final RedirectTaskCallback onRedirectTaskCallback) {
        SceneRestoreNet.requestByLauncher(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                GatewayTrackUtils.trackRemoteRouterFail(message.getErrorMsg());
                onRedirectTaskCallback.onNeedNotRedirect();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);

                try {
                    // If the response data is not a JSONObject, no callback is made at all. The
                    // strategy then waits out its five-second latch for this task.
                    if (message.getResponseData() instanceof JSONObject) {
                        JSONObject responseData = (JSONObject) message.getResponseData();
                        String restoreUrl = responseData.getJSONObject("data").getString("restoreUrl");
                        if(TextUtils.isEmpty(restoreUrl)){
                            onRedirectTaskCallback.onNeedNotRedirect();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("restoreUrl", restoreUrl);
                        // The redirect is reported before tracking. Tracking passes an empty awake
                        // url, since a launch has none.
                        onRedirectTaskCallback.onNeedRedirect(jsonObject);
                        GatewayTrackUtils.trackRemoteRouter("", restoreUrl);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().error("RedirectTask", e);
                    onRedirectTaskCallback.onNeedNotRedirect();
                }
            }
        });
    }

    @Override
    public void redirectNewPage(Context context, JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        String restoreUrl=jsonObject.getString("restoreUrl");
        if(TextUtils.isEmpty(restoreUrl)){
            return;
        }
        // The "http" prefix also matches "https" urls.
        if(restoreUrl.startsWith("http")){
            UniApi.f().k(context,restoreUrl,null);
        }
        // The two prefix checks are independent, and a url matching neither opens nothing.
        if(restoreUrl.startsWith("taobaotravel")){
            Map<String, String> params = IntentParserUtils.parseQuery(restoreUrl);
            if (!params.containsKey(SceneRestoreNet.URL_KEY)) {
                GatewayTrackUtils.trackRemoteRouterFail("SceneRestoreNet return invalid url");
                return;
            }
            // The page is opened with null extras.
            UniApi.f().k(context,params.get(SceneRestoreNet.URL_KEY),null);
        }
    }

    @Override
    public int getTaskPrority() {
        return HomeResumeRedirectStrategy.PRIORITY_SCENE_RENEW;
    }
}
