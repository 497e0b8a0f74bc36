/*
 * Push channel for Agoo messages, found through ServiceLoader and always enabled. init binds the
 * device in the background. onMessage turns each incoming intent into an AgooMessage, parses its
 * JSON body and adds the message id and device details. The message then either goes to the
 * hidden-message path, when exts carries a hide value, or becomes a notification whose click
 * intent carries the enriched JSON.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.common.CallBack;

@AutoService(PushChannel.class)
public class AgooPushChannel implements PushChannel {

    private static final String TAG = "AgooPushChannel";

    @Override
    public boolean isEnabled() {
        // Always true, so PushInitTask initializes this channel on every device.
        return true;
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        AgooMessage message = AgooMessage.fromIntent(intent);
        String body = message.getBody();
        String id = message.getId();

        // An empty or null body ends handling here, before anything is logged.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        UniApi.getLogger().i(TAG, "agoo onMessage ,msg=" + body);
        processMessage(message);
    }

    /**
     * Writes channel, brand, model, Android release and app version into the object itself and
     * returns it serialized. A null object yields null, which the caller replaces with the raw
     * body. Because the object is changed in place, later reads such as exts use the same object.
     */
    private String appendDeviceInfo(JSONObject msgJObject) {
        if (msgJObject == null) {
            return null;
        }

        msgJObject.put("channel", "AGOO");
        msgJObject.put("brand", Build.BRAND);
        msgJObject.put("model", Build.MODEL);
        msgJObject.put("android", Build.VERSION.RELEASE);
        msgJObject.put("version", VersionUtils.getVersionName(StaticContext.getContext()));
        return msgJObject.toJSONString();
    }

    private void handleHidden(String extras) {
        // TODO 处理推送透传
    }


    private void processMessage(@NonNull AgooMessage message) {
        String id = message.getId();
        String body = message.getBody();

        if (TextUtils.isEmpty(body)) {
            return;
        }

        try {
            // A body that fails to parse throws here, and the outer catch drops the message
            // without logging it.
            JSONObject msgJObject = JSON.parseObject(body);
            String title = msgJObject.getString("title");
            String text = msgJObject.getString("text");
            String url = msgJObject.getString("url");
            boolean notificationSkip = false;
            UniApi.getLogger().d(TAG, "title:" + title);
            UniApi.getLogger().d(TAG, "text:" + text);
            UniApi.getLogger().d(TAG, "url:" + url);
            // 添加消息id，设备信息
            if (!TextUtils.isEmpty(id)) {
                msgJObject.put("id", id);
            }

            String msg = appendDeviceInfo(msgJObject);
            if (TextUtils.isEmpty(msg)) { // 拼接失败时使用原始消息
                msg = body;
            }

            //解析newMsg 是否透传
            String localNotificationInfo = msgJObject.getString("exts");
            JSONObject exts = null;
            try {
                if (!TextUtils.isEmpty(localNotificationInfo)) {
                    exts = JSON.parseObject(localNotificationInfo);
                    String hideValue = exts.getString("hide");
                    if (!TextUtils.isEmpty(hideValue)) {
                        notificationSkip = true;
                        UniApi.getLogger().d(TAG, "notificationSkip is true");
                    }
                }
            } catch (Exception e) {
            }
            if (notificationSkip) { // 推送透传
                handleHidden(localNotificationInfo);
            } else { // 正常推送
                showNotification(msg, exts);
            }

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Builds the click intent with the app's click action and the message JSON attached, then
     * hands it to a new AgooPushNotification, which reads title, text and img back out of that
     * JSON. init must run before buildFromIntent, which uses the stored context.
     */
    private void showNotification(String msg, JSONObject exts) {
        UniApi.getLogger().i(TAG, "result Msg:" + msg);
        if (!TextUtils.isEmpty(msg)) {
            Intent intent = new Intent();
            intent.setAction(PushIntentUtil.getClickAction());
            // NEW_TASK together with CLEAR_TOP and SINGLE_TOP lets a click reuse a running
            // instance of the target activity instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PushIntentUtil.attachMessage(intent, msg);
            AgooPushNotification notification = new AgooPushNotification();
            notification.init(StaticContext.getContext());
            notification.buildFromIntent(intent);
            notification.show();
        }
    }

    /**
     * 绑定
     */
    private void bindAgoo() {
        Context context = StaticContext.getContext();
        String agooKey = UniApi.getEnvironment().getAppKey();
        String ttid = UniApi.getEnvironment().getTtid();
        UniApi.getLogger().d(TAG, "zenvelix_accs_bindAgoo_agooKey: $agooKey");
        // The bind result is only logged; a failure is not retried here.
        TaobaoRegister.bindAgoo(context, agooKey, ttid, new CallBack() {
            @Override
            public void onSuccess() {
                UniApi.getLogger().d(TAG, "bindAgoo onSuccess");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                UniApi.getLogger().d(TAG, "bindAgoo onFailure");
            }
        });
    }

    @Override
    public void init() {
        // Binding runs on the global executor, so init returns without waiting for it.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                bindAgoo();
            }
        });
    }
}
