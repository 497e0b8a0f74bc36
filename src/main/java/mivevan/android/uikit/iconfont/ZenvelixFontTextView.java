/*
 * A TextView whose typeface comes only from IconFontManager by font name, with no fallback. It
 * registers with the manager when attached to a window and unregisters when detached. Fonts loaded
 * later arrive through onFontRefresh.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;

public class ZenvelixFontTextView extends TextView implements ZenvelixIconFontInterface {

  private String fontName;

  public ZenvelixFontTextView(Context context) {
    super(context);
  }

  public ZenvelixFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ZenvelixFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public String getFontName() {
    return this.fontName;
  }

  /**
   * Each call runs attach, with its registration and loading side effects. It returns null
   * whenever the manager has no typeface ready.
   */
  @Override
  public Typeface getTypeface() {
    return IconFontManager.getInstance().attach(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Typeface typeface = IconFontManager.getInstance().attach(this);
    // A null typeface makes TextView use its default, and that default stays until the manager
    // calls onFontRefresh.
    setTypeface(typeface);
  }

  @Override protected void onDetachedFromWindow() {
    setTypeface(null);
    IconFontManager.getInstance().detach(this);
    super.onDetachedFromWindow();
  }

  public void onFontRefresh(Typeface font) {
    setTypeface(font);
    postInvalidate();
  }

  /**
   * Must be set before the view is attached, because attach reads the name when the view
   * registers.
   */
  public void setFontWithName(String fontName) {
    this.fontName = fontName;
  }
}
