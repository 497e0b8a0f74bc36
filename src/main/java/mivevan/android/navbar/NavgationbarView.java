/*
 * A RelativeLayout that holds one INavBar implementation as a child and forwards each INavBar
 * method to it unchanged. The implementation comes from an INavBarFactory obtained through GetIt.
 * The two XML flags read in the constructor tell the factory which kind to build. rebuildNavBar
 * swaps the child: it removes the old implementation's view, asks the factory for a new one, and
 * adds that view so it fills the whole layout. Two static helpers give a content height and the
 * system status bar height without needing an instance.
 */
package mivevan.android.navbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.List;

/**
 * 导航栏 View，所有调用都转发给由 INavBarFactory 创建的实现。
 */
public class NavgationbarView extends RelativeLayout implements INavBar {
    /**
     * Background styles passed through setBackgroundType and returned by getBackgroundType; this
     * class only forwards them and gives them no meaning of its own.
     */
    public enum BackgroundType {
        WHITE,
        BLACK,
        ZENVELIX
    }

    /**
     * Regions that setComponent, setComponentVisibility, getComponent and removeComponent take to
     * pick the component slot they act on; what each region does is up to the INavBar
     * implementation.
     */
    public enum ComponentType {
        LEFT,
        MIDDLE,
        MIDDLE_WIDE,
        THIRD,
        RIGHT
    }

    /**
     * The delegate that receives every call; it is replaced whenever rebuildNavBar runs. The
     * forwarding methods call it directly, so they expect it to be set.
     */
    private INavBar navBar;

    /**
     * Passed to the factory to choose the implementation. It is read from XML at construction and
     * changed later only through setRenderNew, which rebuilds the delegate.
     */
    private boolean renderNew = false;

    /**
     * Also passed to the factory. It is set only from the XML attribute in the constructor, and
     * each later rebuild reuses it unchanged.
     */
    private boolean transparent;

    /**
     * Code-only constructor: with no attribute set, both flags stay false when the delegate is
     * built.
     */
    public NavgationbarView(Context context) {
        this(context, null);
    }

