/*
 * Answers client_info with a JSON object describing the container: environment code, ttid, trimmed
 * and full app version, platform, device identifiers and device model. getEnvType and
 * getClientVersion compute the two derived fields; the rest is read from UniApi's environment and
 * Build. ClientInfo is serialized by fastjson, so the JSON keys follow its properties.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 获取容器信息
 */
@JsApiMetaData(method = "client_info", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetClientInfo extends JsApiPlugin {

    /**
     * 把当前环境转换为H5端使用的环境编号
     */
    private int getEnvType() {
        // Mapping: DAILY 0, PRECAST 1, RELEASE 3, DAILY2 4, SPEC 5; any other constant falls to
        // default and gets 2.
        int zenvelixEnvType;
        switch (UniApi.getEnvironment().getEnvConstant()) {
            case DAILY:
                zenvelixEnvType = 0;
                break;
            case PRECAST:
                zenvelixEnvType = 1;
                break;
            case RELEASE:
                zenvelixEnvType = 3;
                break;
            case DAILY2:
                zenvelixEnvType = 4;
                break;
            case SPEC:
                zenvelixEnvType = 5;
                break;
            default:
                zenvelixEnvType = 2;
                break;
        }
        return zenvelixEnvType;
    }

    /**
     * 获取客户端版本号，超过三段时去掉最后一段
     */
    private String getClientVersion() {
        String releaseVersionName = VersionUtils.getVersionName(mContext);

        if (releaseVersionName.split("\\.").length > 3) {
            int lastIndex = releaseVersionName.lastIndexOf(46);//46表示编号为46的字节，也就是 '.'
            return releaseVersionName.substring(0, lastIndex);
        } else {
            return releaseVersionName;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        ClientInfo info = new ClientInfo();
        info.setEnv(getEnvType());
        info.setTtid(UniApi.getEnvironment().getTtid());
        info.setClient_version(getClientVersion());
        // all_client_version keeps the untrimmed name, so the page gets both forms.
        info.setAll_client_version(VersionUtils.getVersionName(mContext));
        info.setClient_type("android");
        info.setDevice_id(UniApi.getEnvironment().getDeviceId());
        info.setPush_token("##假push_tocken");
        info.setUtdid(UniApi.getEnvironment().getUtdid());
        info.setUmidtoken(UniApi.getEnvironment().getUmid());
        info.setApdidtoken(UniApi.getEnvironment().getApdid());
        info.setDevice_model(android.os.Build.MODEL);
        // toJSON builds a JSON tree from the bean's properties and toString renders it as text.
        context.invokeSuccess(com.alibaba.fastjson.JSON.toJSON(info).toString());
        return true;
    }
}
