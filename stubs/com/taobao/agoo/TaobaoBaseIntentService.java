/*
 * Stand-in for the agoo push SDK (com.taobao.agoo): the service the SDK hands each push event to
 * (its class name is given to TaobaoRegister.setAgooMsgReceiveService). The intent's "command"
 * extra names the event: "message", "error" (extra "error"), "registration" (extra "registration_id")
 * or "unregistered" (extra "error").
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra("command");
        if ("message".equals(command)) {
            onMessage(this, intent);
        } else if ("error".equals(command)) {
            onError(this, intent.getStringExtra("error"));
        } else if ("registration".equals(command)) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(this, intent.getStringExtra("error"));
        }
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String deviceId);

    protected abstract void onUnregistered(Context context, String errorId);
}