    /**
     * XML inflation constructor; it passes -1 as defStyleAttr to the three-argument form.
     */
    public NavgationbarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads the two flags first and builds the delegate last, because the factory needs both flag
     * values when it is called.
     */
    public NavgationbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // R.styleable.attrs lists the attributes to resolve, and transparentAttr and
            // renderNewAttr are indexes into that list; each flag defaults to false when its
            // attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrs);
            transparent = a.getBoolean(R.styleable.transparentAttr, false);
            renderNew = a.getBoolean(R.styleable.renderNewAttr, false);
            // Returns the TypedArray for reuse, so it must not be read after this point.
            a.recycle();
        }

        // Runs even when there are no attributes, so a view built in code still gets a delegate.
        rebuildNavBar(context);
    }


    /**
     * Replaces the delegate: detaches the current one's view, if there is one, then creates a new
     * one from the stored flags and attaches its view. This method copies nothing configured on
     * the old delegate to the new one.
     */
    private void rebuildNavBar(Context context) {
        if (navBar != null) {
            //remove current
            removeView(navBar.getView());
        }
        // The factory is fetched from GetIt on every rebuild and receives the context, then
        // renderNew, then transparent, in that order.
        navBar = GetIt.getInstance(INavBarFactory.class).createNavBar(context, renderNew, transparent);
        // If the factory returns null, no child is added and navBar stays null.
        if (navBar != null) {
            // The delegate's view is cast to ViewGroup, so an implementation whose getView returns
            // any other kind of View throws ClassCastException here. MATCH_PARENT on both axes
            // makes it fill this layout.
            addView((ViewGroup) navBar.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    @Deprecated
    public View getView() {
        // Returns the delegate's inner view, not this NavgationbarView itself.
        return navBar.getView();
    }

    /**
     * 设置导航栏背景
     */
    @Override
    public void setBackgroundType(BackgroundType type) {
        navBar.setBackgroundType(type);
    }

    @Override
    public void setBackgroundByUrl(String url) {
        navBar.setBackgroundByUrl(url);
    }

    /**
     * 设置分隔线的颜色
     */
    @Override
    public void setDividerColor(String hexStr) {
        navBar.setDividerColor(hexStr);
    }

    /**
     * 设置标题的字体颜色
     */
    @Override
    public void setTitleColor(String hexStr) {
        navBar.setTitleColor(hexStr);
    }

    /**
     * 设置右边item的字体颜色
     */
    @Override
    public void setRightTextColor(String hexStr) {
        navBar.setRightTextColor(hexStr);
    }

    /**
     * 设置 subTitle 的字体颜色
     */
    @Override
    public void setSubTitleColor(String hexStr) {
        navBar.setSubTitleColor(hexStr);
    }

    /**
     * 设置导航栏背景透明度
     *
     * @param alpha [0.0f, 1.0f]
     */
    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.0f, to = 1.0f) final float alpha) {
        // The range is an annotation only: nothing here clamps the value, and it reaches the
        // delegate exactly as given.
        navBar.setBackgroundAlpha(alpha);
    }

    /**
     * 设置导航栏内容Alpha
     *
     * @param alpha: [0.0f, 1.0f]
     */
    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.0f, to = 1.0f) final float alpha) {
        navBar.setNavContentAlpha(alpha);
    }


    @Override
    public boolean getStatusBarEnable() {
        // The state lives in the delegate; this class keeps no copy, so after a rebuild this
        // reports the new delegate's value.
        return navBar.getStatusBarEnable();
    }

    /**
     * 设置导航栏Content显示方式
     * View.VISIBLE
     * View.INVISIBLE
     * View.GONE
     */
    @Override
    public void setNavContentVisibility(final int visibility) {
        // The value is not checked here; whether other ints are accepted is up to the delegate.
        navBar.setNavContentVisibility(visibility);
    }

    /**
     * 获取导航栏Content的显示状态
     */
    @Override
    public int getNavContentVisibility() {
        return navBar.getNavContentVisibility();
    }

    /**
     * 获取导航栏高度
     */
    @Override
    public int getNavationBarHeight() {
        // Comes from the delegate, unlike the static getNavContentHeight below, which always
        // converts 48.0F through UiUtils.dip2px.
        return navBar.getNavationBarHeight();
    }

    /**
     * 设置标题文本
     */
    @Override
    public void setTitle(String title) {
        navBar.setTitle(title);
    }

    /**
     * 设置标题文本
     */
    @Override
    public void setTitle(String title, String subTitle) {

        navBar.setTitle(title, subTitle);
    }

    /**
     * 设置中间区域标题
     */
    @Override
    public void setMiddleItem(String title) {

        navBar.setMiddleItem(title);
    }

    /**
     * 设置标题文本
     */
    @Override
    public void setMiddleItem(String title, String subTitle) {

        navBar.setMiddleItem(title, subTitle);
    }

    /**
     * 设置标题、标题字号、副标题和副标题字号
     */
    @Override
    public void setMiddleItem(String P1Title, String p1FontSize, String subTitle, String subTitleSize) {
        // The font sizes arrive as strings and are forwarded without parsing here.
        navBar.setMiddleItem(P1Title, p1FontSize, subTitle, subTitleSize);
    }

    /**
     * 设置标题 字体颜色
     */
    @Override
    public void setTitleFontColor(int color) {
        navBar.setTitleFontColor(color);
    }

    @Override
    public void setTitleFontSize(float targetSizeSp) {
        navBar.setTitleFontSize(targetSizeSp);
    }

    /**
     * 设置Tab组件
     *
     * @see mivevan.android.navbar.components.IZenvelixTabComponent
     */
    @Override
    public IZenvelixTabComponent setTabComponent(boolean showImmediately, ViewPager viewPager) {
        // Returns whatever component the delegate gives back; showImmediately reaches the delegate
        // as its immediately argument.
        return navBar.setTabComponent(showImmediately, viewPager);
    }


    /**
     * 设置搜索组件
     *
     * @see mivevan.android.navbar.components.IZenvelixSearchComponent
     */
    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        return navBar.setSearchComponent();
    }


    /**
     * 设置标题组件
     */
    @Override
    public IZenvelixTitleComponent setTitleComponent() {
        return navBar.setTitleComponent();
    }


    @Override
    public void setMiddleWrapperComponent(INavBarComponent component) {
        navBar.setMiddleWrapperComponent(component);
    }


    @Override
    public void setMiddleImageTitle(Drawable rightBitmap, Drawable leftBitmap) {
        navBar.setMiddleImageTitle(rightBitmap, leftBitmap);
    }

    @Override
    public void setMiddleImageTitle(String contentUrl, String maskUrl) {
        navBar.setMiddleImageTitle(contentUrl, maskUrl);
    }

    @Override
    public void setMiddleImageTitle(int imgRes1, int imgRes2) {
        navBar.setMiddleImageTitle(imgRes1, imgRes2);
    }

    /**
     * 设置右侧组件
     */
    @Override
    public void setRightComponent(INavBarComponent component) {
        navBar.setRightComponent(component);
    }


    /**
     * 设置第三区域组件
     */
    @Override
    public void setThirdComponent(INavBarComponent component) {
        navBar.setThirdComponent(component);
    }


    /**
     * 设置中间组件
     */
    @Override
    public void setMiddleComponent(INavBarComponent component) {
        navBar.setMiddleComponent(component);
    }


    /**
     * 设置左边组件
     */
    @Override
    public void setLeftComponent(INavBarComponent component) {
        navBar.setLeftComponent(component);
    }

    /**
     * 在指定区域设置组件
     */
    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> componentClazz, ComponentType type) {
        // The delegate receives a class rather than an instance. The return value is typed by that
        // class argument, so callers need no cast.
        return navBar.setComponent(componentClazz, type);
    }

    /**
     * 切换Middle组件
     */
    @Override
    public boolean switchMiddleComponent(INavBarComponent component,
                                         boolean immediately,
                                         boolean autoDestroy) {
        // The boolean result comes back from the delegate unchanged, and immediately and
        // autoDestroy are forwarded as given.
        return navBar.switchMiddleComponent(component, immediately, autoDestroy);
    }

    /**
     * set Visibility
     */
    @Override
    public void setComponentVisibility(ComponentType type, int visibility) {
        navBar.setComponentVisibility(type, visibility);
    }

    /**
     * 获取指定区域组件
     */
    @Override
    public INavBarComponent getComponent(ComponentType type) {
        return navBar.getComponent(type);
    }


    /**
     * 移除对应组件
     */
    @Override
    public void removeComponent(ComponentType type) {
        navBar.removeComponent(type);
    }


    /**
     * 设置左侧点击监听
     */
    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        navBar.setLeftItemClickListener(listener);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        navBar.setMiddleItemClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        navBar.setMiddleWideItemClickListener(listener);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        navBar.setRightItemClickListener(listener);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        navBar.setThirdItemClickListener(listener);
    }

    /**
     * 向菜单中添加一个item
     */
    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        // Items go only to the current delegate. This class keeps no list of its own and does not
        // re-add them when setRenderNew rebuilds.
        navBar.addNavigationItem(item);
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> items) {
        navBar.addNavigationItemList(items);
    }

    @Override
    public void showMenu() {
        navBar.showMenu();
    }

    @Override
    public void hideMenu() {
        navBar.hideMenu();
    }

    /**
     * 设置导航栏上的Item的通用监听器
     */
    @Override
    public void setOnNavItemListener(OnItemOnClickListener listener) {
        navBar.setOnNavItemListener(listener);
    }

    /**
     * 设置Left区域文本。
     */
    @Override
    public void setLeftItem(String text) {

        navBar.setLeftItem(text);
    }

    /**
     * 设置Right区域文本。
     */
    @Override
    public void setRightItem(String text) {

        navBar.setRightItem(text);
    }

    /**
     * 设置Third区域文本。
     */
    @Override
    public void setThirdItem(String text) {

        navBar.setThirdItem(text);
    }

    /**
     * 设置Left区域是否可点击
     */
    @Override
    public void setLeftClickEnable(boolean flag) {
        navBar.setLeftClickEnable(flag);
    }

    /**
     * 设置Right区域是否可点击
     */
    @Override
    public void setRightClickEnable(boolean flag) {
        navBar.setRightClickEnable(flag);
    }

    /**
     * 将返回键更换成某iconFont
     */
    @Override
    public void setLeftIconFont(String IconFont) {
        navBar.setLeftIconFont(IconFont);
    }

    /**
     * 将右边按钮更换成某iconFont
     */
    @Override
    public void setRightIconFont(String IconFont) {
        navBar.setRightIconFont(IconFont);
    }


    /**
     * 将第三区域按钮更换成某iconFont
     */
    @Override
    public void setThirdIconFont(String IconFont) {
        navBar.setThirdIconFont(IconFont);
    }

    /**
     * 重新设置左返回按钮图标
     */
    @Override
    public void resetLeftBackIcon() {
        navBar.resetLeftBackIcon();
    }

    @Override
    public void setHideNavigationView() {
        navBar.setHideNavigationView();
    }

    @Override
    public void setShowNavigationView() {
        navBar.setShowNavigationView();
    }

    /**
     * 设置标题栏范围偏移
     */
    @Override
    public void setTitleBarRangeOffset(float percentage) {
        // The percentage is annotated 0..1 in INavBar but is passed through unchecked here.
        navBar.setTitleBarRangeOffset(percentage);
    }

    /**
     * 当offset 时是否禁用主题
     */

    @Override
    public void setDisableThemeWhenOffsetStart(boolean flag) {
        navBar.setDisableThemeWhenOffsetStart(flag);
    }

    /**
     * @param renderNew the renderNew to set
     */
    public NavgationbarView setRenderNew(boolean renderNew) {
        // Stores the flag before rebuilding, because rebuildNavBar reads the field, not an
        // argument. The rebuild happens even when the value did not change, and this class carries
        // no earlier setup over to the new delegate.
        this.renderNew = renderNew;
        this.rebuildNavBar(this.getContext());
        // Returns this so that calls can be chained.
        return this;
    }

    @Override
    public void setDividerVisibility(int state) {
        navBar.setDividerVisibility(state);
    }

    @Override
    public void enableTransparent(boolean flag) {
        navBar.enableTransparent(flag);
    }
    
    @Override
    public void setLeftComponentWidth(int width) {
        navBar.setLeftComponentWidth(width);
    }

    @Override
    public void setStatusBarEnable(boolean flag) {
        navBar.setStatusBarEnable(flag);
    }

    /**
     * 设置状态栏颜色
     */
    @Override
    public void setStatusBarColor(@ColorInt int color) {
        navBar.setStatusBarColor(color);
    }

    /**
     * 设置StatusBar是否为暗黑模式
     */
    @Override
    public void setStatusBarDarkStyleMode(boolean isDarkModel) {
        navBar.setStatusBarDarkStyleMode(isDarkModel);
    }

    /**
     * 关闭主题适配。
     */
    @Override
    public void disableTheme() {
        navBar.disableTheme();
    }

    @Override
    public void enableTheme() {
        navBar.enableTheme();
    }

    @Override
    public void enableTransparentWhite(boolean flag) {
        navBar.enableTransparentWhite(flag);
    }


    @Override
    public void enableTransparentBlack(boolean flag) {
        navBar.enableTransparentBlack(flag);
    }

    /**
     * 设置副标题
     */
    @Override
    public void setSubTitle(String subTitle) {
        navBar.setSubTitle(subTitle);
    }

    @Override
    public BackgroundType getBackgroundType() {
        // This class keeps no copy of the type, so the answer always reflects the current
        // delegate.
        return navBar.getBackgroundType();
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        navBar.showLeftBack(listener);
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        return navBar.showMsgBox();
    }

    /**
     * Uses the application context from StaticContext, so it can be called before any view exists.
     * The result does not depend on the delegate or on the flags.
     */
    public static int getNavContentHeight() {
        return UiUtils.dip2px(
                StaticContext.getContext(),
                48.0F);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name in the android package; getIdentifier returns 0
        // when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only positive ids are resolved, so when the resource is missing the method returns 0
        // rather than throwing.
        if (resourceId > 0) {
            // getDimensionPixelSize converts the dimension to whole pixels for the current
            // display.
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
