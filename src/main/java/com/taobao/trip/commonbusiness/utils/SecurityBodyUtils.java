/*
 * Gets an app key, a corrected timestamp and a security-body token ("wua") from the security guard
 * SDK, and passes them to a listener. The SDK work runs inside a FusionMessageTask posted to
 * FusionBus. The task's run() stores a map under the keys "appKey", "t" and "wua" as its response
 * data. The callback then turns that map into listener.onFinish, or into onFailed when the map is
 * missing or empty. A missing StaticContext context fails at once, and no task is created.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.trip.commonservice.utils.FusionMessageTask;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 获取风控信息的工具类
 */
public class SecurityBodyUtils {

    /**
     * Every path in getSecurityBodyFromServer calls one of these methods, unless the listener is
     * null.
     */
    public interface OnSecurityInfoListener {
        void onFailed();
        void onFinish(String appKey, String timestamp, String wua);
    }

    /**
     * Runs synchronously inside the task. It initializes the body component with the app key,
     * records a user action and asks for token data bound to the timestamp t. The same t is
     * returned in the map, so callers get the token together with the timestamp it was made for.
     * The elapsed time is logged.
     */
    private static Map<String, String> buildSecurityBodyParams(Context context) {
        long start = System.currentTimeMillis();
        ContextWrapper contextWrapper = new ContextWrapper(context);
        ISecurityBodyComponent bodyGuardComp = SecurityGuardManager.getInstance(contextWrapper).getSecurityBodyComp();
        String key = getAppKeyOrEmpty();
        bodyGuardComp.setSecurityBodyServer(0);
        bodyGuardComp.initSecurityBody(key);
        bodyGuardComp.putUserActionRecord("pageName", "ctrlName", 100f, 200f);
        String t = String.valueOf(SDKUtils.getCorrectionTimeMillis());
        // t is already a String, so String.valueOf returns it as is.
        String wuaForKey = bodyGuardComp.getSecurityBodyData(String.valueOf(t), key);
        long end = System.currentTimeMillis();
        UniApi.getLogger().i(SecurityBodyUtils.class.getSimpleName(), "花费时间=" + (end - start) + ",wuaForKey=" + wuaForKey);
        UniApi.getLogger().i(SecurityBodyUtils.class.getSimpleName(), "appKey=" + key);
        UniApi.getLogger().i(SecurityBodyUtils.class.getSimpleName(), "t=" + t);
        Map<String, String> map = new HashMap<>();
        map.put("appKey", key);
        map.put("t", t);
        map.put("wua", wuaForKey);
        return map;
    }

    private static String getAppKeyOrEmpty() {
        // "" when UniApi.getEnvironment() returns null. The component is then initialized with an empty key.
        return UniApi.getEnvironment() != null ? UniApi.getEnvironment().getAppKey() : "";
    }

    /**
     * The listener may be null; every call to it is guarded.
     */
    public static void getSecurityBodyFromServer(OnSecurityInfoListener listener) {
        Context context = StaticContext.getContext();
        if (context == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        FusionMessage sendMessage = new FusionMessageTask() {
            private static final long serialVersionUID = -6810769757412205732L;

            @Override
            public void run() {
                // The map becomes the message's response data, which onFinish reads back.
                setResponseData(buildSecurityBodyParams(context));
            }
        };
        sendMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (message != null && message.getResponseData() != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) message.getResponseData();
                    // The values are passed on as the SDK produced them; any of them may be null.
                    if (result != null && !result.isEmpty()) {
                        String appKey = result.get("appKey");
                        String t = result.get("t");
                        String wua = result.get("wua");
                        if (listener != null) {
                            listener.onFinish(appKey, t, wua);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        FusionBus.getInstance(context).d(sendMessage);
    }

    /**
     * Runs one request and logs the outcome. Without a StaticContext context, it logs only
     * "onFailed".
     */
    public static void main(String[] args) {
        getSecurityBodyFromServer(new OnSecurityInfoListener() {
            @Override
            public void onFinish(String appKey, String timestamp, String wua) {
                UniApi.getLogger().i(SecurityBodyUtils.class.getSimpleName(), "appKey=" + appKey + ",t=" + timestamp + ",wua=" + wua);
            }

            @Override
            public void onFailed() {
                UniApi.getLogger().i(SecurityBodyUtils.class.getSimpleName(), "onFailed");
            }
        });
    }

}
