/*
 * Builds the two strings the pay module sends to the SDK: an authorization URL with a random
 * state, and a quoted key=value order string that carries the app's version name. buildOrderInfo
 * reads the version through PackageManager and passes it to buildOrderString, which can also be
 * called directly with a known version.
 */
package mivevan.android.minipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import java.util.UUID;

public class MiniPayUtil {

    /**
     * An https URL with auth_type, app_id and scope query parameters, which Uri.Builder encodes.
     * The state is the unwrapped Base64 form of a UUID's 32 hex digits (44 characters). It is
     * appended after build, so the builder does not escape it.
     */
    static String buildAuthUrl(String authType, String appId, String scope) {

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("authweb.alipay.com").appendPath("auth");
        builder.appendQueryParameter("auth_type", authType);
        builder.appendQueryParameter("app_id", appId);
        builder.appendQueryParameter("scope", scope);

        String authInfo = builder.build().toString();
        String data = UUID.randomUUID().toString().replaceAll("\\-", "");
        String base64State = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        return authInfo + "&state=" + base64State;
    }
    
    public static  String getVersionName(Context context) {

        // Stays null when the lookup throws, including with a null context, because every
        // Throwable is caught.
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Throwable e) {
            // 获取失败时返回null
        }
        return versionName;
    }
    
    public static String buildOrderInfo(Context context, String externToken, String tradeNo) {
        
        return buildOrderString(externToken, tradeNo, getVersionName(context));
    }

    public static String buildOrderString(String externToken, String tradeNo,  String versionName) {

        StringBuilder content = new StringBuilder();
        // A null tradeNo drops the trade_no field; a null externToken or versionName is written as
        // the text null. For example, tradeNo "T1", token "E" and version "2.0" give
        // trade_no="T1"&extern_token="E"&partner=...&app_name="tb"&app_id="..."&appenv="appid=...^system=android^version=2.0".
        if (tradeNo != null) {
            content.append("trade_no=\"" + tradeNo + "\"&");
        }
        content.append("extern_token=\"" + externToken + "\"&");
        content.append("partner=\"PARTNER_TAOBAO_ORDER\"&");
        content.append("app_name=\"tb\"&");
        content.append("app_id=\"" + "YOUR_APP_ID" + "\"&");

        // appenv joins its three parts with ^ inside one quoted value, which is the last field and
        // has no trailing &.
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("appid=" + "YOUR_APP_ID");
        infoBuilder.append("^");
        infoBuilder.append("system=android");
        infoBuilder.append("^");
        infoBuilder.append("version=" + versionName);

        content.append("appenv=\"" + infoBuilder.toString() + "\"");

        return content.toString();
    }
}
