/*
 * Implements a navigation bar view that inflates a fixed layout of left, middle, middle-wide,
 * third and right containers and hosts one pluggable component in each. The set...Component
 * methods store a component in its slot field and register it in the components list, which
 * attaches it to the bar and pushes the current theme and transparency flags. They then swap its
 * view into the container, destroying the component that owned the previous child. Later flag,
 * offset and theme changes are pushed to every registered component, while attach and detach
 * register and destroy them around a theme callback. The background is an image view showing a
 * bundled drawable or, when the theme supplies an https URL, an image loaded through Phenix and
 * retried on failure.
 */
package mivevan.android.navbar.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.impl.components.button.ZenvelixIconFontComponent;
import mivevan.android.navbar.impl.components.button.ZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.uikit.OnSingleClickListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends RelativeLayout so the inflated layout becomes its direct children; getView returns the
 * bar itself, so callers hold this view rather than a wrapper.
 */
public class NavBarViewImpl extends RelativeLayout implements INavBar {
    private static final String TAG = NavBarViewImpl.class.getSimpleName();
    /**
     * Non-null only between registerThemeCallback and onDetachedFromWindow; the null check on
     * attach keeps the same bar from registering a second callback with the ThemeManager.
     */
    private InnerThemeUpdateCallback themeCallback;
    /**
     * Last theme fetched by applyTheme. While it is null, initComponent skips apply and
     * setBackgroundType falls back to the bundled drawables.
     */
    private IZenvelixTheme theme;
    private NavgationbarView.BackgroundType backgroundType = NavgationbarView.BackgroundType.ZENVELIX;
    /**
     * The three transparency flags reach components as setActive, setVisibleToUser and
     * setFocusable respectively, in both applyComponentStates and initComponent; transparentDark
     * also drives bar clickability and background alpha.
     */
    private boolean transparent = false;
    private boolean transparentDark = false;
    private boolean transparentLight = false;
    /**
     * Passed to components only by applyComponentStates; initComponent does not send it, so a
     * newly added component receives it at the next flag or offset change.
     */
    private boolean disableThemeWhenOffsetStart = false;
    /**
     * Set by create, enableTheme and disableTheme, and read by applyTheme to choose between
     * theme.enable and theme.disable.
     */
    private boolean themeEnabled;
    /**
     * Only true on Lollipop or above, because setStatusBarEnable ANDs the requested value with the
     * same check; when true, getNavationBarHeight includes the status bar height.
     */
    private boolean statusBarEnabled = StatusBarUtils.isLollipopOrAbove();
    /**
     * Remembered color string for the right slot, applied when a right component is installed and
     * when this value changes.
     */
    private String rightTextColor;
    /**
     * Components that receive theme, state, key and destroy calls; addComponent keeps it free of
     * duplicates. After a detach it is empty while the slot fields below still hold their
     * components.
     */
    private List<INavBarComponent> components = new ArrayList<INavBarComponent>();
    /**
     * One component per slot, set by the slot's setter and cleared by removeComponent;
     * getComponent maps each ComponentType to one of these fields.
     */
    private INavBarComponent leftComponent;
    private INavBarComponent middleComponent;
    private INavBarComponent middleWideComponent;
    private INavBarComponent thirdComponent;
    private INavBarComponent rightComponent;

    /**
     * Scroll-driven offset passed to every component as content alpha; while transparentDark is
     * set it also becomes the background image alpha.
     */
    @FloatRange(from = 0, to = 1)
    private float titleBarRangeOffset = 0.0f;

    /**
     * Package-visible image view that draws the bar background; setBackgroundAlpha changes this
     * view's alpha rather than the bar's, and setBackgroundColor leaves it alone.
     */
    ImageView backgroundImage;
    /**
     * Looked up once in initViews. setContainerChild clears a container before adding, so each
     * holds at most one child, except during a switchMiddleComponent animation.
     */
    private ViewGroup navContent;
    private RelativeLayout leftClickView;
    private RelativeLayout leftContainer;
    private FrameLayout middleContainer;
    private FrameLayout middleWideContainer;
    private RelativeLayout rightContainer;
    private View divider;
    private RelativeLayout thirdContainer;

    /**
     * Both shorter constructors funnel into the three-argument one, so initViews runs exactly once
     * per instance.
     */
    public NavBarViewImpl(Context context) {
        this(context, null);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs during construction, so every container field is set before any public setter can
        // be called.
        initViews();
    }

    /**
     * Registers a component at most once: initComponent attaches it and pushes the current theme
     * and flags, then it joins the list that later state changes iterate. Null is ignored, which
     * lets onAttachedToWindow pass empty slots.
     */
    private void addComponent(INavBarComponent component) {
        if (component != null && !components.contains(component)) {
            initComponent(component);
            components.add(component);
        }
    }

