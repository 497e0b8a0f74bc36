/*
 * Receives the push SDK's callbacks as an intent service. Errors and unregistration are only
 * logged, and each message is handed to a new AgooPushChannel. A registration stores the device id
 * through Preferences and then broadcasts it to the rest of the app.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoBaseIntentService;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.uniapi.UniApi;

public class TaobaoIntentService extends TaobaoBaseIntentService {

    @Override
    protected void onError(Context context, String errorId) {
        UniApi.getLogger().d("agoo", " agoo onError ,agoo errorId : " + errorId);

        // Only these five error ids get a second log line with a description; any other id is
        // logged once, by the line above.
        if (TextUtils.equals(errorId, "504.3")) {
            UniApi.getLogger().d("agoo", " agoo onError : appkey or ttid error");
        } else if (TextUtils.equals(errorId, "504.4")) {
            UniApi.getLogger().d("agoo", " agoo onError : app secret error");
        } else if (TextUtils.equals(errorId, "504")) {
            UniApi.getLogger().d("agoo", " agoo onError : device token error");
        } else if (TextUtils.equals(errorId, "504.5")) {
            UniApi.getLogger().d("agoo", " agoo onError : message content error");
        } else if (TextUtils.equals(errorId, "504.6")) {
            UniApi.getLogger().d("agoo", " agoo onError : message ids error");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // A fresh channel object is created for every message, so it carries no state from one
        // message to the next.
        AgooPushChannel channel=new AgooPushChannel();
        channel.onMessage(context,intent);
    }

    @Override
    protected void onRegistered(Context context, String deviceId) {
        UniApi.getLogger().d("agoo", " agoo onRegistered() ,agoo deviceId : " + deviceId);
        Preferences.getInstance(context).saveDeviceId(deviceId);

        // Receivers get the id in the "agooDeviceId" extra of an intent with this action.
        Intent broadcast = new Intent("com.ali.trip.pushMessage");
        broadcast.putExtra("agooDeviceId", deviceId);
        sendBroadcast(broadcast);
    }

    @Override
    protected void onUnregistered(Context context, String errorId) {
        UniApi.getLogger().d("agoo", "onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + errorId + "]");
    }
}
