/*
 * Connects the SoPatch namespace of Orange remote config to local state. init reads the namespace
 * once and registers a listener. On each update, the listener re-reads the whole namespace and, if
 * it is non-empty, pushes it into Switcher and copies every entry into the private AdaLace
 * SharedPreferences.
 */
package com.taobao.android.sopatch.tb.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.common.Switcher;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class SoPatchOrangeLauncher {

    private static final String TAG = "SoPatchOrangeLauncher";
    private static final String ORANGE_NAMESPACE = "SoPatch";

    public void init(){
        OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAMESPACE}, new OrangeListener(), true);
    }


    private static class OrangeListener implements OConfigListener {
        @Override
        public void onConfigUpdate(String namespace, Map<String, String> args) {
            // The args parameter is ignored: the full namespace is fetched again, so each update
            // stores all current keys, not only the changed ones.
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
            if (null != configs && configs.size() > 0) {
                onUpdate(configs);
            }
        }

        private void onUpdate(Map<String, String> configs) {
            // A ClassCastException from Switcher.update is only logged, so the preference copy
            // below still runs.
            try {
                Switcher.update(configs);
                Logger.d("orange", configs);
            } catch (ClassCastException e){
                Logger.throwException(e);
            }

            SharedPreferences adalaceSP = Global.instance().context().getSharedPreferences("AdaLace", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = adalaceSP.edit();
            for(Map.Entry<String, String> pairs : configs.entrySet()){
                // Each put is guarded separately, so one failing entry is logged and the remaining
                // entries are still written.
                try {
                    editor.putString(pairs.getKey(), pairs.getValue());
                } catch (Exception e) {
                    Logger.throwException(e);
                }
            }
            // apply commits all entries in one batch after the loop; keys missing from the new
            // config are not removed.
            editor.apply();
        }
    }
}
