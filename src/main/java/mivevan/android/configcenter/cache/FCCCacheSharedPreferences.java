/*
 * Stores one namespace's config in a preferences file named after that namespace. The payload goes
 * under the key "data" and its version under "cacheTime". Reads run at once and fall back to
 * defaults when no preferences are available. Writes are queued on the global executor.
 */
package mivevan.android.configcenter.cache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.executor.GlobalExecutorService;

/**
 * ZenvelixConfigCenter使用，用于存储本地缓存配置信息的
 */
public class FCCCacheSharedPreferences {

    /**
     * 获取本地缓存的配置信息
     * @param namespace Orange配置的namespace
     */
    public static String getData(String namespace) {
        return getStringOrDefault(namespace,"data",null);
    }

    /**
     * 获取本地缓存的Orange版本号
     * @param namespace Orange配置的namespace
     */
    public static String getCacheTime(String namespace) {
        // The default is "0", so a namespace that was never cached still differs from any pushed
        // version other than "0".
        return getStringOrDefault(namespace,"cacheTime","0");
    }

    /**
     * A null preferences object returns defaultValue, and so does a missing key.
     */
    private static String getStringOrDefault(String name, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(name);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    private static SharedPreferences getPreferences(String name) {
        return FSharedPreferences.getSharedPreferences(name);
    }

    /**
     * 将Orange拉取推送过来的配置信息进行本地存储
     * @param name Orange配置的namespace
     * @param cacheTime Orange配置的版本号
     * @param data Orange配置的配置信息
     */
    public static void saveConfig(final String name, final String cacheTime, final String  data) {
        // The write runs later on a worker thread, so a read made right after this call may still
        // see the old values.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void run() {
                SharedPreferences preferences = getPreferences(name);
                if (preferences == null) {
                    return;
                }
                // Both keys go into one commit, so the version and the payload are stored
                // together. commit blocks, which is acceptable off the main thread, and this is
                // why the ApplySharedPref lint warning is suppressed.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("cacheTime", cacheTime);
                edit.putString("data", data);
                edit.commit();
            }
        });
    }

}
