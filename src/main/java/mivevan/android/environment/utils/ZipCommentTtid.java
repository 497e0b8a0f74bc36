/*
 * Reads member t of the comment JSON from ZipUtils, XORs it with the key and trims it.
 */
package mivevan.android.environment.utils;

import android.content.Context;
import android.text.TextUtils;

import mivevan.android.common.utils.StringXOR;
import mivevan.android.common.utils.ZipUtils;

import org.json.JSONObject;

public class ZipCommentTtid {
  /**
   * Shared across calls: once set, later calls return it and ignore their key. While t is empty it
   * stays null and is read again.
   */
  private static String cachedTtid;

  public static String readTtid(Context context, String key) {
    if (cachedTtid == null) {
      JSONObject jsonObject = ZipUtils.readCommentJson(context);
      String ttid = jsonObject.optString("t");
      if (!TextUtils.isEmpty(ttid)) {
        cachedTtid = StringXOR.xor(ttid,key);
        if(cachedTtid != null) {
          cachedTtid = cachedTtid.trim();
        }
      }
    }
    return cachedTtid;
  }

}
