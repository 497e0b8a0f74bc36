/*
 * Holds the look of one bottom tab (background, text colours, icons, titles, bold flags, Lottie
 * paths, badge and config icon) and resolves it on demand against a Context. Each colour can come
 * from three sources, a colour resource, a colour code string or a raw int, and its getter picks
 * the first one set in that order, or 0 if none is. Icons and titles each have a resource id and a
 * direct value, and a non-zero resource id always wins. Most setters return this so calls can be
 * chained, and no getter caches what it resolves.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

public class BottomTabBarItem {

    /**
     * The three background fields are read only by getmBackGroundColor, which prefers the
     * resource, then the code string, then the int; the normal and selected colour triples below
     * follow the same rule.
     */
    private int mBackGroundColorResource;
    private String mBackGroundColorCode;
    private int mBackGroundColor;

    private int mNormalColorResource;
    private String mNormalColorCode;
    private int mNormalColor;

    private int mSelectedColor;
    private String mSelectedColorCode;
    private int mSelectedColorResource;

    /**
     * A non-zero mNormalIconResource hides this drawable in getNormalIcon, so setting a drawable
     * after a resource id has no visible effect unless the id is reset to 0.
     */
    private Drawable mNormalIcon;
    private int mNormalIconResource;

    private int mNormalTitleResource;
    private String mNormalTitle;

    private Drawable mSelectedIcon;
    private int mSelectedIconResource;

    private String mSelectedTitle;
    private int mSelectedTitleResource;

    /**
     * The bold flags have no resource or code variant and default to false.
     */
    private boolean NormalTextBold;

    private boolean SelectedTextBold;

    /**
     * mLottiePath is stored apart from the selected and normal Lottie paths, and no getter here
     * falls back from one to another.
     */
    private String mLottiePath;//Lottie 地址 URL
    private String mSelectedLottie;//选中后的lottie 地址
    private String mNormalLottie;//未选中时的Lottie地址
    private boolean mAutoNormalLottiePlay = false;//是否自动播放Lottie
    private boolean mAutoSelectLottiePlay = false;//选中时是否播放Lottie
    private boolean isTheme;


    public boolean isTheme() {
        return isTheme;
    }

    public void setTheme(boolean theme) {
        isTheme = theme;
    }

    public void setAutoNormalLottiePlay(boolean autoNormalLottiePlay) {
        mAutoNormalLottiePlay = autoNormalLottiePlay;
    }

    public void setAutoSelectLottiePlay(boolean autoSelectLottiePlay) {
        mAutoSelectLottiePlay = autoSelectLottiePlay;
    }

    public boolean isNormalTextBold() {
        return NormalTextBold;
    }

    public void setNormalTextBold(boolean normalTextBold) {
        NormalTextBold = normalTextBold;
    }

    public boolean isSelectedTextBold() {
        return SelectedTextBold;
    }

    public void setSelectedTextBold(boolean selectedTextBold) {
        SelectedTextBold = selectedTextBold;
    }

    private BadgePointItem mBadgePointItem;
    private ConfigIconItem mConfigIconItem;

    /**
     * @param color 整体背景颜色
     */
    public BottomTabBarItem setBackGroundColor(@ColorInt int color) {
        mBackGroundColor = color;
        return this;
    }

    /**
     * Looked up on each call, so a resource colour follows the given Context's resources.
     */
    public int getmBackGroundColor(Context context) {
        int back = 0;
        // Resource first: with both a resource and the code "#FF0000" set, the resource colour is
        // returned and the code is never parsed.
        if (mBackGroundColorResource != 0) {
            back = ContextCompat.getColor(context, mBackGroundColorResource);
        } else if (!TextUtils.isEmpty(mBackGroundColorCode)) {
            back = ColorUtils.parseColor(mBackGroundColorCode);
        } else if (mBackGroundColor != 0) {
            back = mBackGroundColor;
        }
        return back;

    }

    public BottomTabBarItem setNormalColor(@ColorInt int color) {
        mNormalColor = color;
        return this;
    }

    /**
     * Same order as the background: resource, then the code parsed through ColorUtils, then the
     * int, else 0.
     */
    public int getNormalColor(Context context) {
        int normalColor = 0;
        if (mNormalColorResource != 0) {
            normalColor = ContextCompat.getColor(context, mNormalColorResource);
        } else if (!TextUtils.isEmpty(mNormalColorCode)) {
            normalColor = ColorUtils.parseColor(mNormalColorCode);
        } else if (mNormalColor != 0) {
            normalColor = mNormalColor;
        }
        return normalColor;
    }

    public BottomTabBarItem setSelectedColor(@ColorInt int color) {
        mSelectedColor = color;
        return this;
    }

    /**
     * Selected colour resolution mirrors getNormalColor, and an unset selected colour comes back
     * as 0 rather than falling back to the normal colour.
     */
    public int getSelectedColor(Context context) {
        int selectedColor = 0;
        if (mSelectedColorResource != 0) {
            selectedColor = ContextCompat.getColor(context, mSelectedColorResource);
        } else if (!TextUtils.isEmpty(mSelectedColorCode)) {
            selectedColor = ColorUtils.parseColor(mSelectedColorCode);
        } else if (mSelectedColor != 0) {
            selectedColor = mSelectedColor;
        }
        return selectedColor;
    }

    /**
     * @param icon 正常状态的图标
     */
    public BottomTabBarItem(Drawable icon, @NonNull String title) {
        mNormalIcon = icon;
        mNormalTitle = title;
    }

    public BottomTabBarItem(Drawable icon, @StringRes int title) {
        mNormalIcon = icon;
        mNormalTitleResource = title;
    }

    public BottomTabBarItem(@DrawableRes int icon, @NonNull String title) {
        mNormalIconResource = icon;
        mNormalTitle = title;
    }

    public BottomTabBarItem(@DrawableRes int icon, @StringRes int title) {
        mNormalIconResource = icon;
        mNormalTitleResource = title;
    }


    /**
     * 设置Tab 正常状态的icon drawable
     */
    public BottomTabBarItem setNormalIcon(Drawable drawable) {
        mNormalIcon = drawable;
        return this;
    }

    /**
     * Returns null when neither a resource id nor a drawable was given; the resource drawable is
     * fetched through the given Context on every call.
     */
    public Drawable getNormalIcon(Context context) {
        if (mNormalIconResource != 0) {
            return ContextCompat.getDrawable(context, mNormalIconResource);
        } else {
            return mNormalIcon;
        }
    }

    /**
     * 设置Tab 正常状态的icon res
     */
    public BottomTabBarItem setNormalIconResource(@DrawableRes int resId) {
        mNormalIconResource = resId;
        return this;
    }

    public BottomTabBarItem setNormalLottie(String path) {
        mNormalLottie = path;
        return this;
    }

    public String getNormalLottie() {
        return mNormalLottie;
    }


    /**
     * 设置Tab 正常状态的标题文字
     */
    public BottomTabBarItem setNormalTitle(String txt) {
        mNormalTitle = txt;
        return this;
    }

    public String getNormalTitle(Context context) {
        if (mNormalTitleResource != 0) {
            return context.getString(mNormalTitleResource);
        } else {
            return mNormalTitle;
        }
    }

    /**
     * 设置Tab 正常状态的标题 res
     */
    public BottomTabBarItem setNormalTitleResource(@StringRes int resId) {
        mNormalTitleResource = resId;
        return this;
    }

    /**
     * 设置Tab 选中状态的 icon drawable
     */
    public BottomTabBarItem setSelectedIcon(Drawable drawable) {
        mSelectedIcon = drawable;
        return this;
    }

    /**
     * An unset selected icon yields null here, not the normal icon; callers must handle that case
     * themselves.
     */
    public Drawable getSelectedIcon(Context context) {
        if (mSelectedIconResource != 0) {
            return ContextCompat.getDrawable(context, mSelectedIconResource);
        } else {
            return mSelectedIcon;
        }
    }

    /**
     * Stored as given with no checks; null or empty values pass straight through to
     * getSelectedLottie.
     */
    public BottomTabBarItem setSelectedLottie(String path){
        mSelectedLottie=path;
        return this;
    }

    public String getSelectedLottie(){
        return mSelectedLottie;
    }

    /**
     * 设置Tab 选中的icon res
     */
    public BottomTabBarItem setSelectedIconResource(@DrawableRes int resId) {
        mSelectedIconResource = resId;
        return this;
    }

    /**
     * 设置Tab 选中的标题文字
     */
    public BottomTabBarItem setSelectedTitle(String txt) {
        mSelectedTitle = txt;
        return this;
    }

    /**
     * Resource first as in getNormalTitle, and the result is null when neither selected source was
     * set.
     */
    public String getSelectedTitle(Context context) {
        if (mSelectedTitleResource != 0) {
            return context.getString(mSelectedTitleResource);
        } else {
            return mSelectedTitle;
        }
    }

    public BottomTabBarItem setSelectedTitleResource(@StringRes int resId) {
        mSelectedTitleResource = resId;
        return this;
    }

    public BadgePointItem getBadgePointItem() {
        return mBadgePointItem;
    }

    /**
     * Replaces any earlier badge item; passing null clears it.
     */
    public BottomTabBarItem setBadgePointItem(BadgePointItem badgePointItem) {
        this.mBadgePointItem = badgePointItem;
        return this;
    }

    public ConfigIconItem getConfigIconItem() {
        return mConfigIconItem;
    }

    public BottomTabBarItem setConfigIconItem(ConfigIconItem configIconItem) {
        this.mConfigIconItem = configIconItem;
        return this;
    }

    public boolean isAutoNormalLottiePlay() {
        return mAutoNormalLottiePlay;
    }

    /**
     * Both Lottie play flags are plain stored values that start as false.
     */
    public boolean isAutoSelectLottiePlay() {
        return mAutoSelectLottiePlay;
    }

    public String getLottiePath() {
        return mLottiePath;
    }

    /**
     * Unlike most setters here, this one returns void and cannot be chained.
     */
    public void setLottiePath(String lottiePath) {
        mLottiePath = lottiePath;
    }

    /**
     * A non-zero resource set here overrides any colour code or int for the normal colour.
     */
    public BottomTabBarItem setNormalColorResource(int resource) {
        this.mNormalColorResource = resource;
        return this;
    }

    public BottomTabBarItem setSelectedColorResource(int resource) {
        this.mSelectedColorResource = resource;
        return this;
    }

    public BottomTabBarItem setBackGroundColorResource(int resource) {
        this.mBackGroundColorResource = resource;
        return this;
    }

    /**
     * The code is only stored here; it is parsed by ColorUtils when getNormalColor runs, and only
     * if no colour resource is set.
     */
    public BottomTabBarItem setNormalColorCode(String code) {

        this.mNormalColorCode = code;

        return this;

    }

    /**
     * Ignored while a selected colour resource is non-zero, since getSelectedColor checks the
     * resource first.
     */
    public BottomTabBarItem setSelectedColorCode(String code) {

        this.mSelectedColorCode = code;

        return this;

    }

    /**
     * Takes effect in getmBackGroundColor only while no background colour resource is set; an
     * empty string is skipped by the TextUtils.isEmpty check there.
     */
    public BottomTabBarItem setBackGroundColorCode(String code) {

        this.mBackGroundColorCode = code;

        return this;

    }


}
