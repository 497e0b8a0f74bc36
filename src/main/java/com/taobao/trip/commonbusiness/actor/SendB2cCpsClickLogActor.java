/*
 * Handles a fusion message whose "data" param is a JSON string, and acts only when its "e" field
 * is non-empty and its "type" is "2". In that case it sends a CPS click-log network request
 * through the fusion bus and records a "taobaoke_invoke" tracking event built from the same JSON's
 * "page", "ttid" and "biztype" fields. handleMessage assigns the bus and login fields on every
 * call, before sendB2cCpsClickLog reads them. The request is fire-and-forget: its callback only
 * logs a failure or a non-empty result.
 */
package com.taobao.trip.commonbusiness.actor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.netrequest.SendB2cCpsClickLogNet;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.Properties;

/**
 * b2cCPS 埋点 Actor
 */
public class SendB2cCpsClickLogActor extends FusionActor {

    /**
     * Both fields are reassigned at the start of each handleMessage call, so they always reflect
     * the current bus and login before a send.
     */
    private FusionBus mFusionBus;
    private Login mLoginManager;

    private static final String TAG = "SendB2cCpsClickLogActor";

    @Override
    public boolean handleMessage(FusionMessage fusionMessage) {
        mFusionBus = FusionBus.getInstance(StaticContext.getContext());
        mLoginManager = UniApi.getLogin();
        // A missing or non-String "data" param skips all work.
        Object object = fusionMessage.getParam("data");
            if (null != object && object instanceof String) {
                JSONObject jsonObject = JSON.parseObject((String) object);
                if (null != jsonObject) {
                    String e = jsonObject.getString("e");
                    String type = jsonObject.getString("type");
                    // Both conditions gate the network send and the tracking event together; e.g.
                    // {"e":"x","type":"1"} triggers neither.
                    if (!TextUtils.isEmpty(e) && "2".equals(type)) {
                        sendB2cCpsClickLog(e);
                        trackCommitEvent(jsonObject);
                    }
                }
            }
        // false is returned on every path, whether or not anything was sent.
        return false;
    }

    /**
     * Reads mFusionBus and mLoginManager, so handleMessage must have run first to assign
     * them.
     */
    public void sendB2cCpsClickLog(String e) {
        SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest request = new SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest();
        Context context = StaticContext.getContext();
        request.e = e;
        request.b2cid = "30945035";
        request.referer = "native null referer";
        request.utdid = request.generatorUtdid(context);
        request.accept = request.generatorAccept(context);
        // sid starts empty and is replaced only when a login manager exists and reports a non-null
        // sid.
        request.sid = "";
        if (null != mLoginManager && null != mLoginManager.getSid()) {
            request.sid = mLoginManager.getSid();
        }

        // The anonymous subclass maps a SendB2cCpsClickLogResponse to its getData() value and any
        // other object to null.
        FusionMessage message = new MTopNetTaskMessage<SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest>(request, SendB2cCpsClickLogNet.SendB2cCpsClickLogResponse.class) {

            private static final long serialVersionUID = -3787464989173898093L;

            @Override
            public Object convertToNeedObject(Object object) {
                if (object instanceof SendB2cCpsClickLogNet.SendB2cCpsClickLogResponse) {
                    return ((SendB2cCpsClickLogNet.SendB2cCpsClickLogResponse) object).getData();
                }
                return null;
            }

        };

        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                String msg = message.getErrorDesp();
                Log.e(TAG, "sendB2cCpsClickLog error = " + msg);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // The cast expects the response data to be a String or null; TextUtils.isEmpty
                // then skips logging for null or empty results.
                String result = (String) message.getResponseData();
                if (!TextUtils.isEmpty(result)) {
                    Log.d(TAG, "sendB2cCpsClickLog finish message = " + result);
                }
            }
        });
        mFusionBus.sendMessage(message);
    }

    public void trackCommitEvent(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        String page = jsonObject.getString("page");
        String ttid = jsonObject.getString("ttid");
        String biztype = jsonObject.getString("biztype");
        // Only non-empty fields are put, because Properties, being a Hashtable, rejects null
        // values; "os" is always added, so the event never has an empty property set.
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(ttid)) {
            properties.put("ttid", ttid);
        }
        if (!TextUtils.isEmpty(biztype)) {
            properties.put("biztype", biztype);
        }
        if (!TextUtils.isEmpty(page)) {
            properties.put("page", page);
        }
        properties.put("os", "android");
        UniApi.getUserTracker().trackCommitEvent("taobaoke_invoke", null, TrackConvertUtils.propertiesToMap(false, properties));
    }
}
