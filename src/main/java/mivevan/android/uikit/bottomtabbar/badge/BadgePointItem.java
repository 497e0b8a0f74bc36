/*
 * Holds the look of a badge: point, border and text colours, a badge type, a number and a text.
 * hideView hides a bound view by setting it gone, with no animation. Each colour getter tries a
 * colour resource id first, then a hex string, then a stored int. Only the point colour has a
 * further default.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.appcompat.utils.UiUtils;

public class BadgePointItem extends BaseComponent {
  private int colorResId;
  private String colorHex;

  private int borderColor = 0xffffffff;// #ffffffff
  private int borderColorResId;
  private String borderColorHex;
  private int borderWidth = 0;

  /**
   * A value of 0 here is not used as the colour; getPointColor falls through to DEFAULT_COLOR
   * instead.
   */
  private int pointColor = 0xffff0000;// #ffff0000
  private int textColor = 0xffffffff;// #ffffffff
  private int textColorResId;
  private String textColorHex;
  /**
   * Starts as the enum constant NULL, not as a Java null reference, so getPointType returns a
   * value even when no type was chosen.
   */
  private PointType pointType = PointType.NULL;

  public enum PointType {POINT, TEXT, NUM, NULL}

  private int number = 0;
  /**
   * Parsed once, when the class is loaded, and shared by all instances.
   */
  private static final int DEFAULT_COLOR = UiUtils.parseColor("#ff5b45");

  private CharSequence text;

  @Override
  public void hideView(View view) {
    view.setVisibility(View.GONE);
  }

  /**
   * Resolution order is resource id, then hex string (parsed through UiUtils), then pointColor
   * when it is non-zero, then DEFAULT_COLOR. A resource id of 0 and an empty or null hex string
   * both count as unset.
   */
  public int getPointColor(Context context) {

    if (colorResId != 0) {
      return context.getResources().getColor(colorResId);
    }

    if (!TextUtils.isEmpty(colorHex)) {
      return UiUtils.parseColor(colorHex);
    }

    if (pointColor != 0) {
      return pointColor;
    }
    return DEFAULT_COLOR;
  }

  /**
   * Falls back to textColor with no further default. Color.parseColor throws
   * IllegalArgumentException for a string it cannot parse, so textColorHex must be a valid colour
   * string.
   */
  public int getTextColor(Context context) {
    if (textColorResId != 0) {
      return context.getResources().getColor(textColorResId);
    }

    if (!TextUtils.isEmpty(textColorHex)) {
      return Color.parseColor(textColorHex);
    }

    return textColor;
  }

  public int getNumber() {
    return number;
  }

  public PointType getPointType() {
    return pointType;
  }

  public CharSequence getText() {
    return text;
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  /**
   * Same order as getTextColor. The border colour is returned even when getBorderWidth is 0, so
   * callers decide whether to draw a border.
   */
  public int getBorderColor(Context context) {
    if (borderColorResId != 0) {
      return context.getResources().getColor(borderColorResId);
    }

    if (!TextUtils.isEmpty(borderColorHex)) {
      return Color.parseColor(borderColorHex);
    }
    return borderColor;
  }
}
