/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.jsbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/** The "WVApplication" plugin: getAppInfo answers the app's name and version. */
public class WVApplication extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getAppInfo".equals(action)) {
            return false;
        }
        WVResult result = new WVResult();
        Context context = mContext;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.addData("appName", context.getPackageName());
            result.addData("appVersion", info.versionName);
            callback.success(result);
        } catch (Exception e) {
            callback.error(result);
        }
        return true;
    }
}
