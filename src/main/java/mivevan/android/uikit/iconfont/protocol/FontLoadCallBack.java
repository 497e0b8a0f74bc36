/*
 * Callback reporting whether a named font loaded, with its path and Typeface.
 */
package mivevan.android.uikit.iconfont.protocol;

import android.graphics.Typeface;

public interface FontLoadCallBack {
    void onLoadSuccess(String fontName,String fontPath,Typeface typeface);
    void onLoadFailed(String fontName);
}