    private void initViews() {
        // Inflating with this view as root makes the layout's views direct children of the bar,
        // which is what the findViewById calls below search.
        View.inflate(getContext(), R.layout.navbar_view, this);

        navContent = (ViewGroup) findViewById(R.id.nav_content);
        backgroundImage = (ImageView) findViewById(R.id.nav_background);
        leftClickView = (RelativeLayout) findViewById(R.id.nav_left_click);
        leftContainer = (RelativeLayout) findViewById(R.id.nav_left_container);
        middleContainer = (FrameLayout) findViewById(R.id.nav_middle_container);
        middleWideContainer = (FrameLayout) findViewById(R.id.nav_middle_wide_container);
        rightContainer = (RelativeLayout) findViewById(R.id.nav_right_container);
        divider = findViewById(R.id.nav_divider);
        thirdContainer = (RelativeLayout) findViewById(R.id.nav_third_container);

        // Default divider color; setDividerColor replaces it and also makes the divider visible.
        divider.setBackgroundColor(Color.parseColor("#cccccc"));

        // The theme is still null here, so the URL branch cannot run and the default ZENVELIX type
        // picks the bundled default drawable.
        setBackgroundType(backgroundType);
        setClickable(true);
        // This already makes an Activity's status bar transparent at construction; the height
        // update inside finds no layout params or parent yet, so onAttachedToWindow repeats the
        // step.
        setStatusBarEnable(true);
    }

    /**
     * Pushes the current flag set to every registered component, then derives bar clickability and
     * background alpha from transparentDark. Every setter of these flags ends here, so components
     * never lag behind the fields.
     */
    private void applyComponentStates() {
        for (INavBarComponent component : components) {
            component.setActive(transparent);
            component.setVisibleToUser(transparentLight);
            component.setFocusable(transparentDark);
            component.setContentAlpha(titleBarRangeOffset);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }

        // Example: with transparentDark set and an offset of 0.4, the background image is drawn at
        // alpha 0.4 and the bar itself stops being clickable; with it cleared the background is
        // opaque at 1.0 and the bar is clickable again.
        final float transparencyFactor;
        if (transparentDark) {
            transparencyFactor = titleBarRangeOffset;

            setClickable(false);
        } else {
            transparencyFactor = 1.0f;
            setClickable(true);
        }

        setBackgroundAlpha(transparencyFactor);
    }

    /**
     * Sets themeEnabled directly instead of calling enableTheme, so no theme is fetched until the
     * view is attached and registerThemeCallback runs applyTheme.
     */
    public static NavBarViewImpl create(Context context, boolean enableTheme) {
        NavBarViewImpl view = new NavBarViewImpl(context);
        view.themeEnabled = enableTheme;

        return view;
    }

    /**
     * Gives the middle container equal left and right padding sized for the busier side, so a
     * centered title stays clear of both sides. It runs only from setLeftComponent,
     * setRightComponent and setThirdComponent.
     */
    private void updateContentPadding() {
        // The right and third components share the right side, so they add up
        int rightCount = rightComponent != null ? 1 : 0;
        int max = Math.max(leftComponent != null ? 1 : 0,
                thirdComponent != null ? rightCount + 1 : rightCount);
        // Example: left and right set, third empty gives max(1, 1) = 1 and 48dp per side; right
        // and third both set gives 2 and 80dp; no side components gives 0 and no padding.
        int padding = 0;
        if (max == 1) {
            padding = UiUtils.dip2px(getContext(), 48);
        } else if (max == 2) {
            padding = UiUtils.dip2px(getContext(), 80);
        }
        middleContainer.setPadding(padding, middleContainer.getPaddingTop(), padding, middleContainer.getPaddingBottom());
    }

