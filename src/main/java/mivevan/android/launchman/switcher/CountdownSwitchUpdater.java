/*
 * Takes switch data pushed as JSON text by the config center and keeps it in shared preferences
 * under a key built from a prefix and suffix. The callback stores the text only when its timestamp
 * is newer than the cached data. It marks the updater as updated after any text that parses.
 */
package mivevan.android.launchman.switcher;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.atomic.AtomicBoolean;

import mivevan.android.configcenter.ConfigUpdateCallback;

public class CountdownSwitchUpdater implements SwitchUpdater {
    /**
     * 记录已经更新flag
     */
     AtomicBoolean updated ;

     CountDownSwitchData cachedData;
     SharedPreferences prefs;
    /**
     * sp key 保存数据使用
     */
    private String keyPrefix;
    private String keySuffix;

    public String getKey() {
        // Example: prefix "a" and suffix "b" give "a-b".
        return keyPrefix + "-" + keySuffix;
    }

    static class SwitchConfigUpdateCallback implements ConfigUpdateCallback {
        CountdownSwitchUpdater updater;

        @Override
        public void onUpdate(String versionValue) {
            // Empty or null text is ignored without touching the updated flag.
            if (!TextUtils.isEmpty(versionValue)) {
                try {
                    CountDownSwitchData data = JSON.parseObject(versionValue, CountDownSwitchData.class);
                    // A timestamp of zero or less, or one not newer than the cached data, leaves
                    // preferences unchanged. Example: cached 100 and incoming 100 is not stored.
                    if (data.getTimestamp() > 0 && data.getTimestamp() > updater.cachedData.getTimestamp()) {
                        updater.prefs.edit().putString(updater.getKey(), versionValue).apply();
                    }
                    // Set even when the text was not stored; text that fails to parse returns
                    // through the catch before this line.
                    updater.updated.set(true);
                } catch (Exception e) {
                }
            }
        }
    }
}
