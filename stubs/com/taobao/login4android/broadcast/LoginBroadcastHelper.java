// Stand-in for the sign-in SDK's com.taobao.login4android.broadcast.LoginBroadcastHelper: registers a
// receiver for the login broadcasts and sends them (to this app only).
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import android.os.Build;

public class LoginBroadcastHelper {

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public static void send(Context context, LoginAction action, String failReason) {
        Intent intent = new Intent(action.name());
        intent.setPackage(context.getPackageName());
        if (failReason != null) {
            intent.putExtra("loginFailReason", failReason);
        }
        context.sendBroadcast(intent);
    }
}
