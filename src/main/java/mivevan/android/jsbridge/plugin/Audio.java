/*
 * Answers is_mute with a JSON object holding two booleans, media_mute and system_mute, taken from
 * the music and system stream volumes. Other actions return false, leaving them unhandled.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = {"is_mute"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class Audio extends JsApiPlugin {

    @Override
    @SuppressWarnings({"unchecked"})
    protected boolean execute(String action, JSONObject paramsJson, JsCallBackContext jsCallBackContext) {
        if (TextUtils.equals("is_mute", action)) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // A raw map is used so fastjson serializes it directly into the reply string.
            Map maps = new HashMap();
            // A stream counts as muted only at volume 0; a volume of 1 already gives false.
            maps.put("media_mute", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0?true:false);
            maps.put("system_mute", audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)==0?true:false);
            jsCallBackContext.invokeSuccess(JSON.toJSONString(maps));
            return true;
        }
        return false;
    }
}
