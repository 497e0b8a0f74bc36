/*
 * Helpers for the environment setup: checking that the companion env app is installed with the
 * expected signing certificate, and working out the ttid for one special channel. resolveTtid
 * first returns a ttid cached in default preferences for the current version name. Otherwise it
 * reads one through ZipCommentTtid, keyed by the security extra data, and caches it with that
 * version. If neither gives a value, it returns the channel it was given.
 */
package mivevan.android.environment.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.security.MessageDigest;

public class EnvUtils {

  private static final String TAG = "EnvUtils";

  /**
   * True only when the package is installed and one of its signatures has an upper-case hex MD5
   * equal to the fixed value. A missing package throws inside the try and gives false.
   */
  public static boolean isEnvAppInstalled(Context context) {
    try {
      Signature[] signatures =
          context.getPackageManager().getPackageInfo("com.taobao.trip.env", PackageManager.GET_SIGNATURES).signatures;
      if (signatures != null) {
        for (Signature signature : signatures) {
          final MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
          localMessageDigest.update(signature.toByteArray());
          if("7C0B1050E1542DD5A4FAE52C0D1DF76A".equals(StringUtils.bytesToHex(localMessageDigest.digest()).toUpperCase())){
            return true;
          }
        }
      }
    }catch (Throwable ignored){}
    return false;
  }

  public static String resolveTtid(Context context, String ttid) {
    String finalTtid = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid_dahanghai_key", "");
    String appVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid_dahanghai_appVersion", "");
    String curVersion = VersionUtils.getVersionName(context);
    // The cached ttid is used only if it was saved under the same version name, so an app update
    // forces a fresh read.
    if (!TextUtils.isEmpty(finalTtid) && TextUtils.equals(appVersion, curVersion)) {
      UniApi.getLogger().d("dahanghai", "get ttid: " + finalTtid);
      return finalTtid;
    }
    String zipTtid = null;
    try {
      zipTtid = ZipCommentTtid.readTtid(context, getSecurityExtraData(context));
    }catch (Throwable e){
      UniApi.getLogger().e(TAG, e.toString());
    }

    if (!TextUtils.isEmpty(zipTtid)) {
      // Both keys are written together so the stored ttid pairs with the version it was read
      // under.
      PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ttid_dahanghai_key", zipTtid).apply();
      PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ttid_dahanghai_appVersion", curVersion).apply();
      return zipTtid;
    }
    return ttid;
  }

  /**
   * Returns null when the security manager or its static data store is unavailable, and
   * ZipCommentTtid then receives a null key.
   */
  public static String getSecurityExtraData(Context context) {
    SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
    if (securityGuardManager != null) {
      IStaticDataStoreComponent securityStaticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
      if (securityStaticDataStoreComp != null) {
        return securityStaticDataStoreComp.getExtraData("laiwangsecurity");
      }
    }
    return null;
  }

  /**
   * Exact match, so null or any other channel gives false.
   */
  public static boolean isDahanghaiTtid(String ttid) {
    return "10000335".equals(ttid);
  }
}
