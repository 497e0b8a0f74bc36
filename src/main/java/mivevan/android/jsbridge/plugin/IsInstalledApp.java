/*
 * Answers whether an app is available, using replySuccess for yes and replyEmpty for no. When a
 * scheme is given it checks whether any activity can open that URI. Otherwise it checks whether
 * the package_name is installed.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.util.List;

@JsApiMetaData(method = "is_installed_app", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class IsInstalledApp extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext context) {
        try {
            if (args != null) {
                String scheme = args.getString("scheme");
                String packageName = args.getString("package_name");

                if (!TextUtils.isEmpty(scheme)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(scheme));
                    // A null package_name leaves the intent unrestricted, so any app that handles
                    // the scheme counts.
                    intent.setPackage(packageName);
                    PackageManager pm = mContext.getPackageManager();
                    // MATCH_DEFAULT_ONLY counts only activities declaring CATEGORY_DEFAULT, the
                    // ones an implicit startActivity could launch.
                    final List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (null == resolveInfo || resolveInfo.size() <= 0) {
                        context.replyEmpty();
                    } else {
                        context.replySuccess();
                    }
                } else {
                    // Without a scheme the answer rests on the package name alone.
                    if (JsBridgeUtils.isAppInstalled(mContext, packageName)) {
                        context.replySuccess();
                    } else {
                        context.replyEmpty();
                    }
                }
            } else {
                context.invokeFailure("缺少参数：packageName 或 scheme");
            }

        } catch (Exception e) {
            UniApi.getLogger().e("IsInstalledApp", e.getMessage(), e);
        }
        return true;
    }

}
