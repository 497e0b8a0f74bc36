/*
 * Offers a push channel, registered through AutoService under PushChannel. It is enabled on
 * devices whose brand is "xiaomi" or "redmi" and registers with an app id and secret read through
 * MetaData.
 */
package mivevan.android.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.xiaomi.MiPushRegistar;

@AutoService(PushChannel.class)
public class XiaomiPushChannel implements PushChannel {

    @Override
    public boolean isEnabled() {
        String brand=Build.BRAND;
        // The check ignores case, so "Xiaomi" and "REDMI" both match; any other brand disables the
        // channel.
        return "xiaomi".equalsIgnoreCase(brand.toLowerCase())||"redmi".equalsIgnoreCase(brand.toLowerCase());
    }

    @Override
    public void init() {
        Application application = StaticContext.getApplication();
        String miAppId = MetaData.getValue("mi_appid");
        String miAppSecret = MetaData.getValue("mi_appsecret");

        // When the id is empty, its message wins even if the secret is also empty. Either way the
        // error is logged and MiPushRegistar is not called.
        String error = null;
        if (TextUtils.isEmpty(miAppId)) {
            error = "mi_appid is null";
        } else if (TextUtils.isEmpty(miAppSecret)) {
            error = "mi_appsecret is null";
        }
        if (!TextUtils.isEmpty(error)) {
            UniApi.getLogger().e("MiPushChannel", error);
            return;
        }

        MiPushRegistar.register(application, miAppId, miAppSecret);
    }

    @Override
    public void onMessage(Context context, Intent intent) {

    }
}
