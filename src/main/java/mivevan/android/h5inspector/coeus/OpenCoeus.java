/*
 * Handles the start_coeus_debug bridge call. It gathers device, app, network, environment and user
 * details into a CoeusUserInfo and starts ZenvelixCoeus with them and the call data. If the
 * current page url carries a debugId, it stores that id in the shared static field and downloads a
 * debug script in the background to coeus_debug.js in the cache directory, the file CloseCoeus
 * deletes. It then replies with the connection state.
 */
package mivevan.android.h5inspector.coeus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.coeus.ZenvelixCoeus;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.text.NumberFormat;

@JsApiMetaData(method = "start_coeus_debug", securityLevel = 0x02)
@AutoService(JsApiPlugin.class)
public class OpenCoeus extends JsApiPlugin {

    /**
     * This id is shared with CloseCoeus, which empties it, and with CoeusRouterIntercept, which
     * tags opened pages while it is non-empty. An empty string means no session.
     */
    static String debugId = "";

    /**
     * PRECAST and RELEASE map to fixed localized labels. Any other environment is reported by its
     * enum name.
     */
    private String getEnvName() {
        EnvConstant env = UniApi.getEnv().getEnvConstant();
        String envDesc = env.name();
        switch (env) {
            case PRECAST:
                envDesc = "预发环境";
                break;
            case RELEASE:
                envDesc = "线上环境";
                break;
            default:
                break;
        }
        return envDesc;
    }

    /**
     * If the package label cannot be loaded, the fixed default name is returned.
     */
    private String getAppName(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String applicationName = "示例应用";
        try {
            applicationName =
                    packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager)
                            .toString();
        } catch (Throwable t) {
            // keep the default name
        }
        return applicationName;
    }

    private String getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything, so nothing has to be unregistered later.
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            try {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                float batteryPct = -1;

                // For example, level 45 and scale 100 give 0.45, which formats as 45.0% in a
                // typical locale. If either extra is missing, -1 is kept and a negative percentage
                // is reported.
                if (level != -1 && scale != -1) {
                    batteryPct = level / (float) scale;
                }

                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMinimumFractionDigits(1);
                return percentFormat.format(batteryPct);
            } catch (Throwable e) {
            }
        }
        // This empty string is returned when there is no battery broadcast or when formatting
        // fails.
        return "";
    }

    /**
     * The build field repeats the version name. The nickname comes from the login service and is
     * not checked for null here.
     */
    private CoeusUserInfo buildUserInfo() {
        Context context = StaticContext.context();
        CoeusUserInfo info = new CoeusUserInfo();
        info.bundleId = context.getPackageName();
        info.version = VersionUtils.getVersionName(context);
        info.battery = getBatteryLevel();
        info.systemType = "Android";
        info.networkType = JsBridgeUtils.getNetworkTypeName(context);
        info.systemVersion = getSystemVersion();
        info.appName = getAppName(context);
        info.appEnv = getEnvName();
        info.nickname = UniApi.getLogin().getUserNick();
        info.device = Build.DEVICE;
        info.carrier = JsBridgeUtils.getCarrierName(context);
        info.build = VersionUtils.getVersionName(context);
        info.utdid = UTUtdid.instance(context).getValue();
        return info;
    }

    private void fetchDebugScript() {

        // This is a single combo request that concatenates the listed script paths into one
        // response.
        String deboguServer =
                "https://assets.example/??appworks/appdevtools-core/1.2.2/back-end/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-banff-modules/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-app-logs/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-aplus/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-mtop/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-pha/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-ltao-strategy/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-performance/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-react/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-uni-api/content_script/index.js";
        Uri uri = Uri.parse(mWebView.getUrl());
        String debugId = uri.getQueryParameter("debugId");
        // Without a debugId in the page url, nothing is stored or downloaded, and any earlier id
        // stays as it was.
        if (!TextUtils.isEmpty(debugId)) {
            OpenCoeus.debugId = debugId;
            // Download the debug script into the cache directory in the background
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = StaticContext.context();
                        Network network = new DegradableNetwork(context);
                        Request request = new RequestImpl(deboguServer);
                        request.setFollowRedirects(true);
                        // The connect and read timeouts are 5000 and 6000 in the units the request
                        // API uses.
                        request.setConnectTimeout(0x1388);
                        request.setReadTimeout(0x1770);
                        Response respData =
                                network.syncSend(request, StaticContext.context());
                        // Only a 200 response is written to the cache file. Other statuses are
                        // dropped silently, and exceptions are logged.
                        if (respData.getStatusCode() == 200) {
                            FileUtil.writeToFile(respData.getBytedata(),
                                    new File(StaticContext.context().getCacheDir(),
                                            "coeus_debug.js"));
                        }
                    } catch (Exception error) {
                        UniApi.getLogger().e("saveDebugId", error.getMessage(), error);
                    }
                }
            });

        }

    }

    /**
     * Removes '=' and '&', the characters that separate query-style pairs. For example, a release
     * string "14&x=1" becomes "14x1".
     */
    public static String getSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        systemVersion = systemVersion.replace("=", "");
        systemVersion = systemVersion.replace("&", "");
        return systemVersion;
    }

    @Override
    protected boolean execute(String action, JSONObject data,
            JsCallBackContext callbackContext) {
        CoeusUserInfo userInfo = buildUserInfo();
        // Init runs before fetchDebugScript, so the connection is started before the debug id is
        // stored. The isWorking flag below reflects the state right after init returns, while the
        // script download may still be running.
        ZenvelixCoeus.getInstance().init(mContext, userInfo, data);
        fetchDebugScript();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isWorking", ZenvelixCoeus.getInstance().isConnected());
        callbackContext.success(jsonObject.toJSONString());
        return true;
    }

}
