/*
 * Theme-aware search bar that recolours the background, border, input text, hint, icons and city
 * label. applyTheme takes each colour from the current theme only when the theme reports a network
 * theme and gives a non-empty value; otherwise it uses the local field. applyTheme runs whenever
 * updateTheme receives a different theme object or a setter changes a local value, and each setter
 * returns this so calls can be chained.
 */
package com.zenvelix.commonui.searchbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.thememanager.IThemeImpl;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

public class ZenvelixThemeSearchBar extends ZenvelixSearchBar implements IThemeImpl {

    private static final String TAG = ZenvelixThemeSearchBar.class.getSimpleName();

    //default colors 默认颜色
    private String foregroundColor = "#F8F8F8"; //顶部bar前景色
    private String hintColor = "#919499"; //占位内容颜色
    private String searchTextColor = StyleColors.TEXT_COLOR; //input输入颜色
    private String foregroundIconColor = "#666666"; //顶部icon颜色
    private String selectCityColor = "#666666"; //选择城市文字
    private String selectCityIconColor = "#666666"; //选择城市小箭头 icon颜色

    public ZenvelixThemeSearchBar(@NonNull Context context) {
        super(context);
    }

    public ZenvelixThemeSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixThemeSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: with useNetTheme false, the default is returned; with true and an empty netColor,
     * the default is returned; with true and "#123456", that value is returned.
     */
    private String pickColor(String netColor, String defaultColor, boolean useNetTheme) {
        if (!useNetTheme || TextUtils.isEmpty(netColor)) {
            netColor = defaultColor;
        }
        return netColor;
    }

    /**
     * With a network theme the border is hidden by passing -1; otherwise borderResId is used,
     * which is 0 until set and so also hides it. Each colour group has its own try, so an
     * unparsable hint colour does not stop the icon colours. The city label always uses the local
     * selectCityColor. Input colours go to whichever view getInputEditText returns at this moment.
     */
    private void applyTheme() {
        try {
            boolean isThemeSet = theme != null && theme.hasNetTheme();
            //foreground background color
            setSearchBarBgColor(pickColor(theme != null ? theme.getForegroundColor() : "", foregroundColor, isThemeSet));
            setSearchBarBorderResId(isThemeSet ? -1 : borderResId);
            //hintColor searchTextColor
            String hintColor = pickColor(theme != null ? theme.getHintColor() : "", this.hintColor, isThemeSet);
            String searchTextColor = pickColor(theme != null ? theme.getSearchTextColor() : "", this.searchTextColor, isThemeSet);
            try {
                int hintColorInt = Color.parseColor(hintColor);
                int searchTextColorInt = Color.parseColor(searchTextColor);
                TextView inputEditText = getInputEditText();
                inputEditText.setHintTextColor(hintColorInt);
                inputEditText.setTextColor(searchTextColorInt);
            } catch (Throwable throwable) {
                UniApi.getLogger().warn(TAG, throwable);
            }
            //foregroundIconColor
            String foregroundIconColor = pickColor(theme != null ? theme.getForegroundIconColor() : "", this.foregroundIconColor, isThemeSet);
            try {
                int iconTextColorInt = Color.parseColor(foregroundIconColor);
                getDeleteIcon().setTextColor(iconTextColorInt);
                getRightIcon().setTextColor(iconTextColorInt);
            } catch (Throwable throwable) {
                UniApi.getLogger().warn(TAG, throwable);
            }
            //selectCityColor
            try {
                getSelectCityTitleView().setTextColor(Color.parseColor(selectCityColor));
            } catch (Throwable throwable) {
                UniApi.getLogger().warn(TAG, throwable);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    //theme impl
    private ThemeManager.ZenvelixTheme theme = null;

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        if (this.theme != theme) {
            this.theme = theme;
            applyTheme();
        }
    }

    /**
     * Used only when no network theme is active.
     */
    private int borderResId;

    /**
     * Ids of zero or below are ignored, so this setter cannot clear a border that was set before.
     */
    public ZenvelixThemeSearchBar setForegroundBorderBgResId(int borderResId) {
        if (borderResId > 0) {
            this.borderResId = borderResId;
            applyTheme();
        }
        return this;
    }

    /**
     * Every setter below stores the value and calls applyTheme only when the new string differs by
     * content.
     */
    public ZenvelixThemeSearchBar setForegroundColor(String foregroundColor) {
        if (!TextUtils.equals(this.foregroundColor, foregroundColor)) {
            this.foregroundColor = foregroundColor;
            applyTheme();
        }
        return this;
    }

    public ZenvelixThemeSearchBar setHintColor(String hintColor) {
        if (!TextUtils.equals(this.hintColor, hintColor)) {
            this.hintColor = hintColor;
            applyTheme();
        }
        return this;
    }

    public ZenvelixThemeSearchBar setSearchTextColor(String searchTextColor) {
        if (!TextUtils.equals(this.searchTextColor, searchTextColor)) {
            this.searchTextColor = searchTextColor;
            applyTheme();
        }
        return this;
    }

    public ZenvelixThemeSearchBar setForegroundIconColor(String foregroundIconColor) {
        if (!TextUtils.equals(this.foregroundIconColor, foregroundIconColor)) {
            this.foregroundIconColor = foregroundIconColor;
            applyTheme();
        }
        return this;
    }

    public ZenvelixThemeSearchBar setSelectCityColor(String selectCityColor) {
        if (!TextUtils.equals(this.selectCityColor, selectCityColor)) {
            this.selectCityColor = selectCityColor;
            applyTheme();
        }
        return this;
    }

    public ZenvelixThemeSearchBar setSelectCityIconColor(String selectCityIconColor) {
        if (!TextUtils.equals(this.selectCityIconColor, selectCityIconColor)) {
            this.selectCityIconColor = selectCityIconColor;
            applyTheme();
        }
        return this;
    }
}
