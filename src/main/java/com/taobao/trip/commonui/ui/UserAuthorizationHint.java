/*
 * A vertical LinearLayout that inflates a passenger or visitor authorization hint made of a title,
 * a content text and a checkbox, on a light grey background. Callers fill it with setData, may
 * restyle the title or change the background colour, and read the checkbox state through
 * hasUserAuthorized.
 */
package com.taobao.trip.commonui.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

/**
 * 乘车人、游玩人授权提示信息
 */

public class UserAuthorizationHint extends LinearLayout {
  private TextView psgTitleView;
  private TextView psgContentView;
  private CheckBox authorizeCheckBox;

  public UserAuthorizationHint(Context context) {
    this(context, null);
  }

  public UserAuthorizationHint(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UserAuthorizationHint(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    setOrientation(VERTICAL);
    setBackgroundColor(Color.parseColor("#F2F3F4"));

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Inflating with this as the root attaches the layout directly to this view.
    View view = layoutInflater.inflate(R.layout.commonui_passenger_authorization_hit, this);

    authorizeCheckBox = (CheckBox) view.findViewById(R.id.cb_psg_author);
    psgTitleView = (TextView) view.findViewById(R.id.tv_psg_title);
    psgContentView = (TextView) view.findViewById(R.id.tv_psg_content);
  }

  /**
   * Empty or null text makes the view INVISIBLE rather than GONE, so it keeps its space in the
   * layout.
   */
  private void setTextOrHide(String text, TextView textView) {
    if (textView != null) {
      if (TextUtils.isEmpty(text)) {
        textView.setVisibility(INVISIBLE);
      } else {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * 判断是否授权。
   */
  public boolean hasUserAuthorized() {
    // A layout without the checkbox counts as already authorized.
    return authorizeCheckBox == null || authorizeCheckBox.isChecked();
  }

  /**
   * 授权后的颜色
   */
  public void setAuthorizedBackground(String colorString) {
    // Only strings starting with "#" are passed to Color.parseColor; other values leave the
    // current background.
    if (!TextUtils.isEmpty(colorString) && colorString.startsWith("#")) {
      setBackgroundColor(Color.parseColor(colorString));
    }
  }

  /**
   * Sets both texts through setTextOrHide and overwrites the checkbox state with isAuthorized.
   */
  public void setData(String titleText, String content, boolean isAuthorized) {
    setTextOrHide(titleText, psgTitleView);
    setTextOrHide(content, psgContentView);
    if (authorizeCheckBox != null) {
      authorizeCheckBox.setChecked(isAuthorized);
    }
  }

  public void setPsgTitleTextBold() {
    if (psgTitleView != null) {
      psgTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
  }

  public void setPsgTitleTextColor(int color) {
    if (psgTitleView != null) {
      psgTitleView.setTextColor(color);
    }
  }
}
