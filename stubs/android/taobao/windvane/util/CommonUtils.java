/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.util;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /** The client context header: the app's key, version and ttid as JSON. */
    public static String getClientContext() {
        WVAppParams p = GlobalConfig.getInstance().getParams();
        JSONObject o = new JSONObject();
        try {
            if (p != null) {
                o.put("appKey", p.appKey);
                o.put("appVersion", p.appVersion);
                o.put("ttid", p.ttid);
            }
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
