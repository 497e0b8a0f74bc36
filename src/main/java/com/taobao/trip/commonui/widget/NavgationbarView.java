/*
 * Wraps a swappable navigation bar implementation in a RelativeLayout and forwards each INavBar
 * call to it. The constructor reads the optional XML attributes enableTheme and renderNew.
 * initNavBar then builds either NavBarViewImpl (renderNew true) or NavBarGhostViewImpl (otherwise)
 * and adds that impl's view as a full-size child. The only shared state is navBarImpl, and each
 * delegating method reads it at call time, so whichever impl is current receives the call. Call
 * setRenderNew before setting titles, components or listeners: it replaces the impl, and nothing
 * set on the old one is copied over.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.NavBarGhostViewImpl;
import com.zenvelix.commonui.navbar.NavBarViewImpl;
import com.zenvelix.commonui.navbar.base.INavBar;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.context.StaticContext;

import java.util.List;

public class NavgationbarView extends RelativeLayout implements INavBar {

    /**
     * Current bar implementation and the target of every forwarding method. initNavBar assigns the
     * factory result unconditionally, so this becomes null if the chosen factory returns null.
     */
    private INavBar navBarImpl;
    /**
     * Passed to the impl factory on each rebuild. Only the enableTheme XML attribute sets it, so
     * it is false for bars built in code.
     */
    private boolean themeEnabled;
    /**
     * Chooses the impl that initNavBar creates: true gives NavBarViewImpl, and false gives
     * NavBarGhostViewImpl. False is the default, including when attrs is null.
     */
    private boolean renderNew = false;

    /**
     * Older, misspelled background enum, kept only for the deprecated setBackgroundType overload.
     * BackgroundType is the current enum and adds YELLOW, GREY, TRANSPARENT and URL.
     */
    @Deprecated
    public enum BackgorundType {
        @Deprecated
        BLUE,
        WHITE,
        @Deprecated
        BLACK,
        ZENVELIX
    }

    /**
     * Names the five bar slots addressed by getComponent, setComponent, setComponentVisibility and
     * removeComponent.
     */
    public enum ComponentType {
        LEFT,
        MIDDLE,
        MIDDLE_WIDE,
        THIRD,
        RIGHT
    }

    public enum BackgroundType {
        @Deprecated
        BLUE,
        WHITE,
        BLACK,
        ZENVELIX,
        YELLOW,
        GREY,
        TRANSPARENT,
        URL
    }

    /**
     * A bar created in code has no attributes, so theming is off and the ghost impl is used unless
     * setRenderNew(true) is called afterwards.
     */
    public NavgationbarView(Context context) {
        this(context, null);
    }

    public NavgationbarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NavgationbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes are read before initNavBar because they decide which impl it builds. The
        // TypedArray is recycled right after the two reads, as the framework requires.
        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavgationbarView);
            this.themeEnabled = ta.getBoolean(R.styleable.NavgationbarView_enableTheme, false);
            this.renderNew = ta.getBoolean(R.styleable.NavgationbarView_renderNew, false);
            ta.recycle();
        }

        initNavBar(context);
    }

   /**
    * Replaces the impl. The old impl's view is detached first so repeated calls do not stack bar
    * views, and then the new view is added to fill this layout. From the constructor navBarImpl is
    * still null, so nothing is removed.
    */
   private void initNavBar(Context context){

        if (navBarImpl != null) {
            this.removeView(navBarImpl.getView());
        }

        if (renderNew) {
            navBarImpl = NavBarViewImpl.create(context, themeEnabled);
        } else {
            navBarImpl = NavBarGhostViewImpl.create(context, themeEnabled);
        }

        if (navBarImpl != null) {
            // The cast requires the impl's getView() to return a ViewGroup. A plain View would
            // throw ClassCastException here.
            this.addView((ViewGroup) navBarImpl.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
   }

   /**
    * Fixed 48 dp content height converted to pixels using the application context from
    * StaticContext. It does not depend on any instance or impl; at a density of 2.0, for example,
    * it is 96 px.
    */
   public static int getNavContentHeight(){
       return UIUtils.dip2px(StaticContext.getContext(), 48f);
   }

   /**
    * Looks up the platform dimen status_bar_height. getIdentifier returns 0 when the resource is
    * absent, so the method then returns 0 instead of throwing.
    */
   public static int getStatusBarHeight(Context context) {
       int result = 0;
       int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
               "android");
       if (resourceId > 0) {
           result = context.getResources().getDimensionPixelSize(resourceId);
       }
       return result;
   }

    /**
     * Rebuilds the impl immediately, even when the flag is unchanged. Titles, components and
     * listeners set on the previous impl are discarded. Returns this for chaining.
     */
    public NavgationbarView setRenderNew(boolean renderNew) {
        this.renderNew = renderNew;
        this.initNavBar(this.getContext());
        return this;
    }

    @Deprecated
    @Override
    public View getView() {
        return navBarImpl.getView();
    }

    /**
     * From here on, each INavBar method passes its arguments unchanged to navBarImpl and returns
     * its result. Validation, defaults and visual behaviour therefore all come from the chosen
     * impl.
     */
    @Override
    public void setStatusBarEnable(boolean enable) {
        navBarImpl.setStatusBarEnable(enable);
    }

    @Override
    public boolean getStatusBarEnable() {
        return navBarImpl.getStatusBarEnable();
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
        navBarImpl.setStatusBarColor(color);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean enable) {
        navBarImpl.setStatusBarDarkStyleMode(enable);
    }

    @Override
    public void enableTransparent(boolean controlStatusBar) {
        navBarImpl.enableTransparent(controlStatusBar);
    }

    @Override
    public void enableTransparentBlack(boolean isDark) {
        navBarImpl.enableTransparentBlack(isDark);
    }

    @Override
    public void enableTransparentWhite(boolean isDark) {
        navBarImpl.enableTransparentWhite(isDark);
    }

    @Override
    public void setBackgroundType(BackgroundType type) {
        // The two setBackgroundType overloads differ only by enum type, so a bare null argument
        // does not compile without a cast to one of them.
        navBarImpl.setBackgroundType(type);
    }

    @Deprecated
    @Override
    public void setBackgroundType(BackgorundType type) {
        navBarImpl.setBackgroundType(type);
    }

    @Override
    public void setBackgroundByUrl(String url) {
        navBarImpl.setBackgroundByUrl(url);
    }

    @Deprecated
    @Override
    public void setBackgroundColor(@ColorInt int color) {

    }

    @Deprecated
    @Override
    public Drawable getBackground() {
        // Overrides View.getBackground to report the impl's background drawable instead of this
        // container's own.
        return navBarImpl.getBackground();
    }

    @Override
    public BackgroundType getBackgroundType() {
        return navBarImpl.getBackgroundType();
    }

    @Override
    public INavBarComponent getComponent(ComponentType componentType) {
        return navBarImpl.getComponent(componentType);
    }

    @Override
    public void setComponentVisibility(ComponentType componentType, int visibility) {
        navBarImpl.setComponentVisibility(componentType, visibility);
    }

    @Override
    public void removeComponent(ComponentType componentType) {
        navBarImpl.removeComponent(componentType);
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> component, ComponentType type) {
        return navBarImpl.setComponent(component, type);
    }

    @Override
    public boolean switchMiddleComponent(BaseCenterComponent Component, boolean animToLeft, boolean keepTitleComponent) {
        return navBarImpl.switchMiddleComponent(Component, animToLeft, keepTitleComponent);
    }

    @Override
    public void setTitle(String title) {
        navBarImpl.setTitle(title);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        // Title and subtitle go to the impl in one call; setSubTitle below changes only the
        // subtitle.
        navBarImpl.setTitle(title, subTitle);
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        return navBarImpl.setTitleComponent();
    }

    @Override
    public void setTitleColor(String titleColor) {
        navBarImpl.setTitleColor(titleColor);
    }

    @Override
    public void setTitleFontColor(int color) {
        navBarImpl.setTitleFontColor(color);
    }

    @Override
    public void setTitleFontSize(float textSize) {
        navBarImpl.setTitleFontSize(textSize);
    }

    @Override
    public void setSubTitle(String subTitle) {
        navBarImpl.setSubTitle(subTitle);
    }

    @Override
    public void setSubTitleColor(String subTitleColor) {
        navBarImpl.setSubTitleColor(subTitleColor);
    }

    @Deprecated
    @Override
    public void setLeftItem(int resId) {
        navBarImpl.setLeftItem(resId);
    }

    @Override
    public void setDividerVisibility(int newVisibility) {
        navBarImpl.setDividerVisibility(newVisibility);
    }

    @Override
    public void setShowNavigationView() {
        navBarImpl.setShowNavigationView();
    }

    @Override
    public void setHideNavigationView() {
        navBarImpl.setHideNavigationView();
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        navBarImpl.addNavigationItem(item);
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> navPopupItems) {
        navBarImpl.addNavigationItemList(navPopupItems);
    }

    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener listener) {
        navBarImpl.setOnNavItemListener(listener);
    }

    /**
     * Click listeners reach only the current impl. initNavBar transfers nothing, so after
     * setRenderNew the new impl has none of them.
     */
    @Override
    public void setRightItemClickListener(OnSingleClickListener onSingleClickListener) {
        navBarImpl.setRightItemClickListener(onSingleClickListener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener onSingleClickListener) {
        navBarImpl.setMiddleWideItemClickListener(onSingleClickListener);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener onSingleClickListener) {
        navBarImpl.setMiddleItemClickListener(onSingleClickListener);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener onSingleClickListener) {
        navBarImpl.setLeftItemClickListener(onSingleClickListener);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener onSingleClickListener) {
        navBarImpl.setThirdItemClickListener(onSingleClickListener);
    }


    @Deprecated
    @Override
    public OnSingleClickListener getLeftClickListener() {
        return navBarImpl.getLeftClickListener();
    }

    @Deprecated
    @Override
    public void removeRightItem() {
        navBarImpl.removeRightItem();
    }

    @Deprecated
    @Override
    public void removeThirdItem() {
        navBarImpl.removeThirdItem();
    }

    @Deprecated
    @Override
    public View getLeftItem() {
        return navBarImpl.getLeftItem();
    }

    @Deprecated
    @Override
    public View getMiddleItem() {
        return navBarImpl.getMiddleItem();
    }

    @Deprecated
    @Override
    public View getThirdItem() {
        return navBarImpl.getThirdItem();
    }

    @Deprecated
    @Override
    public View getMiddleWideItem() {
        return navBarImpl.getMiddleWideItem();
    }

    @Deprecated
    @Override
    public View getRightItem() {
        return navBarImpl.getRightItem();
    }

    @Override
    public void setLeftImageItem(String url) {
        navBarImpl.setLeftImageItem(url);
    }

    @Deprecated
    @Override
    public void setRightImageItem(String rightImageUrl) {
        navBarImpl.setRightImageItem(rightImageUrl);
    }

    @Deprecated
    @Override
    public void setMiddleImageItem(String url) {
        navBarImpl.setMiddleImageItem(url);
    }

    @Override
    public void setMiddleImageTitle(int bgRes, int rightIcon) {
        navBarImpl.setMiddleImageTitle(bgRes, rightIcon);
    }

    @Override
    public void setMiddleImageTitle(Drawable drawableBg, Drawable drawableRightIcon) {
        navBarImpl.setMiddleImageTitle(drawableBg, drawableRightIcon);
    }

    @Override
    public void setMiddleImageTitle(String imageUrl, String text) {
        navBarImpl.setMiddleImageTitle(imageUrl, text);
    }

    @Deprecated
    @Override
    public void setThirdImageItem(String url) {
        navBarImpl.setThirdImageItem(url);
    }

    @Deprecated
    @Override
    public void setThirdItem(int thirdResId) {
        navBarImpl.setThirdItem(thirdResId);
    }

    @Deprecated
    @Override
    public void setThirdItem(Drawable thirdBg) {
        navBarImpl.setThirdItem(thirdBg);
    }

    @Override
    public void setThirdItem(String url) {
        navBarImpl.setThirdItem(url);
    }

    @Deprecated
    @Override
    public void setThirdItem(View view) {
        navBarImpl.setThirdItem(view);
    }

    @Deprecated
    @Override
    public void setLeftItem(View leftView) {
        navBarImpl.setLeftItem(leftView);
    }

    @Deprecated
    @Override
    public void setLeftItem(Drawable leftBg) {
        navBarImpl.setLeftItem(leftBg);
    }

    /**
     * setLeftItem has int, View, Drawable and String overloads, and only the String one is not
     * deprecated. A bare null argument is ambiguous among the reference-typed overloads and needs
     * a cast.
     */
    @Override
    public void setLeftItem(String leftBg) {
        navBarImpl.setLeftItem(leftBg);
    }

    @Override
    public void setLeftIconFont(String leftBg) {
        navBarImpl.setLeftIconFont(leftBg);
    }

    @Override
    public void setLeftComponent(AbstractLayoutComponent component) {
        navBarImpl.setLeftComponent(component);
    }

    /**
     * Computed by the current impl, unlike the static getNavContentHeight, which always returns
     * the fixed 48 dp value.
     */
    @Override
    public int getTotalHeight() {
        return navBarImpl.getTotalHeight();
    }

    @Override
    public int getNavationBarHeight() {
        return navBarImpl.getNavationBarHeight();
    }

    @Override
    public void setThirdIconFont(String icon) {
        navBarImpl.setThirdIconFont(icon);
    }

    @Override
    public void setThirdComponent(AbstractLayoutComponent component) {
        navBarImpl.setThirdComponent(component);
    }

    @Override
    public void setLeftComponentWidth(int width) {
        navBarImpl.setLeftComponentWidth(width);
    }

    @Override
    public void setLeftClickEnable(boolean enable) {
        navBarImpl.setLeftClickEnable(enable);
    }

    @Override
    public void setRightClickEnable(boolean enable) {
        navBarImpl.setRightClickEnable(enable);
    }

    @Override
    public void setDividerColor(String color) {
        navBarImpl.setDividerColor(color);
    }

    @Override
    public void setRightIconFont(String rightBg) {
        navBarImpl.setRightIconFont(rightBg);
    }

    @Override
    public void setRightComponent(AbstractLayoutComponent component) {
        navBarImpl.setRightComponent(component);
    }

    @Deprecated
    @Override
    public void setRightItem(Drawable rightBg) {
        navBarImpl.setRightItem(rightBg);
    }

    /**
     * As with setLeftItem, only this String overload of setRightItem is not deprecated, and a null
     * argument needs a cast to pick an overload.
     */
    @Override
    public void setRightItem(String url) {
        navBarImpl.setRightItem(url);
    }

    @Deprecated
    @Override
    public void setRightItem(int rightResId) {
        navBarImpl.setRightItem(rightResId);
    }

    @Deprecated
    @Override
    public void setRightItem(View rightView) {
        navBarImpl.setRightItem(rightView);
    }

    @Override
    public void setRightTextColor(String color) {
        navBarImpl.setRightTextColor(color);
    }

    @Deprecated
    @Override
    public String getTitleContent() {
        return navBarImpl.getTitleContent();
    }

    @Deprecated
    @Override
    public String getSubTitleContent() {
        return navBarImpl.getSubTitleContent();
    }

    @Deprecated
    @Override
    public TextView getTilteTextView() {
        return navBarImpl.getTilteTextView();
    }

    @Override
    public void showLeftBack(OnSingleClickListener singleClickListener) {
        navBarImpl.showLeftBack(singleClickListener);
    }

    @Override
    public void resetLeftBackIcon() {
        navBarImpl.resetLeftBackIcon();
    }

    @Deprecated
    @Override
    public void setTileHide() {
        navBarImpl.setTileHide();
    }

    @Deprecated
    @Override
    public void setTileShow() {
        navBarImpl.setTileShow();
    }

    @Deprecated
    @Override
    public void setSubTitleVisible(boolean isVisable) {
        navBarImpl.setSubTitleVisible(isVisable);
    }

    @Deprecated
    @Override
    public void setLeftChildItemClickListener(OnSingleClickListener singleClickListener) {
        navBarImpl.setLeftChildItemClickListener(singleClickListener);
    }

    @Deprecated
    @Override
    public void setRightChildItemClickListener(OnSingleClickListener singleClickListener) {
        navBarImpl.setRightChildItemClickListener(singleClickListener);
    }


    @Deprecated
    @Override
    public void setTitleBarImmersive(float immersiveBarHeight) {
        navBarImpl.setTitleBarImmersive(immersiveBarHeight);
    }

    @Override
    public void setTitleBarRangeOffset(float rangeOffset) {
        navBarImpl.setTitleBarRangeOffset(rangeOffset);
    }

    /**
     * FloatRange is checked only by lint. No clamping happens here, so out-of-range values reach
     * the impl as given.
     */
    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        navBarImpl.setBackgroundAlpha(alpha);
    }

    @Deprecated
    @Override
    public void setIsShowDivider(boolean isShowDivider) {
        navBarImpl.setIsShowDivider(isShowDivider);
    }

    @Deprecated
    @Override
    public void setMiddleItem(int resId) {
        navBarImpl.setMiddleItem(resId);
    }

    /**
     * setMiddleItem has int, String, Drawable and View single-argument overloads, so a null
     * argument needs a cast. The String overload is not deprecated.
     */
    @Override
    public void setMiddleItem(String text) {
        navBarImpl.setMiddleItem(text);
    }

    @Override
    public void setMiddleItem(String url, String text) {
        navBarImpl.setMiddleItem(url, text);
    }

    @Override
    public void setMiddleItem(String url, String text,String imageTitleUrl,String imageTitleTxt) {
         navBarImpl.setMiddleItem(url, text,imageTitleUrl,imageTitleTxt);
    }

    @Deprecated
    @Override
    public void setMiddleItem(Drawable middleBg) {
        navBarImpl.setMiddleItem(middleBg);
    }

    @Deprecated
    @Override
    public void setMiddleItem(View middleView) {
        navBarImpl.setMiddleItem(middleView);
    }

    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        navBarImpl.setMiddleComponent(component);
    }

    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent wrapper){
        navBarImpl.setMiddleWrapperComponent(wrapper);
    }

    @Deprecated
    @Override
    public void setMiddleWideItem(View view) {
        navBarImpl.setMiddleWideItem(view);
    }

    @Override
    public ZenvelixTabComponent setTabComponent(boolean isClippingToPadding, ViewPager mIndicatorViewPager) {
        return navBarImpl.setTabComponent(isClippingToPadding, mIndicatorViewPager);
    }

    @Override
    public ZenvelixSearchComponent setSearchComponent(){
       return navBarImpl.setSearchComponent();
    }

    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        return navBarImpl.showMsgBox();
    }

    @Deprecated
    @Override
    public void setNavigationIconColor(String color) {
        navBarImpl.setNavigationIconColor(color);
    }

    /**
     * Acts only on the current impl and leaves themeEnabled unchanged, so a later setRenderNew
     * builds the new impl with the XML-derived value again.
     */
    @Override
    public void enableTheme() {
        navBarImpl.enableTheme();
    }

    @Override
    public void disableTheme() {
        navBarImpl.disableTheme();
    }

    @Override
    public int getNavContentVisibility() {
        return navBarImpl.getNavContentVisibility();
    }

    @Override
    public void setNavContentVisibility(int visible) {
        navBarImpl.setNavContentVisibility(visible);
    }

    /**
     * As with setBackgroundAlpha, the range annotation is not enforced here.
     */
    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        navBarImpl.setNavContentAlpha(alpha);
    }

    @Override
    public void showMenu() {
        navBarImpl.showMenu();
    }

    @Override
    public void hideMenu() {
        navBarImpl.hideMenu();
    }

    /**
     * This flag is kept only by the current impl and does not survive setRenderNew.
     */
    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        navBarImpl.setDisableThemeWhenOffsetStart(disable);
    }
}
