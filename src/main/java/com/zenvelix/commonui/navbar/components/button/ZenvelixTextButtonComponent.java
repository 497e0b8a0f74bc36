/*
 * A fixed-size text button for the title bar that reuses the TextView built by
 * ZenvelixTextComponent but turns off its offset and theme coloring. onRangeChange and updateTheme
 * are empty and call no super, so the color changes only through setTextColor. It keeps its own
 * width and height, read from the same dimension resources, and setText shows the whole string at
 * 14dip.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uniapi.UniApi;

public class ZenvelixTextButtonComponent extends ZenvelixTextComponent {
    private static final String TAG = "ZenvelixTextButtonComponent";
    /**
     * Separate from the parent's private size fields; getViewWidth reads this copy, which
     * setTextLayoutParams can overwrite.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public ZenvelixTextButtonComponent(Context context) {
        super(context);
        initDimensions();
    }

    private void initDimensions() {
        this.viewWidth = this.mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        this.viewHeight = this.mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    @Override
    public CharSequence getText() {
        return this.mTextView.getText();
    }

    @Override
    public int getViewHeight() {
        return this.viewHeight;
    }

    @Override
    public int getViewWidth() {
        return this.viewWidth;
    }

    /**
     * Skipping super and onColorChange keeps the text color fixed while the title bar offset
     * changes.
     */
    @Override
    public void onRangeChange(float offset) {
    }

    public void setBackgroundResource(int resId) {
        // Any id of 0 or below clears the background instead of loading a resource.
        if (resId > 0) {
            this.mTextView.setBackgroundResource(resId);
        } else {
            this.mTextView.setBackground(null);
        }
    }

    public void setTextBold(boolean bold) {
        try {
            this.mTextView.getPaint().setFakeBoldText(bold);
        } catch (Throwable th) {
            UniApi.getLogger().e(TAG, th);
        }
    }

    public void setTextColor(String color) {
        // Null or empty keeps the current color; a string Color.parseColor rejects is logged and
        // also leaves it unchanged.
        if (!TextUtils.isEmpty(color)) {
            try {
                this.mTextView.setTextColor(Color.parseColor(color));
            } catch (Throwable th) {
                UniApi.getLogger().e(TAG, th);
            }
        }
    }

    public void setTextLayoutParams(int width, int height) {
        if (this.mTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // Only the width is recorded, so getViewHeight still reports the dimension resource
            // after a call.
            this.viewWidth = width;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mTextView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    @Override
    public ZenvelixTextButtonComponent setText(String str) {
        // Unlike the parent, there is no cutting or line break: "Settings" is set whole instead of
        // becoming "Se\ntt".
        this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.mTextView.setText(str);
        return this;
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme zenvelixTheme) {
    }
}
