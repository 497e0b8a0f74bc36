/*
 * Builds a navigation bar view with left, middle, wide-middle, right and third slots, each shown
 * in its own container from an inflated layout. The set* methods record a slot, bind the component
 * to the current theme and transparency state, and swap its view into the container, destroying
 * the component whose view was there. A shared components list lets transparency, scroll offset,
 * theme changes, key events and detach reach every bound component. Attaching applies the status
 * bar state, registers a theme callback and rebinds the slots; detaching unregisters it and
 * destroys the components.
 */
package com.zenvelix.commonui.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.base.ComponentFactory;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMoreComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NavBarViewImpl extends AbstractDeprecatedNavBar {

    /**
     * Outer left area: the left item's click listener and clickable flag are set here, while the
     * component view itself goes into leftContainer.
     */
    private RelativeLayout leftOutContainer;
    private RelativeLayout leftContainer;
    private static final String TAG = NavBarViewImpl.class.getSimpleName();
    /**
     * Last color string passed to setRightTextColor, kept so that a text or icon-font component
     * installed later in the right slot gets the same color; null until first set.
     */
    private String rightTextColor;
    private RelativeLayout rightContainer;

    /**
     * Holds the bar content below the status bar area; its visibility decides whether the content
     * height counts in getNavationBarHeight.
     */
    private ViewGroup navContentLayout;
    // 背景图类型
    private NavgationbarView.BackgroundType backgroundType = NavgationbarView.BackgroundType.ZENVELIX;
    /**
     * Image view behind the content; background images and setBackgroundAlpha act on it, not on
     * this view.
     */
    private ImageView backgroundView;
    private String backgroundUrl;
    /**
     * Set once a custom URL image is shown, so later runs of applyBackgroundImage, for example
     * after a theme change, do not fetch it again; setBackgroundByUrl clears it for a new URL and
     * a failed fetch clears it before retrying.
     */
    private boolean backgroundLoaded = false;
    /**
     * Non-null only between registerThemeCallback and onDetachedFromWindow.
     */
    private InnerThemeUpdateCallback themeUpdateCallback;

    /**
     * 主题切换
     */
    private boolean themeEnabled;
    /**
     * Theme fetched by the last successful applyTheme; null until the first attach, so components
     * bound before then get no theme and setBackgroundType falls back to the type image.
     */
    private ThemeManager.ZenvelixTheme currentTheme;
    /**
     * Transparency flags pushed to components by bindComponent and refreshComponentStates; each
     * enableTransparent* method sets the first three together.
     */
    private boolean forceWhiteText = false;
    private boolean titleBarBgTransparent = false;
    private boolean enableButtonBackground = false;
    private boolean disableThemeWhenOffsetStart = false;

    /**
     * True only while immersive status bar handling is both requested and supported; it adds the
     * status bar height to the bar height and gates the status bar color and dark-mode calls.
     */
    private boolean statusBarEnabled = StatusBarUtils.isSupported();

    private RelativeLayout thirdContainer;
    private View dividerView;
    private FrameLayout middleContainer;
    private FrameLayout middleWideContainer;
    // 自定义Component
    private INavBarComponent leftComponent;
    private INavBarComponent middleComponent;
    private INavBarComponent middleWideComponent;
    private INavBarComponent thirdComponent;
    private INavBarComponent rightComponent;

    /**
     * Components bound to this bar in the order they were added; it drives state broadcasts, key
     * dispatch and destruction on detach. addComponent refuses duplicates, and the slot setters
     * and removeComponent take a replaced or removed component out of it.
     */
    private List<INavBarComponent> components = new ArrayList<INavBarComponent>();
    /**
     * Width set by setLeftComponentWidth; -1 means unset, and getLeftItemWidth ignores any value
     * of 0 or less.
     */
    private int leftWidthOverride = -1;
    /**
     * Scroll progress from setTitleBarRangeOffset, passed to components and, while the background
     * is transparent, used as the background alpha.
     */
    @FloatRange(from = 0, to = 1)
    private float rangeOffset = 0;

    public NavBarViewImpl(Context context) {
        this(context, null);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initViews runs right after the superclass constructor, so every container is looked up
     * before any setter can be called on the bar.
     */
    public NavBarViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Binds first and then records, so a component enters the list only once it has the bar, theme
     * and transparency state. Null and already-listed components are ignored, which lets
     * onAttachedToWindow pass empty slots straight in.
     */
    private void addComponent(INavBarComponent component) {
        if (component != null && !components.contains(component)) {
            bindComponent(component);
            components.add(component);
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Inflates into this view itself, so the lookups below find children of the bar.
        inflate(getContext(), R.layout.trip_common_navigationbar_inner_layout, this);
        navContentLayout = (ViewGroup) findViewById(R.id.zenvelix_commonui_navigation_bar_layout);
        backgroundView = (ImageView) findViewById(R.id.zenvelix_commonui_navigation_bar_background_view);
        leftOutContainer = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_left_out);
        leftContainer = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_left);
        middleContainer = (FrameLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_middle);
        middleWideContainer = (FrameLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_wide_middle);
        rightContainer = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_right);
        dividerView = (View) findViewById(R.id.zenvelix_commonui_navigation_bar_divider);
        thirdContainer = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_third);
        dividerView.setBackgroundColor(StyleColors.divider);
        // currentTheme is still null here, so this applies the plain image for the default type;
        // applyTheme reapplies the type once a theme exists.
        setBackgroundType(backgroundType);
        setClickable(true);
        // Starts in immersive mode; setStatusBarEnable reduces this to false when StatusBarUtils
        // reports no support.
        setStatusBarEnable(true);
    }

    /**
     * Pushes every flag, including disableThemeWhenOffsetStart which bindComponent does not pass,
     * to all listed components. With a transparent bar the background alpha follows the offset,
     * e.g. offset 0.3 gives alpha 0.3, and the bar itself stops being clickable so it no longer
     * consumes taps; otherwise alpha goes back to 1 and the bar is clickable again.
     */
    private void refreshComponentStates() {
        for (INavBarComponent component : components) {
            component.setEnableForceWhiteText(forceWhiteText);
            component.setEnableButtonBackground(enableButtonBackground);
            component.setTitleBarBgTransparent(titleBarBgTransparent);
            component.onRangeChange(rangeOffset);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }
        float alpha = 1.0f;
        if (titleBarBgTransparent) {
            alpha = rangeOffset;
            setClickable(false);
        } else {
            setClickable(true);
        }
        setBackgroundAlpha(alpha);
    }

    /**
     * themeEnabled is set after construction; it is first read when applyTheme runs on attach, so
     * the value takes effect then.
     */
    public static NavBarViewImpl create(Context context, boolean enableTheme) {
        NavBarViewImpl navBar = new NavBarViewImpl(context);
        navBar.themeEnabled = enableTheme;
        return navBar;
    }

    /**
     * Pads the middle container by the wider of the two side areas on both sides so the title
     * stays centred. Example: left 64 px and right 100 px give 100 px of padding on the left and
     * on the right.
     */
    private void updateCenterPadding() {
        int max = Math.max(getLeftItemWidth(), getRightItemWidth());
        middleContainer.setPadding(max, middleContainer.getPaddingTop(), max, middleContainer.getPaddingBottom());
    }

    /**
     * The callback is created and registered once per attachment, and the theme is applied
     * again on every attach.
     */
    private void registerThemeCallback() {
        // Any failure from the theme manager is logged, so attaching the view does not throw from
        // here.
        try {
            if (themeUpdateCallback == null) {
                themeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(themeUpdateCallback);
            }
            applyTheme();
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Both middle slots are cleared, destroyed and hidden before either setter installs a
     * component, so setMiddleComponent and setMiddleWrapperComponent leave at most one of them
     * installed.
     */
    private void removeMiddleComponents() {
        if (this.middleComponent != null) {
            middleContainer.removeAllViews();
            components.remove(middleComponent);
            middleComponent.onDestroy();
            middleComponent = null;
            middleContainer.setVisibility(View.GONE);
        }
        if (this.middleWideComponent != null) {
            middleWideContainer.removeAllViews();
            components.remove(middleWideComponent);
            middleWideComponent.onDestroy();
            middleWideComponent = null;
            middleWideContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the container's first child is checked: it is removed with the rest, and the listed
     * component owning that view is taken out of components and destroyed. The break stops the
     * for-each loop right after removing from the list it walks, which would otherwise throw
     * ConcurrentModificationException on the next step.
     */
    private void attachComponentView(ViewGroup container, View view) {
        if (container.getChildCount() > 0) {
            final View childAt = container.getChildAt(0);
            container.removeAllViews();
            for (INavBarComponent component : components) {
                if (childAt == component.getView()) {
                    components.remove(component);
                    component.onDestroy();
                    break;
                }
            }
        }
        container.setVisibility(View.VISIBLE);
        container.addView(view);
    }

    /**
     * An override above 0 wins; otherwise the left component's width plus the left button margin
     * on both sides, e.g. 40 px with a 12 px margin gives 64 px, and 0 when the left slot is
     * empty.
     */
    private int getLeftItemWidth() {
        if (leftWidthOverride > 0) {
            return leftWidthOverride;
        }
        int width = 0;
        INavBarComponent component = leftComponent;
        if (component != null) {
            width += component.getViewWidth();
            width += getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_left_button_margin) * 2;
        }
        return width;
    }

    /**
     * Sums the third and right component widths with the right margins of both containers; the
     * margins count even when a slot is empty, so with no right items the result is the margins
     * alone.
     */
    private int getRightItemWidth() {
        int width = 0;
        if (thirdComponent != null) {
            width += thirdComponent.getViewWidth();
        }
        if (thirdContainer != null && thirdContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            width += ((ViewGroup.MarginLayoutParams) thirdContainer.getLayoutParams()).rightMargin;
        }
        if (rightComponent != null) {
            width += rightComponent.getViewWidth();
        }
        if (rightContainer != null && rightContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            width += ((ViewGroup.MarginLayoutParams) rightContainer.getLayoutParams()).rightMargin;
        }
        return width;
    }

    /**
     * Chooses a drawable by backgroundType; the default ZENVELIX type and any type without its own
     * branch fall to bg_navbar, and URL hands off to loadBackgroundUrl. CENTER_CROP is set first
     * to undo the MATRIX scale type a theme background image leaves behind.
     */
    private void applyBackgroundImage() {
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
            backgroundView.setImageResource(R.drawable.zenvelix_nav_bar_bg_white);
        } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
            backgroundView.setImageResource(R.drawable.zenvelix_nav_bar_bg_black);
        } else if (backgroundType == NavgationbarView.BackgroundType.YELLOW) {
            backgroundView.setImageResource(R.drawable.bg_zenvelix_yellow);
        } else if (backgroundType == NavgationbarView.BackgroundType.GREY) {
            backgroundView.setImageResource(R.drawable.bg_zenvelix_grey);
        } else if (backgroundType == NavgationbarView.BackgroundType.TRANSPARENT) {
            backgroundView.setImageResource(R.drawable.bg_zenvelix_transparent);
        } else if (backgroundType == NavgationbarView.BackgroundType.URL) {
            loadBackgroundUrl();
        } else {
            backgroundView.setImageResource(R.drawable.bg_navbar);
        }
    }

    /**
     * Returns early for an empty or non-https URL and when the image is already shown. Only the
     * final, non-intermediate drawable is put on the view.
     */
    private void loadBackgroundUrl() {
        if (TextUtils.isEmpty(backgroundUrl) || !backgroundUrl.startsWith("https") || backgroundLoaded) {
            return;
        }
        Phenix.instance()
                .load(backgroundUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                            if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                                ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).release();
                            }
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            if (backgroundView != null) {
                                backgroundView.setImageDrawable(drawable);
                            }
                            backgroundLoaded = true;
                        }
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        // A failed fetch clears the loaded flag and tries again after 1500 ms on
                        // the view's message queue; the retries continue as long as fetches fail
                        // and the URL passes the checks above.
                        backgroundLoaded = false;
                        backgroundView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBackgroundUrl();
                            }
                        }, 1500);
                        return true;
                    }
                }).fetch();
    }

    /**
     * Gives the container the component's own width only when that width is positive and the
     * container uses margin layout params; otherwise the container keeps its layout width.
     */
    private void applyComponentWidth(ViewGroup container, INavBarComponent component) {
        if (container == null || component == null) {
            return;
        }
        if (component.getViewWidth() <= 0) {
            return;
        }
        if (!(container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).width = component.getViewWidth();
    }

    /**
     * Hands the bar to the component and syncs theme, transparency and offset; the theme is
     * skipped while currentTheme is null, which is the case before the first attach.
     */
    private void bindComponent(INavBarComponent component) {
        if (component != null) {
            component.setNavBar(this);
            if (currentTheme != null) {
                component.updateTheme(currentTheme);
            }
            component.setEnableForceWhiteText(forceWhiteText);
            component.setEnableButtonBackground(enableButtonBackground);
            component.setTitleBarBgTransparent(titleBarBgTransparent);
            component.onRangeChange(rangeOffset);
        }
    }

    /**
     * Writes the computed height into this view's layout params and into its parent's, so a parent
     * wrapper follows the status bar and content height.
     */
    private void updateNavBarHeight() {
        int navationBarHeight = getNavationBarHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = navationBarHeight;
        }
        if (getParent() != null) {
            params = ((View) getParent()).getLayoutParams();
            if (params != null) {
                params.height = navationBarHeight;
            }
        }
    }

    /**
     * No-op when immersive mode is off or the context is not an Activity.
     */
    private void applyStatusBarDarkStyle(boolean darkStyle) {
        if (!statusBarEnabled) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            StatusBarUtils.setDarkMode(((Activity) context).getWindow(), darkStyle);
        }
    }

    /**
     * With immersive mode the window draws behind the status bar; without it, immersive mode is
     * turned off and, once a theme is known, dark icons are chosen when the theme does not use
     * white icons. The height is recomputed last because the status bar height counts only while
     * immersive mode is on.
     */
    private void applyStatusBarState() {
        Context context = getContext();
        if (context instanceof Activity) {
            if (statusBarEnabled) {
                StatusBarUtils.enableImmersive(((Activity) context).getWindow());
            } else {
                StatusBarUtils.disableImmersive(((Activity) context).getWindow(), getContext());
                if (currentTheme != null) {
                    StatusBarUtils.setDarkMode(((Activity) context).getWindow(), !currentTheme.useWhiteIcon());
                }
            }
        }
        updateNavBarHeight();
    }

    /**
     * A force-opened theme sets themeEnabled to true in the field, so it wins over a later
     * disableTheme on the next run. Status bar icons turn dark when the theme does not ask for
     * white ones, every listed component gets the theme, and setBackgroundType runs again so the
     * theme's background image URL is picked up.
     */
    private void applyTheme() {
        try {
            ThemeManager.ZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (theme.isThemeForceOpen()) {
                themeEnabled = true;
            }
            UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar EnableTheme : " + themeEnabled);
            if (themeEnabled) {
                theme.enable();
            } else {
                theme.disable();
            }
            currentTheme = theme;
            setStatusBarDarkStyleMode(!currentTheme.useWhiteIcon());
            for (INavBarComponent component : components) {
                component.updateTheme(currentTheme);
            }
            setBackgroundType(backgroundType);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Needs StatusBarUtils support, API 21 or higher and an Activity context; otherwise the color
     * is dropped.
     */
    private void setLollpopStatusBarColor(@ColorInt int statusLightModeColor) {
        if (!StatusBarUtils.isSupported()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context instanceof Activity) {
                StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), statusLightModeColor);
            }
        }
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        // setShowNavigationView guarantees the right slot holds a ZenvelixMoreComponent, which the
        // cast below relies on.
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).addItem(item);
    }

    /**
     * Installs the more component if needed, then adds the whole list to it.
     */
    @Override
    public void addNavigationItemList(List<NavigationPopupItem> list) {
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).addItemList(list);
    }

    /**
     * applyTheme still turns the theme back on when the theme manager forces it open.
     */
    @Override
    public void disableTheme() {
        themeEnabled = false;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme disable");
        applyTheme();
    }

    @Override
    public void enableTheme() {
        themeEnabled = true;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme enable");
        applyTheme();
    }

    /**
     * The three transparency modes differ in the flags they set: plain transparency forces white
     * text and button backgrounds, the black variant sets only the transparent background, and the
     * white variant forces white text without button backgrounds. Passing false to any of them
     * clears all three flags.
     */
    @Override
    public void enableTransparent(boolean enable) {
        forceWhiteText = enable;
        enableButtonBackground = enable;
        titleBarBgTransparent = enable;
        refreshComponentStates();
    }

    @Override
    public void enableTransparentBlack(boolean enable) {
        forceWhiteText = false;
        enableButtonBackground = false;
        titleBarBgTransparent = enable;
        refreshComponentStates();
    }

    @Override
    public void enableTransparentWhite(boolean enable) {
        forceWhiteText = enable;
        enableButtonBackground = false;
        titleBarBgTransparent = enable;
        refreshComponentStates();
    }

    /**
     * Reads the background of backgroundView rather than of this view and returns it mutated, so a
     * caller changing it does not change other drawables sharing its constant state; null when
     * there is none.
     */
    @Override
    public Drawable getBackground() {
        Drawable drawable = backgroundView != null ? backgroundView.getBackground() : super.getBackground();
        if (drawable != null) {
            return drawable.mutate();
        }
        return null;
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        return backgroundType;
    }

    /**
     * Returns the component recorded in the slot, or null for an empty slot.
     */
    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType componentType) {
        INavBarComponent component = null;
        switch (componentType) {
            case LEFT:
                component = leftComponent;
                break;
            case MIDDLE:
                component = middleComponent;
                break;
            case MIDDLE_WIDE:
                component = middleWideComponent;
                break;
            case RIGHT:
                component = rightComponent;
                break;
            case THIRD:
                component = thirdComponent;
                break;
            default:
                break;
        }
        return component;
    }

    @Override
    public int getNavContentVisibility() {
        return navContentLayout.getVisibility();
    }

    /**
     * Content height counts only while both this view and the content layout are not GONE; the
     * status bar height counts whenever immersive mode is on, even when the bar is GONE. Example:
     * content 48 and status bar 24 give 72, or 24 with the content gone.
     */
    @Override
    public int getNavationBarHeight() {
        int height = 0;
        if (getVisibility() != View.GONE) {
            if (navContentLayout.getVisibility() != View.GONE) {
                height += NavgationbarView.getNavContentHeight();
            }
        }
        if (statusBarEnabled) {
            height += NavgationbarView.getStatusBarHeight(getContext());
        }
        return height;
    }

    @Override
    public boolean getStatusBarEnable() {
        return statusBarEnabled;
    }

    @Override
    public void hideMenu() {
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).hidePopup();
    }

    /**
     * The theme is applied before the slot components are added, so addComponent binds each one
     * with currentTheme set. After a detach the slot fields still hold their components, and this
     * re-adds and rebinds them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyStatusBarState();
        registerThemeCallback();
        addComponent(leftComponent);
        addComponent(middleComponent);
        addComponent(middleWideComponent);
        addComponent(thirdComponent);
        addComponent(rightComponent);
    }

    /**
     * Each step has its own try, so a failure while unregistering the callback does not stop the
     * components from being destroyed. The list is cleared but the slot fields are kept for the
     * next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            if (themeUpdateCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(themeUpdateCallback);
                themeUpdateCallback = null;
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
        try {
            for (INavBarComponent component : components) {
                component.onDestroy();
            }
            components.clear();
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Components are asked in list order, and the first one that consumes the key ends the search.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (INavBarComponent component : components) {
            if (component.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears and hides the slot container even when the slot is empty, then removes, destroys and
     * forgets its component; a null type is ignored.
     */
    @Override
    public void removeComponent(NavgationbarView.ComponentType componentType) {
        if (componentType == null) {
            return;
        }
        switch (componentType) {
            case LEFT:
                leftContainer.removeAllViews();
                leftContainer.setVisibility(View.GONE);
                if (leftComponent != null) {
                    components.remove(leftComponent);
                    leftComponent.onDestroy();
                    leftComponent = null;
                }
                break;
            case MIDDLE:
                middleContainer.removeAllViews();
                middleContainer.setVisibility(View.GONE);
                if (middleComponent != null) {
                    components.remove(middleComponent);
                    middleComponent.onDestroy();
                    middleComponent = null;
                }
                break;
            case MIDDLE_WIDE:
                middleWideContainer.removeAllViews();
                middleWideContainer.setVisibility(View.GONE);
                if (middleWideComponent != null) {
                    components.remove(middleWideComponent);
                    middleWideComponent.onDestroy();
                    middleWideComponent = null;
                }
                break;
            case THIRD:
                thirdContainer.removeAllViews();
                thirdContainer.setVisibility(View.GONE);
                if (thirdComponent != null) {
                    components.remove(thirdComponent);
                    thirdComponent.onDestroy();
                    thirdComponent = null;
                }
                break;
            case RIGHT:
                rightContainer.removeAllViews();
                rightContainer.setVisibility(View.GONE);
                if (rightComponent != null) {
                    components.remove(rightComponent);
                    rightComponent.onDestroy();
                    rightComponent = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the left component when it is exactly an icon-font component, otherwise creates one
     * through setComponent, and turns it into the back button.
     */
    @Override
    public void resetLeftBackIcon() {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT)
                .setBackBtn();
    }

    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        backgroundView.setAlpha(alpha);
    }

    /**
     * Ignores empty input and the URL already in use; a new URL clears the loaded flag and
     * switches to the URL type. While the theme supplies its own https image URL,
     * setBackgroundType loads that image instead and this URL is only stored.
     */
    @Override
    public void setBackgroundByUrl(String bgUrl) {
        if (TextUtils.isEmpty(bgUrl)) {
            return;
        }
        if (bgUrl.equals(backgroundUrl)) {
            return;
        }
        backgroundUrl = bgUrl;
        backgroundLoaded = false;
        setBackgroundType(NavgationbarView.BackgroundType.URL);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
    }

    @Override
    public void setBackgroundType(final NavgationbarView.BackgroundType type) {
        backgroundType = type;
        final String imageUrl = currentTheme == null ? "" : currentTheme.getBackgroundImageUrl();
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("https")) {
            applyBackgroundImage();
            return;
        }
        Phenix.instance()
                .load(imageUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                            if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                                ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).release();
                            }
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            if (backgroundView != null) {
                                // Scales the image to screen width and shifts it so its bottom
                                // edge sits at the bar height. Example: screen width 1080 and a
                                // 540 by 400 image give sx 2 and a scaled height of 800; with a
                                // 200 px bar the shift is 200 - 800 = -600, showing the bottom 200
                                // px.
                                float sx = (UIUtils.getScreenWidth(backgroundView.getContext()) * 1.0f)
                                        / drawable.getIntrinsicWidth();
                                Matrix matrix = new Matrix();
                                matrix.postScale(sx, sx);
                                matrix.postTranslate(0, getNavationBarHeight() - sx * drawable.getIntrinsicHeight());

                                backgroundView.setScaleType(ImageView.ScaleType.MATRIX);
                                backgroundView.setImageMatrix(matrix);
                                backgroundView.setImageDrawable(drawable);
                            }
                        }
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        // Retries after 1500 ms with the same type; the retry reads currentTheme
                        // again, so a theme change in between picks the new URL or falls back to
                        // the type image.
                        backgroundView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setBackgroundType(type);
                            }
                        }, 1500);
                        return true;
                    }
                })
                .fetch();
    }

    /**
     * Reuses the slot's component only when its class is exactly clazz, not a subclass; otherwise
     * builds one through a public constructor taking a Context. The instance is installed only if
     * it extends the slot's base type, AbstractLayoutComponent for the side slots and
     * BaseCenterComponent for the middle ones, yet it is returned either way. For RIGHT while the
     * more menu is shown it lands in the third slot. Any failure, including a missing constructor
     * or a null type, is logged and null is returned.
     */
    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> clazz, NavgationbarView.ComponentType componentType) {
        T component = null;
        try {
            INavBarComponent originalComponent = null;
            switch (componentType) {
                case LEFT:
                    originalComponent = leftComponent;
                    break;
                case MIDDLE:
                    originalComponent = middleComponent;
                    break;
                case MIDDLE_WIDE:
                    originalComponent = middleWideComponent;
                    break;
                case RIGHT:
                    originalComponent = rightComponent;
                    break;
                case THIRD:
                    originalComponent = thirdComponent;
                    break;
            }
            if (originalComponent != null && originalComponent.getClass().equals(clazz)) {
                component = (T) originalComponent;
            } else {
                component = clazz.getConstructor(Context.class).newInstance(getContext());
            }
            switch (componentType) {
                case LEFT:
                    if (component instanceof AbstractLayoutComponent) {
                        setLeftComponent((AbstractLayoutComponent) component);
                    }
                    break;
                case MIDDLE:
                    if (component instanceof BaseCenterComponent) {
                        setMiddleComponent((BaseCenterComponent) component);
                    }
                    break;
                case MIDDLE_WIDE:
                    if (component instanceof BaseCenterComponent) {
                        setMiddleWrapperComponent((BaseCenterComponent) component);
                    }
                    break;
                case RIGHT:
                    if (component instanceof AbstractLayoutComponent) {
                        setRightComponent((AbstractLayoutComponent) component);
                    }
                    break;
                case THIRD:
                    if (component instanceof AbstractLayoutComponent) {
                        setThirdComponent((AbstractLayoutComponent) component);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        return component;
    }

    /**
     * Changes only the container's visibility; the component stays bound and listed.
     */
    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType componentType, int visibility) {
        if (componentType == null) {
            return;
        }

        switch (componentType) {
            case LEFT:
                leftContainer.setVisibility(visibility);
                break;

            case MIDDLE:
                middleContainer.setVisibility(visibility);
                break;

            case MIDDLE_WIDE:
                middleWideContainer.setVisibility(visibility);
                break;

            case THIRD:
                thirdContainer.setVisibility(visibility);
                break;

            case RIGHT:
                rightContainer.setVisibility(visibility);
                break;

            default:
                break;
        }
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableTheme) {
        disableThemeWhenOffsetStart = disableTheme;
        refreshComponentStates();
    }

    /**
     * The string must be accepted by Color.parseColor, which throws for an unparsable value before
     * the divider is shown.
     */
    @Override
    public void setDividerColor(String color) {
        dividerView.setBackgroundColor(Color.parseColor(color));
        setDividerVisibility(View.VISIBLE);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Removes the right slot only when it holds the more menu; any other right component is left
     * in place, and a component moved to the third slot while the menu was shown stays there.
     */
    @Override
    public void setHideNavigationView() {
        if (rightComponent != null && rightComponent instanceof ZenvelixMoreComponent) {
            removeComponent(NavgationbarView.ComponentType.RIGHT);
        }
    }

    @Override
    public void setLeftClickEnable(boolean isEnable) {
        if (leftOutContainer != null) {
            leftOutContainer.setClickable(isEnable);
        }
    }

    /**
     * Passing the installed instance again does nothing. The new component is listed and bound
     * before its view replaces the old one, whose component attachComponentView then destroys; the
     * centre padding is then recomputed for the new width.
     */
    @Override
    public void setLeftComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (leftComponent == component) {
            return;
        }
        leftComponent = component;
        addComponent(leftComponent);
        applyComponentWidth(leftContainer, leftComponent);
        attachComponentView(leftContainer, leftComponent.getView());
        updateCenterPadding();
    }

    /**
     * Needs margin layout params on leftContainer. A value of 0 or less still goes to the layout
     * params, but getLeftItemWidth then falls back to the component width for the centre padding.
     */
    @Override
    public void setLeftComponentWidth(int width) {
        ((ViewGroup.MarginLayoutParams) leftContainer.getLayoutParams()).width = width;
        leftWidthOverride = width;
        updateCenterPadding();
    }

    @Override
    public void setLeftIconFont(String iconFont) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT)
                .setText(iconFont);
    }

    @Override
    public void setLeftItem(String text) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.LEFT)
                .setText(text);
    }

    /**
     * The listener goes on leftOutContainer, not on the left component's view.
     */
    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        leftOutContainer.setOnClickListener(listener);
    }

    /**
     * Clears both middle slots before installing, so a wide component such as search is destroyed
     * when a title is set. Passing the installed instance returns at once, which keeps the title
     * helpers from rebuilding it.
     */
    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        if (component == null) {
            return;
        }
        if (middleComponent == component) {
            return;
        }
        removeMiddleComponents();
        middleComponent = component;
        addComponent(middleComponent);
        attachComponentView(middleContainer, middleComponent.getView());
    }

    @Override
    public void setMiddleImageTitle(int normalRes, int selectedRes) {
        setTitleComponent().setImageTitleRes(normalRes, selectedRes);
    }

    @Override
    public void setMiddleImageTitle(String normalUrl, String selectedUrl) {
        setTitleComponent().setImageTitleUrl(normalUrl, selectedUrl);
    }

    @Override
    public void setMiddleImageTitle(Drawable normalDrawable, Drawable selectedDrawable) {
        setTitleComponent().setImageTitleRes(normalDrawable, selectedDrawable);
    }

    @Override
    public void setMiddleItem(String title) {
        setMiddleItem(title, null, null, null);
    }

    @Override
    public void setMiddleItem(String title, String titleColor) {
        setMiddleItem(title, titleColor, null, null);
    }

    /**
     * Gets or creates the title component, applies each color only when non-empty and parsable (a
     * parse error is logged and the text is still set), and sets title and subtitle as given, null
     * included. The closing setMiddleComponent returns early because setTitleComponent already
     * installed the same instance.
     */
    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        ZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                component.setTitleColor(Color.parseColor(titleColor));
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        component.setTitleText(title);

        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                component.setSubTitleColor(Color.parseColor(subTitleColor));
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        component.setSubTitleText(subTitle);

        setMiddleComponent(component);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener mTitleOnClickListener) {
        middleContainer.setOnClickListener(mTitleOnClickListener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener mTitleOnClickListener) {
        middleWideContainer.setOnClickListener(mTitleOnClickListener);
    }

    /**
     * Wide counterpart of setMiddleComponent: both middle slots are cleared first, so installing a
     * wide component removes the title.
     */
    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent component) {
        if (component == null) {
            return;
        }
        if (middleWideComponent == component) {
            return;
        }
        removeMiddleComponents();
        middleWideComponent = component;
        addComponent(middleWideComponent);
        attachComponentView(middleWideContainer, middleWideComponent.getView());
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        navContentLayout.setAlpha(alpha);
    }

    /**
     * With immersive mode only the content layout is toggled, keeping the status bar area; without
     * it the whole parent is shown or hidden. GONE sets the parent's height to the status bar
     * height in both cases, VISIBLE and INVISIBLE recompute it, and other values do nothing.
     * INVISIBLE keeps the content height, since getNavationBarHeight skips only GONE.
     */
    @Override
    public void setNavContentVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (statusBarEnabled) {
                navContentLayout.setVisibility(View.VISIBLE);
            } else {
                ((View) getParent()).setVisibility(View.VISIBLE);
            }
            updateNavBarHeight();
        } else if (visibility == View.GONE) {
            if (statusBarEnabled) {
                navContentLayout.setVisibility(View.GONE);
            } else {
                ((View) getParent()).setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = ((View) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (visibility == View.INVISIBLE) {
            navContentLayout.setVisibility(View.INVISIBLE);
            updateNavBarHeight();
        }
    }

    /**
     * Installs the more menu if needed before handing it the listener.
     */
    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener onItemOnClickListener) {
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).setItemOnClickListener(onItemOnClickListener);
    }

    @Override
    public void setRightClickEnable(boolean isEnable) {
        if (rightContainer != null) {
            rightContainer.setClickable(isEnable);
        }
        if (rightComponent != null && rightComponent instanceof AbstractLayoutComponent) {
            ((AbstractLayoutComponent) rightComponent).setClickEnable(isEnable);
        }
    }

    /**
     * While the right slot holds the more menu, new right components go to the third slot so the
     * menu stays in place. Otherwise the stored right text color is applied to text and icon-font
     * components before binding and attaching; a bad color string is logged and the component is
     * still installed.
     */
    @Override
    public void setRightComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (rightComponent == component) {
            return;
        }
        if (rightComponent instanceof ZenvelixMoreComponent) {
            setThirdComponent(component);
            return;
        }
        rightComponent = component;
        if (!TextUtils.isEmpty(rightTextColor)) {
            try {
                if (rightComponent instanceof ZenvelixIconFontComponent) {
                    ((ZenvelixIconFontComponent) rightComponent).setDefaultColor(
                            Color.parseColor(rightTextColor));
                } else if (rightComponent instanceof ZenvelixTextComponent) {
                    ((ZenvelixTextComponent) rightComponent).setDefaultColor(
                            Color.parseColor(rightTextColor));
                }
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, throwable);
            }
        }
        addComponent(rightComponent);
        applyComponentWidth(rightContainer, rightComponent);
        attachComponentView(rightContainer, rightComponent.getView());
        updateCenterPadding();
    }

    @Override
    public void setRightIconFont(String iconFont) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.RIGHT)
                .setText(iconFont);
    }

    @Override
    public void setRightItem(String text) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.RIGHT)
                .setText(text);
    }

    /**
     * Follows setRightComponent: with the more menu in the right slot, the listener goes to the
     * third container instead.
     */
    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        if (rightComponent != null && rightComponent instanceof ZenvelixMoreComponent) {
            setThirdItemClickListener(listener);
            return;
        }
        rightContainer.setOnClickListener(listener);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a repeated color returns early. The color is
     * stored even with no right component, for setRightComponent to apply later; a null or
     * unparsable color is caught and logged.
     */
    @Override
    public void setRightTextColor(String textColor) {
        if (TextUtils.equals(rightTextColor, textColor)) {
            return;
        }
        rightTextColor = textColor;
        if (rightComponent == null) {
            return;
        }
        try {
            int color = Color.parseColor(textColor);
            if (rightComponent instanceof ZenvelixTextComponent) {
                ((ZenvelixTextComponent) rightComponent).setDefaultColor(color);
            } else if (rightComponent instanceof ZenvelixIconFontComponent) {
                ((ZenvelixIconFontComponent) rightComponent).setDefaultColor(color);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
    }

    /**
     * Reuses a search component already in the wide slot, otherwise creates one; installing it
     * clears the normal middle slot.
     */
    @Override
    public ZenvelixSearchComponent setSearchComponent() {
        ZenvelixSearchComponent component;
        if (middleWideComponent == null || !(middleWideComponent instanceof ZenvelixSearchComponent)) {
            component = ComponentFactory.createSearchComponent(getContext());
        } else {
            component = (ZenvelixSearchComponent) middleWideComponent;
        }
        setMiddleWrapperComponent(component);
        return component;
    }

    /**
     * Creating the more menu replaces any other right component, and attachComponentView destroys
     * that component.
     */
    @Override
    public void setShowNavigationView() {
        if (rightComponent == null || !(rightComponent instanceof ZenvelixMoreComponent)) {
            setRightComponent(ComponentFactory.createMoreComponent(getContext()));
        }
    }

    @Override
    public void setStatusBarColor(@ColorInt int statusLightModeColor) {
        if (!statusBarEnabled) {
            return;
        }
        setLollpopStatusBarColor(statusLightModeColor);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean darkStyle) {
        applyStatusBarDarkStyle(darkStyle);
    }

    /**
     * A request is reduced to false where StatusBarUtils reports no support; the window state and
     * bar height are updated at once.
     */
    @Override
    public void setStatusBarEnable(boolean enable) {
        statusBarEnabled = enable && StatusBarUtils.isSupported();
        applyStatusBarState();
    }

    /**
     * Goes through setTitleComponent like the other title helpers, so a wide middle component is
     * replaced by a title component.
     */
    @Override
    public void setSubTitle(String value) {
        ZenvelixTitleComponent component = setTitleComponent();
        component.setSubTitleText(value);
        setMiddleComponent(component);
    }

    @Override
    public void setSubTitleColor(String color) {
        ZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(color)) {
            try {
                component.setSubTitleColor(Color.parseColor(color));
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        setMiddleComponent(component);
    }

    /**
     * Creates a new tab component on every call, with a fixed indicator color and a 3 dp indicator
     * height, and installs it in the middle slot, which destroys the previous middle or wide
     * component.
     */
    @Override
    public ZenvelixTabComponent setTabComponent(boolean hasTitle, ViewPager viewPager) {
        ZenvelixTabComponent component = ComponentFactory.createTabComponent(getContext());
        component.setViewPager(viewPager)
                .setIndicatorColor(Color.parseColor("#EE9900"))
                .setIndicatorHeight(UIUtils.dip2px(getContext(), 3));
        setMiddleComponent(component);
        return component;
    }

    /**
     * Same flow as setLeftComponent for the third slot; setRightComponent also routes here while
     * the more menu is shown in the right slot.
     */
    @Override
    public void setThirdComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (component == thirdComponent) {
            return;
        }
        thirdComponent = component;
        addComponent(thirdComponent);
        applyComponentWidth(thirdContainer, thirdComponent);
        attachComponentView(thirdContainer, thirdComponent.getView());
        updateCenterPadding();
    }

    @Override
    public void setThirdIconFont(String iconFont) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.THIRD)
                .setText(iconFont);
    }

    @Override
    public void setThirdItem(String text) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.THIRD)
                .setText(text);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        thirdContainer.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title) {
        ZenvelixTitleComponent component = setTitleComponent();
        component.setTitleText(title);
        setMiddleComponent(component);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        setMiddleItem(title, null, subTitle, null);
    }

    /**
     * Expected in 0 to 1 like rangeOffset; values are not clamped here.
     */
    @Override
    public void setTitleBarRangeOffset(float offset) {
        rangeOffset = offset;
        refreshComponentStates();
    }

    @Override
    public void setTitleColor(String color) {
        ZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(color)) {
            try {
                component.setTitleColor(Color.parseColor(color));
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        setMiddleComponent(component);
    }

    /**
     * Reuses a title component already in the middle slot or creates one, and installs it; callers
     * then edit it, and their own later setMiddleComponent call returns early for the same
     * instance.
     */
    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        ZenvelixTitleComponent component;
        if (middleComponent == null || !(middleComponent instanceof ZenvelixTitleComponent)) {
            component = ComponentFactory.createTitleComponent(getContext());
        } else {
            component = (ZenvelixTitleComponent) middleComponent;
        }
        setMiddleComponent(component);
        return component;
    }

    @Override
    public void setTitleFontColor(int color) {
        ZenvelixTitleComponent component = setTitleComponent();
        component.setTitleColor(color);
        setMiddleComponent(component);
    }

    /**
     * The listener goes on leftOutContainer rather than on the back icon component.
     */
    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }

    @Override
    public void showMenu() {
        setShowNavigationView();
        ((ZenvelixMoreComponent) rightComponent).showPopup();
    }

    /**
     * Reuses the right component when it is already a message box; otherwise a new one goes
     * through setRightComponent, which places it in the third slot while the more menu is shown.
     */
    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        if (rightComponent instanceof ZenvelixMsgBoxComponent) {
            return (ZenvelixMsgBoxComponent) rightComponent;
        }
        ZenvelixMsgBoxComponent component = ComponentFactory.createMsgBoxComponent(getContext());
        setRightComponent(component);
        return component;
    }

    /**
     * Without a current middle component it installs directly in the requested slot. Otherwise the
     * new view is added beside the old one, bound without being listed, and both slide over 300 ms
     * before the swap is committed. Returns false for null, for the component already shown, or
     * when the new view already has a parent, as during a running switch.
     */
    @Override
    public boolean switchMiddleComponent(BaseCenterComponent component, final boolean isWide, final boolean upAnim) {
        if (component == null) {
            return false;
        }
        // The normal middle slot is taken as the outgoing component when both slots are set.
        INavBarComponent sourceComponent = middleComponent != null ? middleComponent
                : middleWideComponent;
        if (sourceComponent == null) {
            if (isWide) {
                setMiddleWrapperComponent(component);
            } else {
                setMiddleComponent(component);
            }
        } else {
            if (component == sourceComponent || component.getView().getParent() != null) {
                return false;
            }
            final BaseCenterComponent centerComponent = component;
            final INavBarComponent lastComponent = sourceComponent;
            if (isWide) {
                middleWideContainer.setVisibility(View.VISIBLE);
                middleWideContainer.addView(component.getView());
            } else {
                middleContainer.setVisibility(View.VISIBLE);
                middleContainer.addView(component.getView());
            }
            bindComponent(component);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example with upAnim and a bar height of 100: at 0.5 the old view is 50 px
                    // down and the new one 50 px up; at 1 the old one is 100 px down and the new
                    // one at rest. Without upAnim the directions are mirrored.
                    Float percent = (Float) animation.getAnimatedValue();
                    int navationBarHeight = getNavationBarHeight();
                    float lastY;
                    float yValue;
                    if (upAnim) {
                        lastY = navationBarHeight * percent;
                        yValue = -navationBarHeight * (1 - percent);
                    } else {
                        lastY = -navationBarHeight * percent;
                        yValue = navationBarHeight * (1 - percent);
                    }
                    lastComponent.getView().setTranslationY(lastY);

                    centerComponent.getView().setTranslationY(yValue);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishComponentSwap();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel also commits, so the new component is installed even if the animation
                    // stops early.
                    finishComponentSwap();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                private void finishComponentSwap() {
                    // The new view leaves its container first, so attaching it does not take it
                    // for the old child and destroy its component.
                    if (isWide) {
                        middleWideContainer.removeView(centerComponent.getView());
                        setMiddleWrapperComponent(centerComponent);
                    } else {
                        middleContainer.removeView(centerComponent.getView());
                        setMiddleComponent(centerComponent);
                    }
                    // Clears the offset the animation left on the outgoing view after its
                    // component was replaced.
                    lastComponent.getView().setTranslationY(0);
                }
            });
            animator.setDuration(300);
            animator.start();
        }
        return true;
    }

    /**
     * Holds the bar through a SoftReference, so the theme manager's registration does not keep the
     * view strongly reachable; once the reference is cleared, updates do nothing.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {
        private SoftReference<NavBarViewImpl> navBarRef;

        private InnerThemeUpdateCallback(NavBarViewImpl navBar) {
            navBarRef = new SoftReference<>(navBar);
        }

        @Override
        public void onThemeUpdate() {
            NavBarViewImpl navBar = navBarRef.get();
            if (navBar != null) {
                navBar.applyTheme();
            }
        }
    }
}
