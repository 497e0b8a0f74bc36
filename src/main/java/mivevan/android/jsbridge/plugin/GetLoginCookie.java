/*
 * Returns to the page the value of one stored cookie, chosen by name, whose domain attribute
 * matches the host of the WebView's current URL. Cookie strings come from the "COOKIES" preference
 * string set. Each string is split on ';', with the first segment read as name=value and the later
 * segments searched for a domain attribute. The first match wins and is returned as a single data
 * entry.
 */
package mivevan.android.jsbridge.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Set;

@JsApiMetaData(method = "get_login_cookie", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetLoginCookie extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext context) {
        // Without a WebView or with an empty key, the call is reported handled but no reply is
        // sent.
        if (mWebView == null) {
            return true;
        }
        String domain = Uri.parse(mWebView.getUrl()).getHost();

        String key = params.getString("key");
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String[] cookies = null;
        Set<String> cacheCookieLists = Preferences.getInstance(mContext).getStringSet("COOKIES");
        for (String cookie : cacheCookieLists) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            cookies = cookie.split(";");
            for (int i = 0; cookies != null && i < cookies.length; i++) {
                String[] tempkeyvalues = cookies[i].trim().split("=");
                // The attribute must have a value, and "domain" is matched case-insensitively.
                // Segments are trimmed first, so " Domain=.x.y" is recognised.
                if (tempkeyvalues != null && tempkeyvalues.length > 1 && "domain".equalsIgnoreCase(tempkeyvalues[0])) {
                    if (!domainMatches(domain, tempkeyvalues[1])) {
                        continue;
                    }
                    // cookie name and value
                    String[] tempKeyValue = cookies[0].split("=", 2);
                    if (TextUtils.equals(tempKeyValue[0], key)) {
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData(tempKeyValue[0], tempKeyValue[1]);
                        context.success(callBackResult);
                        return true;
                    }
                }
            }
        }
        // Reached only when no stored cookie matches both the domain and the name.
        context.error("-1", "not found");

        return true;
    }

    /**
     * Leading dots are stripped from the cookie domain. It then matches an equal host or any
     * subdomain of it, ignoring case. For example, host "m.x.y" matches ".x.y", but "mx.y" does
     * not match "x.y". An attribute made only of dots never matches.
     */
    private static boolean domainMatches(String host, String cookieDomain) {
        String d = cookieDomain.trim();
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
    }
}
