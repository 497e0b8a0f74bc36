/*
 * Takes a raw push message, set through the nested Builder with an optional message id and a
 * channel defaulting to AGOO, and turns it into a notification. process parses the JSON, adds the
 * id plus device and app fields, reports receipt, then either skips the message when its exts
 * carry a non-empty "hide" or wraps the enriched JSON in an Intent and hands it to
 * PushNotification through setContext, set and show. A message that is not JSON ends silently in
 * the catch.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.push.PushMessageUtils;

import mivevan.android.uniapi.UniApi;

public class PushSwitcher {

    private Context context;
    /**
     * PUSH_MSG_KEY and PUSH_MSG_EXT_KEY are the extra names PushNotification reads back from the
     * intent built here.
     */
    public static final String ACTION = "com.ali.trip";
    public static final String PUSH_MSG_KEY = "agooMsg";
    public static final String PUSH_MSG_EXT_KEY = "agooMsgExt";
    public String mMsgId = null;
    public String mMsg = null;
    public PushChannel mPushChannel;

    private static boolean initialized;
    private final static String LOG_TAG = PushSwitcher.class.getSimpleName();

    public PushSwitcher (Context context) {
        this.context = context;
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * An empty message posts nothing. The intent becomes the notification's content intent;
     * NEW_TASK lets it start an activity from a non-activity context, and SINGLE_TOP with
     * CLEAR_TOP reuse an existing instance instead of stacking another.
     */
    private void dispatchNotification(String agooMsg, JSONObject agooExt) {
        UniApi.getLogger().i(LOG_TAG, "agooMsg: " + agooMsg);
        UniApi.getLogger().i(LOG_TAG, "agooExt:" + agooExt);
        if (!TextUtils.isEmpty(agooMsg)){
            Intent intent = new Intent(ACTION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if(!TextUtils.isEmpty(agooMsg)) {
                intent.putExtra(PUSH_MSG_KEY, agooMsg);
            }
            if(null != agooExt) {
                // Serialized back to a string because PushNotification re-parses it when choosing
                // the sound URL.
                intent.putExtra(PUSH_MSG_EXT_KEY, agooExt.toJSONString());
            }

            PushNotification notification = new PushNotification();
            notification.setContext(context);
            notification.set(intent);
            notification.show();
        }

    }

    /**
     * Does nothing for an empty message. title, text and url are read only to be logged.
     */
    public void process() {
        if (TextUtils.isEmpty(mMsg)) {
            return;
        }
        try {
            boolean notificationSkip = false;
            JSONObject json = JSON.parseObject(mMsg);
            String title = json.getString("title");
            String text = json.getString("text");
            String url = json.getString("url");
            UniApi.getLogger().d(LOG_TAG, "title:" + title);
            UniApi.getLogger().d(LOG_TAG, "text:" + text);
            UniApi.getLogger().d(LOG_TAG, "url:" + url);
            // The id is added before enrichment, so both the tracked JSON and the posted message
            // carry it.
            if(!TextUtils.isEmpty(mMsgId)) {
                json.put("id", mMsgId);
            }
            // buildMessageJson mutates json in place, so trackReceived also sees the added channel
            // and device fields; mMsg is replaced with the enriched text.
            String msg = buildMessageJson(json);
            if (msg != null) {
                mMsg = msg;
            }

            PushMessageUtils.trackReceived(json);

            String exts = json.getString("exts");
            JSONObject extsJsonObject = null;
            if (!TextUtils.isEmpty(exts)){
                try{
                    extsJsonObject = JSON.parseObject(exts);
                    // Any non-empty "hide" value skips the notification; for example "hide":"0"
                    // still skips it.
                    if(!TextUtils.isEmpty(extsJsonObject.getString("hide"))){
                        notificationSkip = true;
                        UniApi.getLogger().d(LOG_TAG, "notificationSkip is true");
                    }
                }catch (Exception e){
                    Log.w(LOG_TAG, e);
                }
            }

            if (notificationSkip){
                skipMessage(exts);
            }else{
                dispatchNotification(msg,extsJsonObject);
            }

        } catch (Exception e) {
            // NOTE: msg maybe is a string instead of a json
        }
    }

    private void skipMessage(String exts) {
    }

    /**
     * Returns null only for null input; otherwise adds the channel name, device brand and model,
     * Android release and app version and returns the whole object as JSON text.
     */
    private String buildMessageJson(JSONObject msgObj) {
        if (msgObj==null){
            return null;
        }
        msgObj.put("channel", this.mPushChannel.name());
        msgObj.put("brand",Build.BRAND);
        msgObj.put("model", Build.MODEL);
        msgObj.put("android", Build.VERSION.RELEASE);
        msgObj.put("version", Utils.GetAppVersion(context));
        return msgObj.toJSONString();
    }

    /**
     * Collects message, id and channel, defaulting the channel to AGOO, and builder() copies them
     * into a new PushSwitcher ready for process.
     */
    public static class Builder{
        Context mContext;
        private String msgId = null;
        private String msg = null;
        private PushChannel pushChannel = PushChannel.AGOO;
        public Builder(Context context){
            this.mContext = context;
        }

        public Builder setMsgId(String msgId){
            this.msgId = msgId;
            return this;
        }

        public Builder setMsg(String msg){
            this.msg = msg;
            return this;
        }

        public Builder setPushChannel(PushChannel pushChannel){
            this.pushChannel = pushChannel;
            return this;
        }

        public PushSwitcher builder(){
            PushSwitcher pushSwitcher = new PushSwitcher(this.mContext);
            pushSwitcher.mMsg =this.msg;
            pushSwitcher.mMsgId = this.msgId;
            pushSwitcher.mPushChannel = this.pushChannel;
            return pushSwitcher;
        }
    }

    public enum PushChannel {
        AGOO, XIAOMI, HUAWEI, MEIZHU, WANGXIN, MPASS, CMNS, YUNJIAN, OPPO
    }

}
