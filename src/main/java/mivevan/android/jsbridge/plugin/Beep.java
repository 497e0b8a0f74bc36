/*
 * Plays the short proportional beep tone on the system stream at a volume taken from the
 * arguments, then replies success.
 */
package mivevan.android.jsbridge.plugin;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"beep"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Beep extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject args, JsCallBackContext callBackContext) {
        try {
            String volume = "volume";
            // The volume is read from "volume" if that key is present, else from the "volumn" key.
            if (!args.containsKey("volume")) {
                volume = "volumn";
            }
            Object obj = args.get(volume);
            int vol = 20;
            // Only an Integer in 0..100 is used; anything else, such as 150, a string or a missing
            // value, keeps the default 20.
            if (obj != null && obj instanceof Integer) {
                int value = (Integer) obj;
                if (value <= 100 && value >= 0) {
                    vol = value;
                }
            }
            ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_SYSTEM, vol);
            toneGen.startTone(ToneGenerator.TONE_PROP_BEEP);
            callBackContext.replySuccess();
            return true;
        } catch (Throwable e) {
            UniApi.getLogger().e("Beep", e.getMessage(), e);
            return true;
        }
    }
}
