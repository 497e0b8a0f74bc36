/*
 * Holds the settings for one bottom tab: labels, colours, icons, icon URLs, badge and custom-icon
 * configs, and Lottie options. Getters resolve each value from the highest-priority source that is
 * set, with 0 or null meaning unset, and BottomTabBarHelper copies the results onto a tab. Setters
 * return this so calls can be chained.
 */
package mivevan.android.uikit.bottomtabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;

/**
 * BottomTabItem
 */
public class BottomTabBarItem {
    /**
     * Labels, colours and icons each have several possible sources, and a non-zero resource id
     * wins over the others.
     */
    private String normalLabel;
    private String selectedLabel;
    private int normalLabelResId;
    private int selectedLabelResId;

    private int selectedColor;
    private String selectedColorHex;
    private int selectedColorResId;

    private int normalColor;
    private String normalColorHex;
    private int normalColorResId;
    private int itemBackgroundColor;
    private String itemBackgroundColorHex;
    private int itemBackgroundColorResId;

    private Drawable normalIconDrawable;
    private int normalIconResId;
    private String normalIconUrl;

    private Drawable iconDrawable;
    private int iconResId;
    private String iconUrl;

    private boolean lottieDisabled;
    private String lottiePath;


    /**
     * 角标属性
     */
    private BadgePointItem badgePointItem;
    /**
     * 动态管控图标属性
     */
    private ConfigIconItem configIconItem;


    /**
     * The drawable becomes the normal icon and the label becomes the normal label. The selected
     * label and icon stay null until they are set.
     */
    public BottomTabBarItem(Drawable drawable, @NonNull String label) {
        this.normalIconDrawable = drawable;
        this.normalLabel = label;
    }

    public int getNormalColor(Context context) {
        // Resolution order is resource id, then hex string, then the int colour, else 0. For
        // example, with no resource id, an empty hex and a colour given to setNormalColor, the int
        // is returned. A real colour of 0 (fully transparent) looks the same as unset, so
        // BottomTabBar replaces it with the bar default.
        if (normalColorResId != 0)
            return ContextCompat.getColor(context, normalColorResId);

        if (!TextUtils.isEmpty(normalColorHex)) {
            return UiUtils.parseColor(normalColorHex);
        }

        if (normalColor != 0)
            return normalColor;

        return 0;
    }

    public int getSelectedColor(Context context) {
        // Uses the same resolution order as getNormalColor.
        if (selectedColorResId != 0)
            return ContextCompat.getColor(context, selectedColorResId);

        if (!TextUtils.isEmpty(selectedColorHex)) {
            return UiUtils.parseColor(selectedColorHex);
        }

        if (selectedColor != 0) {
            return selectedColor;
        }

        return 0;
    }

    public Drawable getNormalIcon(Context context) {
        // A resource id takes precedence over the drawable given to the constructor.
        if (normalIconResId != 0)
            return ContextCompat.getDrawable(context, normalIconResId);

        return normalIconDrawable;
    }

    public Drawable getSelectedIcon(Context context) {
        // iconResId and iconDrawable hold the selected icon; a resource id takes precedence.
        if (iconResId != 0)
            return ContextCompat.getDrawable(context, iconResId);

        return iconDrawable;
    }

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public String getNormalLabel(Context context) {
        // A label resource id overrides the plain string.
        if (normalLabelResId != 0) {
            return context.getString(normalLabelResId);
        }
        return normalLabel;
    }

    public String getSelectedIconUrl() {
        return iconUrl;
    }

    public String getSelectedLabel(Context context) {
        if (selectedLabelResId != 0) {
            return context.getString(selectedLabelResId);
        }
        return selectedLabel;
    }

    public int getItemBackgroundColor(Context context) {
        // Uses the same order as the text colours; 0 means no item background colour is
        // configured.
        if (itemBackgroundColorResId != 0)
            return ContextCompat.getColor(context, itemBackgroundColorResId);

        if (!TextUtils.isEmpty(itemBackgroundColorHex)) {
            return UiUtils.parseColor(itemBackgroundColorHex);
        }

        if (itemBackgroundColor != 0) {
            return itemBackgroundColor;
        }

        return 0;
    }

    /**
     * Get badge info
     */
    public BadgePointItem getBadgePointItem() {
        return badgePointItem;
    }

    /**
     * Get Config Icon info
     */
    public ConfigIconItem getConfigIconItem() {
        return configIconItem;
    }

    /**
     * lottiePath
     */
    public String getLottiePath() {
        return lottiePath;
    }

    /**
     * lottieDisabled
     */
    public boolean isLottieDisabled() {
        return lottieDisabled;
    }

    public BottomTabBarItem setNormalColor(int normalColor) {
        // Passing 0 leaves the colour unset as far as getNormalColor is concerned.
        this.normalColor = normalColor;
        return this;
    }

    public BottomTabBarItem setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
        return this;
    }

    public BottomTabBarItem setSelectedColor(int selectedColor) {
        // Passing 0 leaves the colour unset, and addTab then falls back to the bar's active
        // colour.
        this.selectedColor = selectedColor;
        return this;
    }

    public BottomTabBarItem setSelectedIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * Without this the selected label is null, since the constructor sets only the normal label.
     */
    public BottomTabBarItem setSelectedLabel(String selectedLabel) {
        this.selectedLabel = selectedLabel;
        return this;
    }

    /**
     * 不保存传入值
     */
    public BottomTabBarItem setLottieUrl(String lottieUrl) {
        return this;
    }

    /**
     * 不保存传入值
     */
    public BottomTabBarItem setItemBackgroundColorHex(String itemBackgroundColorHex) {
        return this;
    }
}
