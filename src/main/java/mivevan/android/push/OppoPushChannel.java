/*
 * Push channel backed by HeytapPushManager and OppoRegister, found through ServiceLoader.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.heytap.msp.push.HeytapPushManager;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.oppo.OppoRegister;

@AutoService(PushChannel.class)
public class OppoPushChannel implements PushChannel {
    
    @Override
    public boolean isEnabled() {
        // Enabled only when the SDK initializes and reports push support; any Throwable, including
        // a missing SDK class, counts as unsupported.
        boolean enabled = false;
        try {
            HeytapPushManager.init(StaticContext.getContext(), false);
            enabled = HeytapPushManager.isSupportPush();
        } catch (Throwable t) {
            // ignore any throwable
        }
        return enabled;
    }

    @Override
    public void onMessage(Context context, Intent intent) {

    }

    @Override
    public void init() {
        // Both values are read through MetaData. If either is empty, registration is skipped and
        // only an error is logged.
        String appId = MetaData.getValue("oppo_appid");
        String appKey = MetaData.getValue("oppo_appsecret");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            UniApi.getLogger().e("OppoPushChannel", "oppo push channel init failed");
        } else {
            OppoRegister.register(StaticContext.getApplication(), appId, appKey);
        }
    }
}
