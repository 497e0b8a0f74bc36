package mivevan.android.launchman.switcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.configcenter.ConfigUpdateCallback;

class CountdownSwitchUpdater$1 implements ConfigUpdateCallback {
    CountdownSwitchUpdater updater;

    @Override
    public void onUpdate(String versionValue) {
        if (!TextUtils.isEmpty(versionValue)) {
            try {
                CountDownSwitchData data = (CountDownSwitchData) JSON.parseObject(versionValue, CountDownSwitchData.class);
                // Stores the raw string only when its timestamp is positive and newer than the
                // cached one; cachedData itself is left as it is.
                if (data.getTimestamp() > 0 && data.getTimestamp() > updater.cachedData.getTimestamp()) {
                    updater.prefs.edit().putString(updater.getKey(), versionValue).apply();
                }
                // Set after any successful parse, even when nothing was stored.
                updater.updated.set(true);
            } catch (Exception e) {
            }
        }
    }
}