    /**
     * Runs on every attach. Any Throwable from the theme manager or applyTheme is swallowed, so
     * attaching is never interrupted by theming.
     */
    private void registerThemeCallback() {
        try {
            // The callback is created and registered once per attachment. The theme is still
            // applied on every attach.
            if (themeCallback == null) {
                themeCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().addUpdateCallback(themeCallback);
            }

            applyTheme();
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Middle and middle-wide are mutually exclusive: both middle setters call this first, so
     * installing either one destroys and hides whatever occupies both slots.
     */
    private void clearMiddleComponents() {
        if (middleComponent != null) {
            middleContainer.removeAllViews();
            components.remove(middleComponent);
            middleComponent.onDestroy();

            middleComponent = null;
            middleContainer.setVisibility(View.GONE);
        }

        if (middleWideComponent != null) {
            middleWideContainer.removeAllViews();
            components.remove(middleWideComponent);
            middleWideComponent.onDestroy();

            middleWideComponent = null;
            middleWideContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the container's single child. The old child is matched back to its component
     * through getView so that component is dropped from the list and destroyed; breaking right
     * after the removal stops the for-each loop from continuing over a list it just modified,
     * which would throw. An old child that matches no registered component is only removed.
     */
    private void setContainerChild(ViewGroup container, View child) {
        if (container.getChildCount() > 0) {
            View oldChild = container.getChildAt(0);
            container.removeAllViews();

            for (INavBarComponent component : components) {
                if (oldChild == component.getView()) {
                    components.remove(component);
                    component.onDestroy();
                    break;
                }
            }
        }

        // The container is made visible here because removeComponent and clearMiddleComponents
        // hide it with GONE.
        container.setVisibility(View.VISIBLE);
        container.addView(child);
    }

    /**
     * Every type other than WHITE and BLACK, ZENVELIX included, uses the default drawable. The
     * scale type is reset to CENTER_CROP because the URL path in setBackgroundType switches it to
     * MATRIX.
     */
    private void updateBackgroundImage() {
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
            backgroundImage.setImageResource(R.drawable.navbar_bg_white);
        } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
            backgroundImage.setImageResource(R.drawable.navbar_bg_black);
        } else {
            backgroundImage.setImageResource(R.drawable.navbar_bg_default);
        }
    }

    /**
     * Attaches the component to this bar and brings it up to the current theme, the three
     * transparency flags and the content alpha. It does not add the component to the list;
     * addComponent does that.
     */
    private void initComponent(INavBarComponent component) {
        if (component != null) {
            component.attachNavBar(this);
            if (theme != null) {
                component.apply(theme);
            }

            component.setActive(transparent);
            component.setVisibleToUser(transparentLight);
            component.setFocusable(transparentDark);
            component.setContentAlpha(titleBarRangeOffset);
        }
    }

    /**
     * Writes the computed height into this view's layout params and its parent's, skipping
     * whichever is missing; no requestLayout is issued here, so the new height shows at the next
     * layout pass.
     */
    private void updateNavBarHeight() {
        int height = getNavationBarHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (null != layoutParams) {
            layoutParams.height = height;
        }

        if (null != getParent()) {
            layoutParams = ((View)getParent()).getLayoutParams();
            if (null != layoutParams) {
                layoutParams.height = height;
            }
        }
    }

    /**
     * Acts only when the bar draws under the status bar and the context is an Activity; the flag
     * goes straight to StatusBarUtils.setLightStatusBar.
     */
    private void applyStatusBarDarkStyle(boolean darkStyle) {
        if (!statusBarEnabled) {
            return;
        }

        Context context = getContext();
        if (context instanceof Activity) {
            StatusBarUtils.setLightStatusBar(((Activity) context).getWindow(), darkStyle);
        }
    }

    /**
     * With statusBarEnabled the window's status bar is made transparent so the bar can draw
     * beneath it; otherwise StatusBarUtils.applyStatusBarColors runs and, once a theme exists, the
     * light flag is set from the negation of theme.isVisible. The height is recomputed in both
     * cases because getNavationBarHeight counts the status bar only when enabled.
     */
    private void applyStatusBarState() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (statusBarEnabled) {
                StatusBarUtils.setTransparentStatusBar(activity.getWindow());
            } else {
                StatusBarUtils.applyStatusBarColors(activity.getWindow(), getContext());
                if (theme != null) {
                    StatusBarUtils.setLightStatusBar(activity.getWindow(), !theme.isVisible());
                }
            }
        }
        updateNavBarHeight();
    }

    /**
     * Fetches the theme from the ThemeManager singleton, enables or disables it, stores it and
     * re-applies it to the status bar, every registered component and the background. Re-running
     * setBackgroundType at the end is what lets a theme-supplied https image replace the bundled
     * drawable. Any Throwable stops the remaining steps silently.
     */
    private void applyTheme() {
        try {
            IZenvelixTheme theme;
            theme = ThemeManager.getInstance().getTheme(getContext());
            // A usable theme sets themeEnabled to true before the enable or disable choice below,
            // overriding a false value left by disableTheme.
            if (theme.isUsable()) {
                themeEnabled = true;
            }
            String msag = "commonui navigationBar EnableTheme : " + themeEnabled;
            if (themeEnabled) {
                theme.enable();
            } else {
                theme.disable();
            }

            this.theme = theme;
            // Dark status bar icons are requested when the theme reports not visible; this does
            // nothing unless statusBarEnabled is set and the context is an Activity.
            setStatusBarDarkStyleMode(!theme.isVisible());

            for (INavBarComponent component : components) {
                component.apply(theme);
            }

            setBackgroundType(backgroundType);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Both checks require Lollipop or above; the color is only written to an Activity's window.
     */
    private void setLollpopStatusBarColor(@ColorInt int statusBarColor) {
        if (!StatusBarUtils.isLollipopOrAbove()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                StatusBarUtils.setStatusBarColor(activity.getWindow(), statusBarColor);
            }
        }
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        // setShowNavigationView puts a menu component in the right slot when one is not there,
        // replacing any other right component, so the cast below targets an
        // IZenvelixMoreComponent. hideMenu, showMenu and setOnNavItemListener follow the same
        // pattern.
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).addItem(item);
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> items) {
        setShowNavigationView();

        ((IZenvelixMoreComponent) rightComponent).setMenuItems(items);
    }

    /**
     * Both theme toggles re-run applyTheme at once, so components, status bar and background
     * follow immediately.
     */
    @Override
    public void disableTheme() {
        themeEnabled = false;
        applyTheme();
    }

    @Override
    public void enableTheme() {
        themeEnabled = true;
        applyTheme();
    }

    /**
     * Sets all three flags together; enable false returns the bar to an opaque, clickable
     * background and clears every transparency flag on the components.
     */
    @Override
    public void enableTransparent(boolean enable) {
        this.transparent = enable;
        this.transparentLight = enable;
        this.transparentDark = enable;

        applyComponentStates();
    }

    /**
     * Only the dark flag follows enable, so components get setActive(false),
     * setVisibleToUser(false) and setFocusable(enable), and background alpha tracks the offset
     * while enabled.
     */
    @Override
    public void enableTransparentBlack(boolean enable) {
        this.transparent = false;
        this.transparentLight = false;
        this.transparentDark = enable;

        applyComponentStates();
    }

    @Override
    public void enableTransparentWhite(boolean enable) {
        // White mode sets the dark flag together with the transparent flag. The background
        // follows the offset while it is enabled.
        this.transparent = enable;
        this.transparentLight = false;
        this.transparentDark = enable;

        applyComponentStates();
    }

