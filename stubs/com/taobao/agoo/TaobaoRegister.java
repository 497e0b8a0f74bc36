/*
 * Stand-in for the agoo push SDK (com.taobao.agoo). There is no push server: registering gives
 * the device a token made and kept on this device; alias and bind calls are kept and succeed
 * locally; no message ever arrives.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;

import org.android.agoo.common.CallBack;

import java.util.UUID;

public class TaobaoRegister {
    private static int env;
    private static String msgReceiveService;
    private static String configTag;
    private static String alias;
    private static boolean agooBound;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("agoo_stand_in", Context.MODE_PRIVATE);
    }

    public static void setEnv(Context context, int environment) {
        env = environment;
    }

    public static void setAgooMsgReceiveService(String serviceClassName) {
        msgReceiveService = serviceClassName;
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveService;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        configTag = tag;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void setAlias(Context context, String newAlias, CallBack callback) {
        alias = newAlias;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, CallBack callback) {
        alias = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static void bindAgoo(Context context, String appKey, String ttid, CallBack callback) {
        agooBound = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void unBindAgoo(Context context, String appKey, String ttid, CallBack callback) {
        agooBound = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static boolean isAgooBound() {
        return agooBound;
    }
}
