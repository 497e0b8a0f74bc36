/*
 * Static helpers for icon text. One turns an HTML-style hex character reference into a string. The
 * other shares one fallback typeface among views and drops it once no recorded view is left.
 */
package mivevan.android.uikit.iconfont;

import android.graphics.Typeface;
import android.view.View;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.WeakHashMap;

public class IconFontUtils {
  private static Typeface fallbackTypeface;
  private static java.util.WeakHashMap<View, Void> viewsUsingFallback = new java.util.WeakHashMap<>();

  public static String decodeUnicode(String theString) {
    String result;
    try {
      theString = theString.replace("&#x", "\\u");
      String[] strArray = theString.split(";");
      theString = strArray[0];
      result = StringUtils.unicodeToString(theString);
    } catch (Exception ex) {
      UniApi.getLogger().logException("Exception", ex);
      result = " ";
    }
    return result;
  }

  /**
   * The asset is loaded only while no fallback is held. If loading fails, null is returned and the
   * next call tries again. The view is recorded either way.
   */
  public static Typeface loadFallbackTypeface(View view) {
    if (fallbackTypeface == null) {
      try {
        fallbackTypeface = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(), "trip.ttf");
      } catch (Exception e) {
      }
    }

    // Weak keys let a view that is never released be dropped from the map once it is collected.
    viewsUsingFallback.put(view, null);
    return fallbackTypeface;
  }

  /**
   * When the last recorded view is removed, the typeface is dropped, and the next
   * loadFallbackTypeface call loads it again.
   */
  public static void releaseFallbackTypeface(View view) {
    viewsUsingFallback.remove(view);
    if (viewsUsingFallback.size() == 0) {
      fallbackTypeface = null;
    }
  }
}
