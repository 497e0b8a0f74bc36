// Stand-in for the vendor push aggregator's com.zenvelix.xpush.PushManager: registers with the push
// channel of the phone's maker and hands its token to the callback. The makers' push services are not
// part of this app, so a channel is found (PushUtils) but no token comes back.
package com.zenvelix.xpush;

import android.util.Log;

import com.zenvelix.xpush.utils.PushUtils;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public interface RegisterCallback {
        void callback(Channel channel, String token);
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(RegisterCallback callback) {
        Channel channel = PushUtils.supportXiaomiPush(null) ? Channel.Xiaomi
                : PushUtils.supportHuaweiPush() ? Channel.Huawei
                : PushUtils.supportHonorPush() ? Channel.Honor
                : PushUtils.supportOppoPush(null) ? Channel.Oppo
                : PushUtils.supportVivoPush(null) ? Channel.Vivo : null;
        if (PushConfig.logEnable) {
            Log.d("XPush", "register: channel " + channel + ", no vendor push service here");
        }
    }
}