    /**
     * Returns the image view's background property rather than the bar's own, mutated so a
     * caller's changes stay off other users of the same drawable state. This is not the image set
     * by updateBackgroundImage or the Phenix loads. The super branch covers calls made before
     * initViews has assigned backgroundImage.
     */
    @Override
    public Drawable getBackground() {
        Drawable drawable = null;
        if (backgroundImage != null) {
            drawable = backgroundImage.getBackground();
        } else {
            drawable = super.getBackground();
        }

        if (drawable != null) {
            return drawable.mutate();
        } else {
            return null;
        }
    }

    @Override
    public boolean getStatusBarEnable() {
        return statusBarEnabled;
    }

    @Override
    public int getNavContentVisibility() {
        return navContent.getVisibility();
    }

    /**
     * Example: a visible bar with the status bar enabled gives the content height plus the status
     * bar height; with content GONE only the status bar height remains; with content GONE and the
     * status bar disabled the result is 0. INVISIBLE content still counts.
     */
    @Override
    public int getNavationBarHeight() {
        int height = 0;
        if ((getVisibility() != View.GONE)
                && (navContent.getVisibility() != View.GONE)) {
            height += NavgationbarView.getNavContentHeight();
        }

        if (statusBarEnabled) {
            height += NavgationbarView.getStatusBarHeight(getContext());
        }

        return height;
    }

