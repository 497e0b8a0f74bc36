/*
 * Contract for a navigation bar implementation: background and colors, alpha and visibility,
 * titles, components in the five ComponentType regions, click listeners, a popup menu and the
 * status bar. NavgationbarView implements it by forwarding each method to an instance from
 * INavBarFactory, so an implementation of this interface is what actually carries out these calls.
 */
package mivevan.android.navbar.base;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.List;

/**
 * 导航栏接口
 * <p>
 * 1.switch {@link INavBar#switchMiddleComponent(INavBarComponent, boolean, boolean)}
 * 2.get {@link INavBar#getComponent(NavgationbarView.ComponentType)}
 */

public interface INavBar {

    void setBackgroundType(NavgationbarView.BackgroundType type);

    /**
     * The image at the url becomes the bar's background (a top-tab web page's background_url).
     */
    void setBackgroundByUrl(String url);

    void setDividerColor(String hexStr);

    void setTitleColor(String hexStr);

    void setRightTextColor(String hexStr);

    void setSubTitleColor(String hexStr);

    /**
     * The float range annotations here and below are lint hints only. NavgationbarView passes
     * values through without clamping, so an implementation sees whatever the caller gave.
     */
    void setBackgroundAlpha(@FloatRange(from = 0.0f, to = 1.0f) float indexAlpha);

    void setNavContentAlpha(@FloatRange(from = 0.0f, to = 1.0f) float indexAlpha);

    /**
     * Although the parameter is named indexAlpha, NavgationbarView forwards a View visibility
     * value here, and getNavContentVisibility returns the same kind of value.
     */
    void setNavContentVisibility(int indexAlpha);

    int getNavContentVisibility();

    /**
     * NavgationbarView's getNavationBarHeight returns this value as is, while its static
     * getNavContentHeight is computed without any implementation.
     */
    int getNavationBarHeight();

    void setTitle(String title);

    void setTitle(String title, String subTitle);

    void setMiddleItem(String p1Title);

    void setMiddleItem(String p1Title, String subTitle);

    /**
     * The font sizes arrive as strings; NavgationbarView forwards them without parsing, so any
     * parsing is left to the implementation.
     */
    void setMiddleItem(String p1Title, String p1FontSize, String subTitle, String subTitleSize);

    void setTitleFontColor(int color);

    @Deprecated
    void setTitleFontSize(float fontSize);

    /**
     * NavgationbarView forwards its showImmediately argument as immediately and returns the
     * component this method returns.
     */
    IZenvelixTabComponent setTabComponent(boolean immediately, ViewPager viewPager);

    IZenvelixSearchComponent setSearchComponent();

    IZenvelixTitleComponent setTitleComponent();

    void setMiddleWrapperComponent(INavBarComponent component);

    void setMiddleImageTitle(Drawable rightBitmap, Drawable leftBitmap);

    void setMiddleImageTitle(String contentUrl, String maskUrl);

    void setMiddleImageTitle(int imgRes1, int imgRes2);

    void setRightComponent(INavBarComponent component);

    void setThirdComponent(INavBarComponent component);

    void setMiddleComponent(INavBarComponent component);

    void setLeftComponent(INavBarComponent component);

    <T extends INavBarComponent> T setComponent(Class<T> componentClazz, NavgationbarView.ComponentType type);

    /**
     * NavgationbarView returns this boolean to its callers unchanged.
     */
    boolean switchMiddleComponent(INavBarComponent component,
                                  boolean immediately,
                                  boolean autoDestroy);

    void setComponentVisibility(NavgationbarView.ComponentType type, int visibility);

    INavBarComponent getComponent(NavgationbarView.ComponentType type);

    void removeComponent(NavgationbarView.ComponentType type);

    void setLeftItemClickListener(OnSingleClickListener listener);

    void setMiddleItemClickListener(OnSingleClickListener listener);

    void setMiddleWideItemClickListener(OnSingleClickListener listener);

    void setRightItemClickListener(OnSingleClickListener listener);

    void setThirdItemClickListener(OnSingleClickListener listener);

    void addNavigationItem(NavigationPopupItem item);

    void addNavigationItemList(List<NavigationPopupItem> items);

    void showMenu();

    void hideMenu();

    void setOnNavItemListener(OnItemOnClickListener listener);

    void setLeftItem(String text);

    void setRightItem(String text);

    void setThirdItem(String text);

    void setLeftClickEnable(boolean flag);

    void setRightClickEnable(boolean flag);

    void setLeftIconFont(String IconFont);

    void setRightIconFont(String IconFont);

    void setThirdIconFont(String IconFont);

    void resetLeftBackIcon();

    void setHideNavigationView();

    void setShowNavigationView();

    /**
     * Annotated 0..1; NavgationbarView forwards the value unchecked.
     */
    void setTitleBarRangeOffset(@FloatRange(from = 0.0f, to = 1.0f) float percentage);

    void setDisableThemeWhenOffsetStart(boolean flag);

    void setDividerVisibility(int state);

    void enableTransparent(boolean flag);

    void setLeftComponentWidth(int width);

    void setStatusBarEnable(boolean flag);

    boolean getStatusBarEnable();

    /**
     * NavgationbarView keeps no copy of the type, so this is the only source for its
     * getBackgroundType.
     */
    NavgationbarView.BackgroundType getBackgroundType();

    void setSubTitle(String subTitle);

    void setStatusBarColor(@ColorInt int color);

    void enableTransparentWhite(boolean flag);

    void disableTheme();

    void enableTransparentBlack(boolean flag);

    void enableTheme();

    /**
     * NavgationbarView casts the returned View to ViewGroup and adds it as a full-size child, so
     * implementations must return a ViewGroup.
     */
    @Deprecated
    View getView();

    void showLeftBack(OnSingleClickListener listener);

    IZenvelixMsgBoxComponent showMsgBox();

    void setStatusBarDarkStyleMode(boolean isDarkModel);

}
