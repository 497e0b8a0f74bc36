/*
 * Offers a push channel, registered through AutoService under PushChannel. It is enabled when the
 * vendor PushClient reports support and registers through VivoRegister with the static context.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.vivo.push.PushClient;

import mivevan.android.context.StaticContext;

import org.android.agoo.vivo.VivoRegister;

@AutoService(PushChannel.class)
public class VivoPushChannel implements PushChannel {

    @Override
    public boolean isEnabled() {
        boolean isSupport = false;
        // Any exception or error from the client counts as unsupported, so isEnabled returns false
        // instead of failing.
        try {
            PushClient mPushClient = PushClient.getInstance(StaticContext.getContext());
            isSupport = mPushClient.isSupport();
        } catch (Throwable e) {
        }
        return isSupport;
    }

    @Override
    public void init() {
        VivoRegister.register(StaticContext.getContext());
    }

    @Override
    public void onMessage(Context context, Intent intent) {

    }
}
