/*
 * Wraps one named shared preferences file that persists A/B buckets, with static read and write
 * helpers that tolerate a missing preferences object.
 */
package mivevan.android.configcenter.ab;

import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;

public class MendelCacheSharedPreferences {
  public MendelCacheSharedPreferences() {
  }

  private static SharedPreferences getPreferences() {
    long start = System.currentTimeMillis();
    SharedPreferences preferences = FSharedPreferences.getSharedPreferences("sp_zenvelix_mendel_fast");
    long time = System.currentTimeMillis() - start;
    String msg = "初始化时间:" + time;
    return preferences;
  }

  /**
   * Returns defaultValue both when no preferences object is available and when the key is absent.
   */
  public static String getCachedString(String key, String defaultValue) {
    SharedPreferences preferences = getPreferences();
    return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
  }

  /**
   * When no preferences object is available, the write is dropped without notice.
   */
  public static void putCachedString(String key, String value) {
    SharedPreferences preferences = getPreferences();
    if (preferences != null) {
      // commit writes synchronously; ZenvelixABSupport calls this from an executor task.
      preferences.edit().putString(key, value).commit();
    }

  }
}
