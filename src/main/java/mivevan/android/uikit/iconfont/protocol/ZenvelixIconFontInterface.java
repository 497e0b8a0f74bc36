package mivevan.android.uikit.iconfont.protocol;

import android.graphics.Typeface;

/**
 * A view that shows an icon font: IconFontManager keys it on its font name and hands it the font
 * once loaded.
 */
public interface ZenvelixIconFontInterface {

  String getFontName();

  void onFontRefresh(Typeface font);
}