    /**
     * A null type throws NullPointerException when the switch reads it, unlike removeComponent and
     * setComponentVisibility, which return early for null.
     */
    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType type) {
        switch (type) {
            case LEFT:
                return leftComponent;
            case MIDDLE:
                return middleComponent;
            case MIDDLE_WIDE:
                return middleWideComponent;
            case THIRD:
                return thirdComponent;
            case RIGHT:
                return rightComponent;
            default:
                return null;
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparsable string and it is not
     * caught here; a successful call also shows the divider.
     */
    @Override
    public void setDividerColor(String hexColor) {
        divider.setBackgroundColor(Color.parseColor(hexColor));
        setDividerVisibility(VISIBLE);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void hideMenu() {
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).withoutDefaults();
    }

    /**
     * Status bar state comes first so the heights are written now that a parent exists; the theme
     * is then fetched, and only then are slot components re-registered so initComponent applies
     * that theme. Components already in the list are skipped by addComponent.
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
     * Clearing themeCallback lets the next attach register a fresh callback; each failing step is
     * swallowed so super.onDetachedFromWindow still runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            if (themeCallback != null) {
                ThemeManager.getInstance().removeUpdateCallback(themeCallback);
                themeCallback = null;
            }
        } catch (Throwable e2) {
            // ignore
        }

        try {
            // Every component is destroyed on detach. The slot fields still point to them, and a
            // re-attached bar puts them back in the list.
            for (INavBarComponent component : components) {
                component.onDestroy();
            }

            components.clear();
        } catch (Throwable e3) {
            // ignore
        }

        super.onDetachedFromWindow();
    }

    /**
     * Offers the key to components in list order; the first one returning true consumes it and the
     * remaining components are not asked.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        for (INavBarComponent component : components) {
            if (component.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each case empties and hides the container even when the slot is already null, then
     * unregisters and destroys the component. Middle padding is not recalculated here and keeps
     * its last value.
     */
    @Override
    public void removeComponent(NavgationbarView.ComponentType type) {
        if (type == null) {
            return;
        }

        switch (type) {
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
        }
    }

    /**
     * setComponent reuses an icon-font component already in the left slot or creates a new one
     * before the default icon is applied.
     */
    @Override
    public void resetLeftBackIcon() {
        this.<ZenvelixIconFontComponent>setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT)
                .useDefaultIcon();
    }

    /**
     * Only the background image fades; the content keeps its own alpha, which setNavContentAlpha
     * controls.
     */
    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        backgroundImage.setAlpha(alpha);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The background is drawn by the background image, a plain color is ignored
    }

    /**
     * The type is stored first so later calls and the retry use it. When the current theme's
     * getName2 returns a URL starting with https, the image is loaded through Phenix; otherwise
     * the bundled drawable for the type is shown. A failed load schedules this same method after
     * 1500 ms, which re-reads the theme, so retries repeat while the URL keeps failing.
     */
    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType type) {
        backgroundType = type;
        String url = theme == null ? "" : theme.getName2();
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            Phenix.instance().load(url)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(final SuccPhenixEvent event) {
                            // Intermediate results are skipped so only the final image is placed.
                            if (event.getDrawable() != null && !event.isIntermediate()) {
                                if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                                    ((ReleasableBitmapDrawable) event.getDrawable()).downgrade2Passable();
                                }
                                BitmapDrawable bd = event.getDrawable();
                                if (backgroundImage != null) {
                                    // Example: a 1080-pixel-wide screen and a 540 by 400 drawable
                                    // give scale 2.0 and a scaled height of 800; with a bar height
                                    // of 200 the translation is 200 - 800 = -600, so the image is
                                    // screen-wide and only its bottom 200 pixels show.
                                    float scale = UiUtils.getScreenWidth(backgroundImage.getContext()) * 1.0f / bd.getIntrinsicWidth();
                                    Matrix showLogoMatrix = new Matrix();
                                    showLogoMatrix.postScale(scale, scale);
                                    showLogoMatrix.postTranslate(0, getNavationBarHeight() - bd.getIntrinsicHeight() * scale);
                                    backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                                    backgroundImage.setImageMatrix(showLogoMatrix);
                                    backgroundImage.setImageDrawable(bd);
                                }
                            }
                            return true;
                        }
                    })
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(final FailPhenixEvent failPhenixEvent) {
                            //自动刷新
                            backgroundImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NavBarViewImpl.this.setBackgroundType(type);
                                }
                            }, 1500);
                            return true;
                        }
                    }).fetch();
        } else {
            updateBackgroundImage();
        }
    }

    /**
     * Loads any URL without a scheme check or failure listener and shows it centered and cropped;
     * a later setBackgroundType, such as the one applyTheme runs on a theme update, replaces it.
     */
    @Override
    public void setBackgroundByUrl(String url) {
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backgroundImage.setImageDrawable(event.getDrawable());
                }
                return true;
            }
        }).fetch();
    }

    /**
     * Reuses the slot's current component only when its class equals componentClass exactly,
     * otherwise builds a new one reflectively through a public Context constructor, then installs
     * it through the slot's setter. LEFT, THIRD and RIGHT accept only AbstractLayoutComponent and
     * both middle slots only BaseCenterComponent; a component of the wrong kind is still returned
     * but not installed. Any failure, such as a missing constructor or a null type, is swallowed
     * and null is returned when nothing was built.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends INavBarComponent> T setComponent(Class<T> componentClass, NavgationbarView.ComponentType type) {
        INavBarComponent component = null;
        try {
            INavBarComponent oldComponent = null;
            switch (type) {
                case LEFT:
                    oldComponent = leftComponent;
                    break;

                case MIDDLE:
                    oldComponent = middleComponent;
                    break;

                case MIDDLE_WIDE:
                    oldComponent = middleWideComponent;
                    break;

                case THIRD:
                    oldComponent = thirdComponent;
                    break;

                case RIGHT:
                    oldComponent = rightComponent;
                    break;
            }

            // Exact class equality: an instance of a subclass or superclass in the slot is
            // replaced by a new object; a reused instance makes the setter return early.
            if (oldComponent != null && oldComponent.getClass().equals(componentClass)) {
                component = oldComponent;
            } else {
                component = componentClass.getConstructor(Context.class).newInstance(getContext());
            }

            switch (type) {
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

                case THIRD:
                    if (component instanceof AbstractLayoutComponent) {
                        setThirdComponent((AbstractLayoutComponent) component);
                    }
                    break;

                case RIGHT:
                    if (component instanceof AbstractLayoutComponent) {
                        setRightComponent((AbstractLayoutComponent) component);
                    }
                    break;
            }
        } catch (Throwable e) {
            // ignore
        }

        // The object either comes from componentClass or has exactly that class, so the cast
        // matches whenever the result is non-null.
        return (T) component;
    }

    /**
     * Only the container's visibility changes; the component stays registered and keeps receiving
     * state updates.
     */
    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType type, int visibility) {
        if (type == null) {
            return;
        }

        switch (type) {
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
        }
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        // A message box already in the right slot is returned. Otherwise a new one is created and
        // installed; with the menu on the right it goes to the third slot.
        if (rightComponent instanceof IZenvelixMsgBoxComponent) {
            return (IZenvelixMsgBoxComponent) rightComponent;
        }
        IZenvelixMsgBoxComponent zenvelixMsgBoxComponent = ComponentFactory.createMsgBoxComponent(getContext());
        // When the right slot holds the menu, a message box already in the third slot is not
        // looked up, so each call installs a new one there and setContainerChild destroys the
        // previous one.
        setRightComponent(zenvelixMsgBoxComponent);
        return zenvelixMsgBoxComponent;
    }

    /**
     * An existing search component in the middle-wide slot is reused and the setter returns early
     * for it; a new one clears both middle slots before it is installed.
     */
    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        IZenvelixSearchComponent searchComponent;
        if (middleWideComponent != null && middleWideComponent instanceof IZenvelixSearchComponent) {
            searchComponent = (IZenvelixSearchComponent) middleWideComponent;
        } else {
            searchComponent = ComponentFactory.createSearchComponent(getContext());
        }

        setMiddleWrapperComponent(searchComponent);
        return searchComponent;
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;

        applyComponentStates();
    }

    /**
     * Removes the right slot only when it holds the menu; a component that setRightComponent
     * redirected to the third slot stays there.
     */
    @Override
    public void setHideNavigationView() {
        if (rightComponent != null && rightComponent instanceof IZenvelixMoreComponent) {
            removeComponent(NavgationbarView.ComponentType.RIGHT);
        }
    }

    /**
     * Left clicks go through leftClickView, a view separate from leftContainer;
     * setLeftItemClickListener attaches to it too.
     */
    @Override
    public void setLeftClickEnable(boolean enable) {
        if (leftClickView != null) {
            leftClickView.setClickable(enable);
        }
    }

    /**
     * Null and the component already in the slot are ignored. Otherwise the new component is
     * registered, its view replaces the container's child and middle padding is recalculated.
     */
    @Override
    public void setLeftComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }

        if (leftComponent == component) {
            return;
        }

        leftComponent = component;
        addComponent(component);
        setContainerChild(leftContainer, component.getView());

        updateContentPadding();
    }

    /**
     * Fresh LayoutParams replace the inflated ones, so any RelativeLayout alignment rules the
     * layout gave leftContainer are dropped.
     */
    @Override
    public void setLeftComponentWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        leftContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void setLeftIconFont(String fontText) {
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setIconText(fontText);
    }

    @Override
    public void setLeftItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setLabelText(text);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        leftClickView.setOnClickListener(listener);
    }

    /**
     * clearMiddleComponents has already emptied middleContainer when setContainerChild runs, so
     * there the container has no old child left to destroy.
     */
    @Override
    public void setMiddleComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }

        if (middleComponent == component) {
            return;
        }

        clearMiddleComponents();

        middleComponent = component;
        addComponent(component);
        setContainerChild(middleContainer, component.getView());
    }

    /**
     * Each overload goes through setTitleComponent, which reuses the title component in the middle
     * slot or installs a new one.
     */
    @Override
    public void setMiddleImageTitle(String contentUrl, String maskUrl) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleIcons(contentUrl, maskUrl);
    }

    @Override
    public void setMiddleImageTitle(Drawable contentDrawable, Drawable maskDrawable) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleDrawables(contentDrawable, maskDrawable);
    }

    @Override
    public void setMiddleImageTitle(int leftContentResId, int rightContentResId) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleImages(leftContentResId, rightContentResId);
    }

    @Override
    public void setMiddleItem(String mainTitle) {
        setMiddleItem(mainTitle, null, null, null);
    }

    @Override
    public void setMiddleItem(String mainTitle, String mainTitleColor) {
        setMiddleItem(mainTitle, mainTitleColor, null, null);
    }

    /**
     * Empty or unparsable colors are skipped, leaving the previous color; the main color goes to
     * setTitleStyle, the subtitle color to setTitleAlign and the subtitle text to setTitleColor.
     * Titles are passed on even when null. The final setMiddleComponent returns early because
     * setTitleComponent already installed this component.
     */
    @Override
    public void setMiddleItem(String mainTitle, String mainTitleColor, String subTitle, String subTitleColor) {
        IZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(mainTitleColor)) {
            try {
                component.setTitleStyle(Color.parseColor(mainTitleColor));
            } catch (Throwable t) {
                // ignore
            }
        }
        component.setTitleText(mainTitle);

        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                component.setTitleAlign(Color.parseColor(subTitleColor));
            } catch (Throwable t) {
                // ignore
            }
        }
        component.setTitleColor(subTitle);

        setMiddleComponent(component);
    }

    /**
     * Listeners are set on the containers, so they survive component swaps within that slot.
     */
    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        middleContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        middleWideContainer.setOnClickListener(listener);
    }

    /**
     * Middle-wide counterpart of setMiddleComponent; it also clears the plain middle slot.
     */
    @Override
    public void setMiddleWrapperComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }

        if (middleWideComponent == component) {
            return;
        }

        clearMiddleComponents();

        middleWideComponent = component;
        addComponent(component);
        setContainerChild(middleWideContainer, component.getView());
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        navContent.setAlpha(alpha);
    }

    /**
     * With the status bar enabled only the content is shown or hidden, keeping the status-bar
     * strip; otherwise the parent view as a whole is shown or hidden, so the bar needs a non-null
     * parent here. INVISIBLE always acts on the content alone, and values other than these three
     * do nothing.
     */
    @Override
    public void setNavContentVisibility(int visibility) {
        if( visibility == View.VISIBLE ) {
            if( statusBarEnabled ) {
                navContent.setVisibility( View.VISIBLE );
            } else {
                ((View)getParent()).setVisibility( VISIBLE );
            }
            updateNavBarHeight();
        } else if( visibility == View.GONE ) {
            if( statusBarEnabled ) {
                navContent.setVisibility( View.GONE );
            } else {
                ((View)getParent()).setVisibility( GONE );
            }
            // Example: with the status bar enabled, content GONE and a 72-pixel status bar, the
            // parent is set to 72 pixels, matching getNavationBarHeight; when the status bar is
            // disabled, the parent is already GONE when its height is set.
            ViewGroup.LayoutParams layoutParams = ((View)getParent()).getLayoutParams();
            if( layoutParams != null ) {
                layoutParams.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if( visibility == View.INVISIBLE ) {
            navContent.setVisibility( View.INVISIBLE );
            updateNavBarHeight();
        }
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener onItemOnClickListener) {
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).setItemOnClickListener(onItemOnClickListener);
    }

    /**
     * Toggles the container and, for layout components, the component itself; another kind of
     * right component keeps its own clickability.
     */
    @Override
    public void setRightClickEnable(boolean enable) {
        if (rightContainer != null) {
            rightContainer.setClickable(enable);
        }
        if (rightComponent != null && rightComponent instanceof AbstractLayoutComponent) {
            ((AbstractLayoutComponent)rightComponent).setClickable(enable);
        }
    }

    /**
     * While the right slot holds the menu, any other component is redirected to the third slot,
     * keeping the menu rightmost. Otherwise the stored rightTextColor is applied first, as normal
     * color for icon-font components and selected color for text components, and an unparsable
     * string is ignored.
     */
    @Override
    public void setRightComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }

        if (this.rightComponent == component) {
            return;
        }

        if (this.rightComponent instanceof IZenvelixMoreComponent) {
            setThirdComponent(component);
            return;
        }

        rightComponent = component;
        if (!TextUtils.isEmpty(rightTextColor)) {
            try {
                if (rightComponent instanceof ZenvelixIconFontComponent) {
                    ((ZenvelixIconFontComponent) rightComponent).setNormalColor(Color.parseColor(rightTextColor));
                } else if (rightComponent instanceof ZenvelixTextComponent) {
                    ((ZenvelixTextComponent) rightComponent).setSelectedColor(Color.parseColor(rightTextColor));
                }
            } catch (Throwable t) {
                // ignore
            }
        }
        addComponent(component);
        setContainerChild(rightContainer, component.getView());

        updateContentPadding();
    }

    @Override
    public void setRightIconFont(String fontText) {
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.RIGHT);
        component.setIconText(fontText);
    }

    @Override
    public void setRightItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.RIGHT);
        component.setLabelText(text);
    }

    /**
     * With the menu on the right, the listener goes to the third container, where
     * setRightComponent has put the other right item.
     */
    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        if (rightComponent != null && rightComponent instanceof IZenvelixMoreComponent) {
            setThirdItemClickListener(listener);
        } else {
            rightContainer.setOnClickListener(listener);
        }
    }

    /**
     * An unchanged string is skipped. The new string is stored even if it fails to parse, and
     * setRightComponent parses it again for each later right component.
     */
    @Override
    public void setRightTextColor(String colorString) {
        if (!TextUtils.equals(rightTextColor, colorString)) {
            rightTextColor = colorString;
            if (rightComponent != null) {
                try {
                    int fontColor = Color.parseColor(colorString);
                    if (rightComponent instanceof ZenvelixTextComponent) {
                        ((ZenvelixTextComponent) rightComponent).setSelectedColor(fontColor);
                    } else if (rightComponent instanceof ZenvelixIconFontComponent) {
                        ((ZenvelixIconFontComponent) rightComponent).setNormalColor(fontColor);
                    }
                } catch(Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * Installs a new menu only when the right slot lacks one; the previous right component is
     * destroyed by setContainerChild rather than moved to the third slot.
     */
    @Override
    public void setShowNavigationView() {
        if (rightComponent == null || !(rightComponent instanceof IZenvelixMoreComponent)) {
            setRightComponent(ComponentFactory.createMoreComponent(getContext()));
        }
    }

    /**
     * Ignored unless the bar draws under the status bar.
     */
    @Override
    public void setStatusBarColor(@ColorInt int color) {
        if (!statusBarEnabled) {
            return;
        }

        setLollpopStatusBarColor(color);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean isDarkStyle) {
        applyStatusBarDarkStyle(isDarkStyle);
    }

    /**
     * Example: below Lollipop, passing true still leaves the flag false, so the window is given
     * colors instead of transparency and the height excludes the status bar.
     */
    @Override
    public void setStatusBarEnable(boolean enabled) {
        statusBarEnabled = enabled && StatusBarUtils.isLollipopOrAbove();
        applyStatusBarState();
    }

    /**
     * Subtitle text goes to setTitleColor and subtitle color to setTitleAlign, the same pairing
     * setMiddleItem uses.
     */
    @Override
    public void setSubTitle(String content) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleColor(content);

        setMiddleComponent(component);
    }

    @Override
    public void setSubTitleColor(String colorString) {
        IZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(colorString)) {
            try {
                int fontColor = Color.parseColor(colorString);
                component.setTitleAlign(fontColor);
            } catch (Throwable t) {
                // ignore
            }
        }

        setMiddleComponent(component);
    }

    /**
     * Always creates a new tab component, even when one is installed, so the previous middle
     * component is destroyed and the new one is bound to the given ViewPager.
     */
    @Override
    public IZenvelixTabComponent setTabComponent(boolean match_parent, ViewPager viewPager) {
        IZenvelixTabComponent tabComponent = ComponentFactory.createTabComponent(getContext());
        tabComponent.setViewPager(viewPager).setTabType(Color.parseColor("#EE9900")).setDefaultTab(UiUtils.dip2px(getContext(), 3));
        setMiddleComponent(tabComponent);
        return tabComponent;
    }

    /**
     * Unlike setRightComponent, it applies no rightTextColor and does no menu check; middle
     * padding is recalculated because the third slot counts towards the right side.
     */
    @Override
    public void setThirdComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }

        if (thirdComponent == component) {
            return;
        }

        thirdComponent = component;
        addComponent(component);
        setContainerChild(thirdContainer, component.getView());

        updateContentPadding();
    }

    @Override
    public void setThirdIconFont(String fontText) {
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.THIRD);
        component.setIconText(fontText);
    }

    @Override
    public void setThirdItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.THIRD);
        component.setLabelText(text);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        thirdContainer.setOnClickListener(listener);
    }

    /**
     * Null colors keep the current colors, while the subtitle text is passed on even when null.
     */
    @Override
    public void setTitle(String mainTitle, String subTitle) {
        setMiddleItem(mainTitle, null, subTitle, null);
    }

    /**
     * Leaves the subtitle untouched, whereas the two-argument setTitle also sends the subtitle
     * text.
     */
    @Override
    public void setTitle(String mainTitle) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleText(mainTitle);
        setMiddleComponent(component);
    }

    /**
     * The value is stored unclamped, so callers keep it within 0 to 1 as the field's annotation
     * states; it reaches setContentAlpha and, in dark transparency, the background alpha.
     */
    @Override
    public void setTitleBarRangeOffset(float offset) {
        titleBarRangeOffset = offset;

        applyComponentStates();
    }

    @Override
    public void setTitleColor(String colorString) {
        IZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(colorString)) {
            try {
                int fontColor = Color.parseColor(colorString);
                component.setTitleStyle(fontColor);
            } catch (Throwable t) {
                // ignore
            }
        }

        setMiddleComponent(component);
    }

    /**
     * Shared accessor for the title: reuses the middle slot's title component or creates one,
     * whose installation clears both middle slots. Callers that then call setMiddleComponent with
     * the same object hit its early return.
     */
    @Override
    public IZenvelixTitleComponent setTitleComponent() {
        IZenvelixTitleComponent component;
        if (middleComponent != null && middleComponent instanceof IZenvelixTitleComponent) {
            component = (IZenvelixTitleComponent) middleComponent;
        } else {
            component = ComponentFactory.createTitleComponent(getContext());
        }

        setMiddleComponent(component);
        return component;
    }

    @Override
    public void setTitleFontColor(@ColorInt int fontColor) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleStyle(fontColor);

        setMiddleComponent(component);
    }

    /**
     * The size is read as pixels through COMPLEX_UNIT_PX.
     */
    @Override
    public void setTitleFontSize(float fontSize) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        setMiddleComponent(component);
    }

    /**
     * Resets the left slot to the default back icon, then puts the listener on leftClickView
     * rather than on the component.
     */
    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }

    @Override
    public void showMenu() {
        setShowNavigationView();
        ((IZenvelixMoreComponent) rightComponent).useDefaultMenu();
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        return backgroundType;
    }

    /**
     * With no middle component the new one is installed directly. Otherwise both views share the
     * containers for a 300 ms animation in which the old one slides out by one bar height and the
     * new one slides in from the opposite side; the slot is handed over only when the animation
     * ends or is cancelled.
     */
    @Override
    public boolean switchMiddleComponent(final INavBarComponent component, final boolean useWrapper, final boolean fromTop) {
        if (component == null) {
            return false;
        }

        final INavBarComponent previous;
        // The plain middle slot wins when both are set; the middle setters clear each other, so
        // normally at most one is set.
        if (null != middleComponent) {
            previous = middleComponent;
        } else if (null != middleWideComponent) {
            previous = middleWideComponent;
        } else {
            previous = null;
        }

        if (null == previous) {
            if (useWrapper) {
                setMiddleWrapperComponent(component);
            } else {
                setMiddleComponent(component);
            }
        } else {
            // Returns false for the current component or for a view that already has a parent,
            // since addView below needs a parentless view.
            if (component == previous || component.getView().getParent() != null) {
                return false;
            }

            // The new view is added beside the previous one without setContainerChild, so the
            // previous component stays registered during the animation; the new one is attached
            // through initComponent but not listed yet.
            if (useWrapper) {
                middleWideContainer.setVisibility(View.VISIBLE);
                middleWideContainer.addView(component.getView());
            } else {
                middleContainer.setVisibility(View.VISIBLE);
                middleContainer.addView(component.getView());
            }
            initComponent(component);

            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    // Example with fromTop, a 200-pixel bar and f = 0.25: the previous view moves
                    // down 50 and the new one sits at -150, ending at 200 and 0.
                    float offset = getNavationBarHeight();
                    float previewOffsetY, currentOffsetY;
                    if (fromTop) {
                        previewOffsetY = offset * f;
                        currentOffsetY = -offset * (1.0f - f);
                    } else {
                        previewOffsetY = -offset * f;
                        currentOffsetY = offset * (1.0f - f);
                    }

                    previous.getView().setTranslationY(previewOffsetY);
                    component.getView().setTranslationY(currentOffsetY);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                private void finishAnimation() {
                    // The new view is taken out of its container first. setMiddle.../
                    // setMiddleWrapper... then runs clearMiddleComponents, which removes the
                    // previous view and destroys the previous component before the new view is
                    // re-added alone.
                    if (useWrapper) {
                        middleWideContainer.removeView(component.getView());
                        setMiddleWrapperComponent(component);
                    } else {
                        middleContainer.removeView(component.getView());
                        setMiddleComponent(component);
                    }

                    // Only the previous view's translation is reset, after it was removed and its
                    // component destroyed; the new view keeps the last update's translation, which
                    // is 0 when the animation ran to its end.
                    previous.getView().setTranslationY(0.0f);
                }

                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    finishAnimation();
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                    finishAnimation();
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            animator.setDuration(300);
            animator.start();
        }

        return true;
    }

    /**
     * Holds the bar through a SoftReference, so the ThemeManager's hold on the callback does not
     * by itself keep the bar strongly reachable; once the referent is cleared, updates are
     * ignored.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {
        private SoftReference<NavBarViewImpl> navBarRef;

        @Override
        public void onThemeUpdated() {
            NavBarViewImpl navBarView = navBarRef.get();
            if (navBarView != null) {
                navBarView.applyTheme();
            }
        }

        private InnerThemeUpdateCallback(NavBarViewImpl navBarView) {
            this.navBarRef = new SoftReference<>(navBarView);
        }
    }
}
