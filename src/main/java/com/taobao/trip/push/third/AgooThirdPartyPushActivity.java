/*
 * Handles clicks on notifications that arrive through third-party push channels. When the base
 * class hands over the clicked message, it builds an intent for the app's own launch activity and
 * copies the message body into it as a JSON extra, enriched with channel and device details. It
 * then starts that intent and finishes itself. The launch intent is started even when the message
 * can't be parsed; in that case the extra is simply left off.
 */
package com.taobao.trip.push.third;

import android.app.LauncherActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.xpush.utils.PushUtils;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.push.AgooMessage;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/*
 * 第三方Push打开时的Activity跳转逻辑
 */
public class AgooThirdPartyPushActivity extends BaseNotifyClickActivity {
    private static final String logTag = AgooThirdPartyPushActivity.class.getSimpleName();
    /**
     * Checks vendor push support in a fixed order and returns the label of the first match. A
     * device that reports two channels therefore gets the earlier one, and with none the default
     * channel label is returned.
     */
    private String getPushChannel() {
        if (PushUtils.supportXiaomiPush(this)) {
            return "xiaomi";
        }else if (PushUtils.supportOppoPush(this)) {
            return "oppo";
        }else if (PushUtils.supportHuaweiPush()) {
            return "huawei";
        }else if (PushUtils.supportVivoPush(this)) {
            return "vivo";
        }
        return "agoo";
    }

    /**
     * 从第三方push中获取push消息，并将其放在即将启动的activity的Intent中
     *
     * @param launchIntent 携带Agoo消息的Intent
     * @param activityIntent 即将启动的activity的Intent
     */
    private void attachMessageExtras(Intent launchIntent, Intent activityIntent) {
        // Parses the message body as a JSON object and adds the channel label, device brand,
        // model, OS release, app version and message id, then stores the result as the "agooMsg"
        // string extra. A null parse result adds no extra, and a parse error is logged here rather
        // than stopping the launch.
        try {
            AgooMessage agooMessage = AgooMessage.fromIntent(launchIntent);
            String id = agooMessage.getId();
            UniApi.getLogger().d(logTag, "agoo message: " + agooMessage.getBody());
            UniApi.getLogger().d(logTag, "agoo source: " + agooMessage.getTaskId());
            JSONObject jsonObject = JSON.parseObject(agooMessage.getBody());
            if (jsonObject != null) {
                jsonObject.put("channel", getPushChannel());
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("android", Build.VERSION.RELEASE);
                jsonObject.put("version", Utils.GetAppVersion(StaticContext.getContext()));
                jsonObject.put("id", id);
                activityIntent.putExtra("agooMsg", jsonObject.toString());
            }
        }catch (Exception exception) {
            UniApi.getLogger().logException(logTag, exception);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "ThirdPartyPushActivity onCreate");
    }

    /*
     * 三方通道点击后以此方式打开Activity。
     */
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Log.d(logTag, "ThirdPartyPushActivity onMessage");
        UniApi.getLogger().d(logTag, "onMessage");

        String packageName = getPackageName();
        // A null intent is replaced so that the message lookup below still has an intent to read;
        // the app launch goes ahead either way.
        if (intent == null) {
            UniApi.getLogger().e(logTag, "launch intent for package " + packageName + " is null!");
            intent = new Intent(this, LauncherActivity.class);
        }
    Intent resultIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
    if (resultIntent == null) {
        resultIntent = new Intent(this, LauncherActivity.class);
    }
    // CLEAR_TOP together with SINGLE_TOP makes an already running launch activity receive this
    // intent through onNewIntent, with the activities above it cleared, instead of a second copy
    // being stacked.
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    attachMessageExtras(intent, resultIntent);
    startActivity(resultIntent);
        // Finishing right away keeps this pass-through screen off the back stack.
        finish();
    }

}
