/*
 * Offers a push channel, registered through AutoService under PushChannel. It is enabled only when
 * Build.BRAND is "huawei" or "honor", ignoring case, and init registers the application through
 * HuaWeiRegister.
 */
package mivevan.android.push.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.push.PushChannel;

import org.android.agoo.huawei.HuaWeiRegister;

@AutoService(PushChannel.class)
public class HuaweiPushChannel implements PushChannel {

    private boolean isHuaweiDevice() {
        String brand=Build.BRAND;
        return brand.equalsIgnoreCase("huawei")||brand.equalsIgnoreCase("honor");
    }

    @Override
    public boolean isEnabled() {
        return isHuaweiDevice();
    }

    @Override
    public void init() {
        // There is no brand check here; registration runs whenever init is called.
        HuaWeiRegister.register(StaticContext.getApplication());
    }

    @Override
    public void onMessage(Context context, Intent intent) {

    }

}
