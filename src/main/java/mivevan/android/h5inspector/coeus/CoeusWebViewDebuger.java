/*
 * Answers debugger requests for one web page over the shared ZenvelixCoeus connection. The
 * constructor registers the instance as a handler, and attachPage records the page url and title
 * and announces them. When the debugger asks, the handler replies with bridge and resource logs
 * taken from the DebugHelper, or with the page's cookies. close announces that the page is closed
 * and unregisters the handler; it must come last, because it drops the helper that the log reply
 * reads.
 */
package mivevan.android.h5inspector.coeus;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.CoeusH5ContainerHandler;
import com.taobao.trip.coeus.ZenvelixCoeus;
import com.taobao.trip.coeus.ZenvelixCoeusMessageType;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;

import java.text.SimpleDateFormat;

public class CoeusWebViewDebuger implements CoeusH5ContainerHandler.Handler {

    /**
     * This is the source of the bridge calls and resources reported in logs. It is null after
     * close.
     */
    private DebugHelper debugHelper;

    /**
     * These are set by attachPage. Until then they are null, so replies carry no url and getCookie
     * is asked for a null url.
     */
    private String url, title;

    public CoeusWebViewDebuger(DebugHelper debugHelper) {
        this.debugHelper = debugHelper;
        // Registration happens on construction, so every instance stays attached to the singleton
        // until close removes it.
        ZenvelixCoeus.getInstance().addHandler(this);
    }

    /**
     * Builds a new formatter on each call, so no formatter instance is shared between calls or
     * threads. Timestamps are epoch milliseconds rendered in the default time zone.
     */
    private String formatDate(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return formatter.format(timeStamp);
    }

    private JSONArray buildBridgeLogs() {
        JSONObject object;
        JSONArray jsonArray = new JSONArray();
        for (Bridge bridge : debugHelper.bridges) {
            object = new JSONObject();
            object.put("scheme", "bridge");
            object.put("plugin", bridge.getName());
            object.put("params", bridge.getParams());
            object.put("result_dict", bridge.getResult());
            object.put("logType", 1);
            object.put("date", formatDate(bridge.getStartTime()));
            object.put("url", "bridge://" + bridge.getName());
            object.put("duration", bridge.getDuration());
            object.put("apiName", bridge.getName());
            jsonArray.add(object);
        }
        return jsonArray;
    }

    /**
     * Holds the resources map's lock while iterating, so writers using the same lock cannot change
     * it mid-loop. Entries are tagged logType 2.
     */
    private JSONArray buildResourceLogs() {
        JSONObject object;
        JSONArray jsonArray = new JSONArray();
        synchronized (debugHelper.resources) {
        for (AtsResource resource : debugHelper.resources.values()) {
            object = new JSONObject();
            // The main document gets type 5 and every other resource gets type 1.
            object.put("type", resource.mainDocument ? 5 : 1);
            object.put("logType", 2);
            object.put("url", resource.url);
            object.put("response_length", resource.dataSize);
            object.put("request_header", resource.requestHeaders);
            object.put("response_header", resource.responseHeaders);
            object.put("date", formatDate(resource.startTime));
            jsonArray.add(object);
        }
        }
        return jsonArray;
    }

    @Override
    public void onLogsReceived(JSONObject data) {
        try {
            String userId = data.getString("userId");
            JSONObject logs = new JSONObject();
            logs.put("url", url);
            if (!TextUtils.isEmpty(title)) {
                logs.put("title", title);
            }
            logs.put("bridges", buildBridgeLogs());
            logs.put("resources", buildResourceLogs());
            logs.put("isPoplayer", false);
            JSONObject payload = new JSONObject();
            payload.put("userId", userId);
            payload.put("logs", logs);
            payload.put("deviceInfo", ZenvelixCoeus.getInstance().getUserInfo());
            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendLogsForURL, payload);
        } catch (Throwable e) {
            Log.e("coeus", e.getMessage(), e);
        }
    }

    @Override
    public void onCookieReceived(JSONObject data) {
        try {
            String userId = data.getString("userId");
            JSONArray cookies = new JSONArray();
            // CookieManager returns all cookies for the url as one string of name=value pairs
            // separated by semicolons. If it returns nothing, split throws, the catch logs the
            // error, and no reply is sent.
            String cookieString = CookieManager.getInstance().getCookie(url);
            String[] cookieArr = cookieString.split(";");
            for (int index = 0; index < cookieArr.length; index++) {
                String cookie = cookieArr[index];
                int equalIndex = cookie.indexOf("=");
                // Pieces with no '=' or with '=' first are skipped. Only the first '=' splits the
                // piece, so "a=b=c" gives name a and value b=c. Spaces are kept: "x=1; y=2" yields
                // the names x and " y".
                if (equalIndex > 0) {
                    String key = cookie.substring(0, equalIndex);
                    String value = cookie.substring(equalIndex + 1, cookie.length());
                    JSONObject item = new JSONObject();
                    item.put("name", key);
                    item.put("value", value);
                    cookies.add(item);
                }
            }
            JSONObject payload = new JSONObject();
            payload.put("userId", userId);
            payload.put("cookies", cookies);
            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendCookie, payload);
        } catch (Throwable e) {
            Log.e("coeus", e.getMessage(), e);
        }
    }

    /**
     * Sends the closed notice before unregistering, while the url is still set.
     */
    public void close() {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("isClosed", "1");
        ZenvelixCoeus.getInstance().sendRawMessage(data);
        ZenvelixCoeus.getInstance().removeHandler(this);
        debugHelper = null;
    }

    /**
     * Must be called before logs or cookies are requested, since both replies read the stored url.
     */
    public void attachPage(String url, String title) {
        this.url = url;
        this.title = title;
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("title", title);
        ZenvelixCoeus.getInstance().sendRawMessage(data);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
