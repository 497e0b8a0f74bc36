package mivevan.android.launchman.switcher;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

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

    /**
     * Preference key, e.g. prefix "a" and suffix "b" give "a-b".
     */
    public String getKey() {
        return keyPrefix + "-" + keySuffix;
    }
}
