/*
 * A TextView that takes its typeface from IconFontManager by font name. When the manager has none,
 * it uses the shared fallback typeface from IconFontUtils. It registers with the manager when
 * attached to a window and unregisters and releases the fallback when detached. In between, the
 * manager pushes newly loaded fonts through onFontRefresh.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;

/**
 * Uses the font configured for its font name, otherwise falls back to the bundled icon font.
 */
public class IconFontTextView extends TextView implements ZenvelixIconFontInterface {

  private String fontName;

  public IconFontTextView(Context context) {
    super(context);
  }

  public IconFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public String getFontName() {
    return this.fontName;
  }

  /**
   * Every call goes through attach. It therefore also registers the view, may start config loading
   * or a download, and may record the view as a fallback user.
   */
  @Override
  public Typeface getTypeface() {
    Typeface result = IconFontManager.getInstance().attach(this);
    if (result == null) result = IconFontUtils.loadFallbackTypeface(this);
    return result;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Typeface typeface = IconFontManager.getInstance().attach(this);
    if (typeface == null) typeface = IconFontUtils.loadFallbackTypeface(this);
    setTypeface(typeface);
    // Turns off TextView's extra top and bottom font padding so the glyph is laid out without it.
    setIncludeFontPadding(false);
  }

  @Override protected void onDetachedFromWindow() {
    // Clears the typeface before releasing the fallback, so that once the last view leaves the
    // shared fallback is no longer set on this view.
    setTypeface(null);
    IconFontManager.getInstance().detach(this);
    IconFontUtils.releaseFallbackTypeface(this);
    super.onDetachedFromWindow();
  }

  /**
   * postInvalidate may be called from any thread; the manager calls this method on the main
   * thread.
   */
  public void onFontRefresh(Typeface font) {
    setTypeface(font);
    postInvalidate();
  }

  /**
   * The name is read only in attach, which onAttachedToWindow and getTypeface call. Set it before
   * the view is attached; a later change takes effect on the next of those calls.
   */
  public void setFontWithName(String fontName) {
    this.fontName = fontName;
  }
}
