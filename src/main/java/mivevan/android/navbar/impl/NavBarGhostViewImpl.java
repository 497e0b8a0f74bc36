/*
 * A RelativeLayout that implements INavBar by inflating a fixed layout and filling its left,
 * middle, right and third slots with views built from plain text, icon-font codes or supplied
 * components; several INavBar operations here are empty or return null. Child views are looked up
 * lazily by initViews on the first call that needs them, which also adds the default back icon and
 * registers for theme updates. Text colour is set in layers: the shared theme from ThemeManager
 * first, then any stored colour string, then the white used in transparent mode. Status-bar state
 * decides the bar height, and updateHeight writes that height into both this view's and its
 * parent's layout params. A soft-referenced callback re-runs applyTheme for as long as it stays
 * registered with ThemeManager.
 */
package mivevan.android.navbar.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.IThemeImpl;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class NavBarGhostViewImpl extends RelativeLayout implements INavBar {
    /**
     * Read only by initViews, where it picks the divider's first visibility; nothing shown here
     * sets it to true, so the divider starts GONE.
     */
    private boolean dividerVisible = false;

    /**
     * Row holding the slots; only its GONE state removes the content height from
     * getNavationBarHeight, while INVISIBLE still counts.
     */
    private ViewGroup navContent;
    private TextView titleView;
    private TextView subTitleView;
    private View divider;

    private IconFontTextView leftBackIcon;

    //导航栏背景
    private View backgroundView;
    /**
     * Read by initViews, registerThemeCallback and enableTransparent(false); changing it after
     * initialisation repaints nothing until one of those runs again.
     */
    private NavgationbarView.BackgroundType backgroundType = NavgationbarView.BackgroundType.ZENVELIX;

    /**
     * Guards initViews, and lets the attach and detach hooks skip theme work on a bar that was
     * never set up.
     */
    private boolean initialized;

    private RelativeLayout leftContainer;
    private RelativeLayout leftItemContainer;

    private FrameLayout middleContainer;
    private FrameLayout middleWideContainer;

    private RelativeLayout rightContainer;
    private RelativeLayout thirdContainer;

    /**
     * Popup menu view found in initViews; it stays null until then, so the menu and item methods
     * that check for null do nothing before the first initialising call.
     */
    private NavigationImageView navigationView;

    // 是否透明导航栏
    private boolean transparent = false;

    /**
     * Gates theme colouring: set by create, enableTheme and disableTheme, and forced to true by
     * applyTheme whenever the current theme reports itself usable.
     */
    private boolean themeEnabled;
    /**
     * Non-null exactly while registered with ThemeManager; cleared on detach so the next attach
     * builds and registers a new one.
     */
    private InnerThemeUpdateCallback themeCallback;

    /**
     * True only when requested and the device passes StatusBarUtils.isLollipopOrAbove; when true,
     * the status-bar height is added to the bar height and the status-bar colour and style calls
     * take effect.
     */
    private boolean statusBarEnabled = false;
    /**
     * When true, setStatusBarDarkStyleMode ignores its callers and only applyTheme sets the
     * status-bar style, from the theme.
     */
    private boolean statusBarAutoStyleMode = false;
    /**
     * Last style requested through setStatusBarDarkStyleMode; it is stored here but applied
     * straight away, not replayed later.
     */
    private boolean statusBarDarkStyle = true;

    /**
     * Left-slot padding captured when setLeftItem gets empty text and put back when it next gets
     * real text; all four start at 0, so text set before any empty call leaves zero padding.
     */
    private int savedLeftPaddingLeft = 0;
    private int savedLeftPaddingRight = 0;
    private int savedLeftPaddingTop = 0;
    private int savedLeftPaddingBottom = 0;

    /**
     * Right-slot padding captured by an empty setRightItem or setThirdItem and restored by the
     * next non-empty one; the zero start values apply in the same way as for the left slot.
     */
    private int savedRightPaddingLeft = 0;
    private int savedRightPaddingRight = 0;
    private int savedRightPaddingTop = 0;
    private int savedRightPaddingBottom = 0;

    /**
     * 标题字体颜色（十六进制的字符串），默认是跟随主题色的
     */
    private String titleColor;

    /**
     * Stored by setSubTitleColor and applied only inside setSubTitle, so it affects the next
     * subtitle set, not the one already shown.
     */
    private String subTitleColor;

    /**
     * 右侧链接的字体颜色，默认是跟随主题色的
     */
    private String rightTextColor;


    /**
     * Delegates with no attributes, which ends in the three-argument constructor that inflates the
     * layout.
     */
    public NavBarGhostViewImpl(Context context) {
        this(context, null);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    /**
     * Inflates the bar layout into this view; child lookups are deferred to initViews, so fields
     * stay null until an initialising call.
     */
    public NavBarGhostViewImpl(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        View.inflate(getContext(), R.layout.navbar_ghost_view, this);
    }

    /**
     * Sets the theme flag before any view setup, so the first applyTheme sees it; applyTheme can
     * still turn it on if the theme is usable.
     */
    public static NavBarGhostViewImpl create(Context context, boolean enableTheme){
        NavBarGhostViewImpl navBarGhostView = new NavBarGhostViewImpl(context);
        navBarGhostView.themeEnabled = enableTheme;
        return navBarGhostView;
    }

    /**
     * Empty: this bar has no scroll-offset behaviour.
     */
    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {

    }

    @Override
    public void setTitleBarRangeOffset(float offset) {

    }

    /**
     * A null subtitle leaves the current subtitle untouched, because setSubTitle returns early on
     * null.
     */
    @Override
    public void setTitle(String title, String subtitle) {
        setTitle(title);
        setSubTitle(subtitle);
    }

    /**
     * Tabs are not supported here; callers get null and must check for it.
     */
    @Override
    public IZenvelixTabComponent setTabComponent(boolean toUrl, ViewPager viewPager) {
        return null;
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType type) {
    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType type, int visibility) {
    }

    @Override
    public boolean switchMiddleComponent(INavBarComponent component, boolean isLight, boolean useAnimation) {
        return false;
    }

    @Override
    public void setMiddleImageTitle(int switchId, int isLight) {

    }

    @Override
    public void setMiddleImageTitle(Drawable switchDrawable, Drawable lightDrawable) {

    }

    /**
     * No component registry exists in this class, so both setComponent and getComponent return
     * null.
     */
    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> componentClass, NavgationbarView.ComponentType type) {
        return null;
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType type) {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        return null;
    }

    /**
     * Lazy one-time setup. Views are looked up here, not in the constructor. Setters that skip
     * this call (setDividerVisibility, setTitleFontColor, setLeftComponentWidth)
     * depend on it having already run.
     */
    private void initViews() {
        // Makes every public setter free to call this; setup runs at most once per instance.
        if (initialized) {
            return;
        }

        // Set before the lookups because registerThemeCallback below reaches applyTheme, which
        // calls setStatusBarDarkStyleMode and applyStatusBarDarkStyle, both of which call
        // initViews again; the early return stops that recursion.
        initialized = true;

        navContent = findViewById(R.id.navbar_content);
        backgroundView = findViewById(R.id.navbar_background);

        leftItemContainer = findViewById(R.id.navbar_left_item_container);
        leftContainer = findViewById(R.id.navbar_left_container);
        middleContainer = findViewById(R.id.navbar_middle_container);
        middleWideContainer = findViewById(R.id.navbar_middle_wide_container);
        rightContainer = findViewById(R.id.navbar_right_container);

        titleView = findViewById(R.id.navbar_title);
        subTitleView = findViewById(R.id.navbar_subtitle);
        divider = findViewById(R.id.navbar_divider);

        thirdContainer = findViewById(R.id.navbar_third_container);

        navigationView = findViewById(R.id.navbar_navigation_view);

        // These three are required by the rest of the class; if the inflated layout lacks them,
        // setup fails here instead of with a later null dereference.
        if (leftContainer == null || rightContainer == null || titleView == null) {
            throw new IllegalArgumentException("Navgationbar need to use from include layout ! ");
        }
        // Default dark grey title; applyTheme below may replace it with the theme colour.
        titleView.setTextColor(Color.parseColor("#3d3d3d"));

        //设置背景
        if (backgroundType == NavgationbarView.BackgroundType.ZENVELIX) {
            // A type other than the three listed leaves whatever background the layout gave the
            // view.
            backgroundView.setBackgroundResource(R.drawable.navbar_zenvelix_background);
        } else if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
            backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
            backgroundView.setBackgroundColor(Color.parseColor("#000000"));
        }

        // Initial divider colour; setDividerColor can replace it at any time after setup.
        divider.setBackgroundColor(Color.parseColor("#cccccc"));

        if (dividerVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        //返回左按钮（现在默认都有）
        ImageView backIcon = new ImageView(getContext());
        // Built but never added to any container; the visible back control is the icon-font view
        // that follows.
        backIcon.setImageResource(R.drawable.navbar_back_icon);

        // Default back control: the glyph comes from a string resource and is drawn at 24dp in the
        // same grey as the title.
        leftBackIcon = new IconFontTextView(getContext());
        leftBackIcon.setText(getResources().getString(R.string.navbar_back_icon_font));
        leftBackIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        leftBackIcon.setTextColor(Color.parseColor("#3d3d3d"));
        // Height and minimum width both use scalePixels(96), so the tap target is square-ish and
        // centred vertically in the left slot.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZenvelixScreenCalculate.scalePixels(96));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftBackIcon.setMinWidth(ZenvelixScreenCalculate.scalePixels(96));
        leftBackIcon.setGravity(Gravity.CENTER);
        leftBackIcon.setLayoutParams(iconParams);
        // Kept in a field so resetLeftBackIcon can re-add this same view after other left content
        // has replaced it.
        leftContainer.addView(leftBackIcon);
        // Runs last so applyTheme finds every view above in place, including the back icon it
        // recolours.
        registerThemeCallback();
        // A clickable bar consumes touches; enableTransparent(true) turns this off so touches
        // reach content below.
        setClickable(true);
    }

    @Override
    public void enableTransparent(boolean transparent) {
        // transparent starts false, so a first call of enableTransparent(false) returns here
        // without even running initViews.
        if (this.transparent == transparent) {
            return;
        }
        initViews();
        this.transparent = transparent;

        // Transparent: theme off, background alpha 0, and the menu icon white, but only when the
        // menu view is showing.
        if (transparent) {
            disableTheme();
            setClickable(false);
            setBackgroundAlpha(0);
            if (navigationView != null && navigationView.getVisibility() == View.VISIBLE) {
                navigationView.enableTransparent(this.transparent);
                navigationView.setIconColor("#ffffffff");
            }

        } else {
            // Opaque: the reverse steps, with the menu icon colour taken from rightTextColor, else
            // #3d3d3d.
            enableTheme();
            setClickable(true);
            setBackgroundAlpha(1.0f);
            String color = this.rightTextColor;
            if (TextUtils.isEmpty(color)) {
                color = "#3d3d3d";
            }
            // Repaints the background for the current type because a theme or URL background may
            // have replaced it while transparent.
            if (backgroundView != null) {
                //设置背景
                if (backgroundType == NavgationbarView.BackgroundType.ZENVELIX) {
                    backgroundView.setBackgroundResource(R.drawable.navbar_zenvelix_background);
                } else if (backgroundType == NavgationbarView.BackgroundType.WHITE) {
                    backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
                } else if (backgroundType == NavgationbarView.BackgroundType.BLACK) {
                    backgroundView.setBackgroundColor(Color.parseColor("#000000"));
                }
            }

            // Removes the round icon backgrounds that setRightIconFont and setThirdIconFont add
            // while transparent.
            leftContainer.setBackgroundResource(0);
            rightContainer.setBackgroundResource(0);
            thirdContainer.setBackgroundResource(0);

            navigationView.enableTransparent(this.transparent);
            navigationView.setIconColor(color);

            // Last, so that when the theme is enabled its colours win over the fallback colours
            // just set.
            applyTheme();
        }
    }

    @Override
    public void enableTransparentWhite(boolean transparentWhiteEnable) {

    }

    @Override
    public void enableTransparentBlack(boolean transparentBlackEnable) {

    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        // Before initViews has run, navigationView is null and the item is dropped, not queued.
        if (navigationView != null) {
            this.navigationView.addItem(item);
        }
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> itemList) {
        if (navigationView != null) {
            this.navigationView.addItemList(itemList);
        }
    }

    @Override
    public void disableTheme() {
        // Only flips the flag; colours already applied stay until the next setter or applyTheme
        // call repaints them.
        themeEnabled = false;
    }

    @Override
    public void enableTheme() {
        themeEnabled = true;
    }

    /**
     * Only the ZENVELIX background follows theme updates; other background types never register a
     * callback.
     */
    private void registerThemeCallback() {
        // Only the ZENVELIX background follows theme updates.
        if (backgroundType != NavgationbarView.BackgroundType.ZENVELIX) {
            return;
        }
        try {
            // The callback is created and added once per attachment. applyTheme runs on every call.
            if (themeCallback == null) {
                themeCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().addUpdateCallback(themeCallback);
            }
            // Runs on every call, so each re-attach repaints with the current theme even when the
            // callback already exists.
            applyTheme();
        } catch (Exception e) {
            // Any exception from the theme manager is caught and dropped; the bar keeps its
            // current look.
            e.getMessage();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            return;
        }
        registerThemeCallback();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so ThemeManager stops calling applyTheme for a bar that is off screen.
        super.onDetachedFromWindow();
        if (!initialized) {
            return;
        }
        try {
            if (themeCallback != null) {
                ThemeManager.getInstance().removeUpdateCallback(themeCallback);
                themeCallback = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public Drawable getBackground() {
        // Reports the inner background view's drawable, not this layout's own, and mutates it so a
        // caller's changes do not spread to other users of the same drawable state.
        Drawable background = backgroundView != null ? backgroundView.getBackground() : super.getBackground();
        return background != null ? background.mutate() : null;
    }


    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        // valueOf(name()) resolves to the same enum constant as the field.
        return NavgationbarView.BackgroundType.valueOf(this.backgroundType.name());
    }

    @Override
    public int getNavContentVisibility() {
        initViews();
        return navContent.getVisibility();
    }

    @Override
    public int getNavationBarHeight() {
        // For example, with a content height of 120 and a status-bar height of 60, the result is
        // 180 when both count, 60 when the content row is GONE, and 120 when the status bar is
        // off.
        initViews();
        int barHeight = 0;
        if (getVisibility() != GONE && navContent.getVisibility() != GONE) {
            barHeight += NavgationbarView.getNavContentHeight();
        }
        if (statusBarEnabled) {
            barHeight += NavgationbarView.getStatusBarHeight(getContext());
        }
        return barHeight;
    }

    @Override
    public boolean getStatusBarEnable() {
        return statusBarEnabled;
    }

    @Override
    public void hideMenu() {
        if (navigationView != null) {
            this.navigationView.hidePopup();
        }
    }

    @Override
    public void resetLeftBackIcon() {
        // Before setup the container is null and this returns; the first initViews adds the back
        // icon anyway.
        if (leftContainer == null) {
            return;
        }
        leftContainer.removeAllViews();
        leftContainer.addView(leftBackIcon);
    }

    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        // Fades only the background view; titles and icons keep full opacity, which is how
        // transparent mode shows content over the page.
        initViews();
        backgroundView.setAlpha(alpha);
    }

    /**
     * Ignored: the background comes from the background type, the theme or setBackgroundByUrl.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
    }

    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType backgroundType) {
        // initViews only paints the background on its first run, so this choice takes effect at
        // once only if it comes before any other initialising call.
        this.backgroundType = backgroundType;
        initViews();
    }

    @Override
    public void setBackgroundByUrl(String url) {
        initViews();
        // Sets the drawable only for a final, non-null result, so progressive intermediate frames
        // are skipped; a failed load leaves the current background.
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    backgroundView.setBackground(event.getDrawable());
                }
                return true;
            }
        }).fetch();
    }

    @Override
    public void setDividerColor(String color) {
        initViews();
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB.
        divider.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    @Override
    public void setHideNavigationView() {
        initViews();
        // GONE removes the menu from layout as well as hiding it.
        if (navigationView != null) {
            navigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftClickEnable(boolean enabled) {
        // Before setup leftContainer is null and the call does nothing.
        if (leftContainer != null) {
            leftContainer.setClickable(enabled);
        }
    }

    @Override
    public void setLeftComponent(INavBarComponent childInfo) {
        // The component's view is fetched before setup, so the component must already have built
        // its view.
        View view = childInfo.getView();
        initViews();
        leftContainer.removeAllViews();
        // A text component shrinks the slot to its text instead of the slot's laid-out size.
        if (view instanceof TextView) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        leftContainer.addView(view);
    }

    @Override
    public void setLeftComponentWidth(int width) {
        // Replaces the slot's params with new ones of the given pixel width and full height; any
        // rules or margins from the inflated layout are not carried over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        leftContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void setLeftIconFont(String iconText) {
        // Empty or null text leaves the current left content unchanged.
        if (TextUtils.isEmpty(iconText)) {
            return;
        }
        initViews();
        leftContainer.removeAllViews();
        IconFontTextView leftTextIcon = new IconFontTextView(getContext());
        // Text starting with an HTML-style hex entity prefix is decoded to an icon-font glyph and
        // drawn at 24dp; anything else is shown as plain 16dp text.
        if (iconText.startsWith("&#x")) {
            leftTextIcon.setText(IconFontUtils.decodeUnicode(iconText));
            leftTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        } else {
            leftTextIcon.setText(iconText);
            leftTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        }
        if (rightTextColor != null) {
            leftTextIcon.setTextColor(Color.BLACK);
        }

        leftTextIcon.setGravity(Gravity.CENTER);

        leftContainer.addView(leftTextIcon);
    }

    @Override
    public void setLeftItem(String itemText) {
        // Empty text collapses the slot to a narrow spacer; non-empty text shows a themed 16dp
        // label.
        initViews();
        leftContainer.removeAllViews();
        if (TextUtils.isEmpty(itemText)) {
            // Remembered so a later non-empty call can restore the padding this branch removes.
            savedLeftPaddingLeft = leftContainer.getPaddingLeft();
            savedLeftPaddingRight = leftContainer.getPaddingRight();
            savedLeftPaddingTop = leftContainer.getPaddingTop();
            savedLeftPaddingBottom = leftContainer.getPaddingBottom();
            leftContainer.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftContainer.getLayoutParams();
            // With padding cleared, the slot becomes a 24-unit gap instead of disappearing, so the
            // title does not butt against the edge.
            layoutParams.width = ZenvelixScreenCalculate.scalePixels(24);
            leftContainer.setLayoutParams(layoutParams);
        } else {
            //如果直接给的是 String
            TextView textView = new TextView(getContext());
            // The shared theme object is switched to match this bar's flag before its getId()
            // string is parsed as the label colour.
            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());

            if (themeEnabled) {
                iZenvelixTheme.enable();
            } else {
                iZenvelixTheme.disable();
            }
            textView.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            textView.setText(itemText);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftContainer.setLayoutParams(layoutParams);
            leftContainer.addView(textView);
            layoutParams.leftMargin = ZenvelixScreenCalculate.scalePixels(12);
            // Restores what the last empty call saved, or zeros if there was none.
            leftContainer.setPadding(savedLeftPaddingLeft, savedLeftPaddingTop, savedLeftPaddingRight, savedLeftPaddingBottom);
        }
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        initViews();
        // The listener is set on the outer left item container, so it covers whatever the left
        // slot currently holds.
        leftItemContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleComponent(INavBarComponent childInfo) {
        // Clears both middle slots so a component and a wide wrapper are never shown together.
        View view = childInfo.getView();
        initViews();
        middleWideContainer.removeAllViews();
        middleContainer.removeAllViews();
        middleContainer.addView(view);
    }

    @Override
    public void setMiddleItem(String itemText, String colorText, String subText, String subTextColor) {
        initViews();
        // Only the narrow middle slot is cleared; a wrapper in the wide slot stays visible next to
        // the new item.
        middleContainer.removeAllViews();
        if (!TextUtils.isEmpty(itemText)) {
            // Stacks the main text over an optional smaller subtext, both centred horizontally.
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(getContext());
            textView.setText(itemText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textView.setLines(1);
            // Main line: 18dp, one line, at most 8 ems wide, ending in an ellipsis; without a
            // colour string it keeps the TextView default.
            textView.setMaxEms(8);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(colorText)) {
                textView.setTextColor(Color.parseColor(colorText));
            }
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            itemLayout.addView(textView, textParams);
            // The subtext line is added only when non-empty: 11dp, at most 12 ems, also
            // ellipsized.
            if (!TextUtils.isEmpty(subText)) {
                TextView subTextView = new TextView(getContext());
                subTextView.setText(subText);
                subTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                subTextView.setLines(1);
                subTextView.setMaxEms(12);
                subTextView.setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(subTextColor)) {
                    subTextView.setTextColor(Color.parseColor(subTextColor));
                }
                LinearLayout.LayoutParams subTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subTextParams.gravity = Gravity.CENTER_HORIZONTAL;
                itemLayout.addView(subTextView, subTextParams);
            }
            middleContainer.addView(itemLayout);
        }
    }

    @Override
    public void setMiddleItem(String itemText, String color) {
        initViews();
        middleContainer.removeAllViews();
        // Empty text just clears the narrow slot; otherwise the colour string is parsed directly
        // with no theme involved.
        if (!TextUtils.isEmpty(itemText)) {
            TextView textView = new TextView(getContext());
            textView.setText(itemText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            textView.setTextColor(Color.parseColor(color));
            middleContainer.addView(textView);
        }
    }

    @Override
    public void setMiddleItem(String itemText) {
        initViews();
        middleContainer.removeAllViews();
        if (!TextUtils.isEmpty(itemText)) {
            TextView textView = new TextView(getContext());
            textView.setText(itemText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

            // Same theme colouring as setLeftItem: the flag is pushed into the shared theme, then
            // getId() is parsed as the text colour.
            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
            if (themeEnabled) {
                iZenvelixTheme.enable();
            } else {
                iZenvelixTheme.disable();
            }
            textView.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            middleContainer.addView(textView);
        }

    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        initViews();
        // The listener goes on the narrow slot; the wide slot has its own setter below.
        this.middleContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleImageTitle(String switchId, String isLightId) {

    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        initViews();
        this.middleWideContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent childInfo) {
        // Clears both middle slots, then places the view in the wide slot.
        View view = childInfo.getView();
        initViews();
        middleContainer.removeAllViews();
        middleWideContainer.removeAllViews();

        //如果component 支持主题，在这里应用
        if (themeEnabled && view != null && view instanceof IThemeImpl) {
            // A view that implements IThemeImpl gets the current theme now, and applyTheme
            // re-applies it to the wide slot's first child on later updates.
            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
            IThemeImpl themeImpl = (IThemeImpl) view;
            themeImpl.apply(iZenvelixTheme);
        }
        middleWideContainer.addView(view);
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        // Unlike setBackgroundAlpha, this fades the slots and text, not the background.
        initViews();
        navContent.setAlpha(alpha);
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        initViews();
        // With the status bar enabled only the content row toggles, so the status-bar area stays;
        // otherwise the parent is shown or hidden as a whole.
        if (visibility == View.VISIBLE) {
            if (statusBarEnabled) {
                navContent.setVisibility(VISIBLE);
            } else {
                ((View) getParent()).setVisibility(VISIBLE);
            }
            // Recomputes the height because the content row counts toward it again.
            updateHeight();
        } else if (visibility == View.GONE) {
            if (statusBarEnabled) {
                navContent.setVisibility(GONE);
            } else {
                ((View) getParent()).setVisibility(GONE);
            }
            // The parent's height is set to the status-bar height, keeping a strip the size of the
            // status bar even though the content is gone.
            ViewGroup.LayoutParams layoutParams = ((View) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = NavgationbarView.getStatusBarHeight(getContext());
            }

        } else if (visibility == View.INVISIBLE) {
            // INVISIBLE keeps its space: getNavationBarHeight only drops the content height for
            // GONE.
            navContent.setVisibility(INVISIBLE);
            updateHeight();
        }

    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener toastViewListener) {
        // Unlike the other menu methods, this has no null check on navigationView.
        this.navigationView.setItemOnClickListener(toastViewListener);
    }

    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        return null;
    }



    @Override
    public void setRightClickEnable(boolean enabled) {
        // Enables or disables taps on the right slot and shows the state on its text children.
        initViews();
        rightContainer.setClickable(enabled);
        //如果是 TextView,修改已经应用的颜色
        for (int i = 0; i < rightContainer.getChildCount(); i++) {
            // Disabled text uses #663d3d3d, the same grey at alpha 0x66 (102 of 255, about 40%
            // opacity); enabling restores the full grey, replacing any theme or custom colour.
            if (rightContainer.getChildAt(i) instanceof TextView) {
                if (!enabled) {
                    ((TextView) rightContainer.getChildAt(i)).setTextColor(Color.parseColor("#663d3d3d"));
                } else {
                    ((TextView) rightContainer.getChildAt(i)).setTextColor(Color.parseColor("#3d3d3d"));
                }
            }
        }

    }

    @Override
    public void setRightComponent(INavBarComponent childInfo) {
        // Replaces the right slot's content; no theme or colour is applied to the supplied view.
        View view = childInfo.getView();
        initViews();
        rightContainer.removeAllViews();
        rightContainer.addView(view);
    }

    @Override
    public void setRightIconFont(String iconText) {
        // Builds the icon the same way as setLeftIconFont, with 24dp for entity glyphs and 16dp
        // for plain text.
        initViews();
        rightContainer.removeAllViews();
        IconFontTextView rightTextIcon = new IconFontTextView(getContext());
        if (iconText.startsWith("&#x")) {
            rightTextIcon.setText(IconFontUtils.decodeUnicode(iconText));
            rightTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        } else {
            rightTextIcon.setText(iconText);
            rightTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        }
        // Colour precedence: theme getId() first, then rightTextColor if set, then white in
        // transparent mode.
        IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            iZenvelixTheme.enable();
        } else {
            iZenvelixTheme.disable();
        }
        rightTextIcon.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
        if (rightTextColor != null) {
            rightTextIcon.setTextColor(Color.parseColor(rightTextColor));
        }
        rightTextIcon.setGravity(Gravity.CENTER);
        rightContainer.addView(rightTextIcon);
        // Transparent mode turns the slot into a 30dp round button 12dp from the edge, with no
        // padding; enableTransparent(false) clears the background but not these sizes.
        if (transparent) {
            rightTextIcon.setTextColor(Color.WHITE);
            rightContainer.setBackgroundResource(R.drawable.navbar_icon_round_background);
            ViewGroup.MarginLayoutParams openBtnLayoutParams = (ViewGroup.MarginLayoutParams) rightContainer
                .getLayoutParams();
            if (openBtnLayoutParams != null) {
                openBtnLayoutParams.rightMargin = UiUtils.dip2px(getContext(), 12f);
                openBtnLayoutParams.height = UiUtils.dip2px(getContext(), 30f);
                openBtnLayoutParams.width = UiUtils.dip2px(getContext(), 30f);
            }
            rightContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setRightItem(String itemText) {
        // Mirrors setLeftItem for the right slot: empty text zeroes the padding and saves the old
        // values, and text restores them; unlike the left slot, the width is left alone.
        initViews();
        rightContainer.removeAllViews();
        if (TextUtils.isEmpty(itemText)) {
            savedRightPaddingLeft = rightContainer.getPaddingLeft();
            savedRightPaddingRight = rightContainer.getPaddingRight();
            savedRightPaddingTop = rightContainer.getPaddingTop();
            savedRightPaddingBottom = rightContainer.getPaddingBottom();
            rightContainer.setPadding(0, 0, 0, 0);
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(itemText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
            if (themeEnabled) {
                iZenvelixTheme.enable();
            } else {
                iZenvelixTheme.disable();
            }
            // Theme colour first, then an explicit rightTextColor overrides it.
            textView.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            if (rightTextColor != null) {
                textView.setTextColor(Color.parseColor(rightTextColor));
            }
            rightContainer.addView(textView);
            rightContainer.setPadding(savedRightPaddingLeft, savedRightPaddingTop, savedRightPaddingRight,
                savedRightPaddingBottom);
        }
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        initViews();
        rightContainer.setOnClickListener(listener);
    }

    @Override
    public void setRightTextColor(String color) {
        // Stored only; it affects the next right, third or icon item set and
        // enableTransparent(false), not views already shown.
        this.rightTextColor = color;
    }

    @Override
    public void setShowNavigationView() {
        initViews();
        if (navigationView != null) {
            navigationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
        // Without the status-bar mode the window colour is left alone.
        if (!statusBarEnabled) {
            return;
        }
        initViews();
        setLollpopStatusBarColor(color);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean enable) {
        // In auto mode the theme owns the style and this request is dropped, without being stored
        // either.
        if (statusBarAutoStyleMode) {
            return;
        }
        this.statusBarDarkStyle = enable;
        initViews();
        applyStatusBarDarkStyle(statusBarDarkStyle);
    }

    @Override
    public void setStatusBarEnable(boolean statusBarEnable) {
        // Setting this runs applyStatusBarState at once, which changes the window and the bar
        // height together.
        this.statusBarEnabled = statusBarEnable && StatusBarUtils.isLollipopOrAbove();
        initViews();
        applyStatusBarState();
    }

    @Override
    public void setSubTitle(String subtitle) {
        // Null is ignored, but an empty string still makes the subtitle view visible with no text.
        if (subtitle == null) {
            return;
        }
        initViews();
        subTitleView.setText(subtitle);
        subTitleView.setVisibility(VISIBLE);
        if (subTitleColor != null) {
            subTitleView.setTextColor(Color.parseColor(subTitleColor));
        }
    }

    @Override
    public void setSubTitleColor(String color) {
        // Stored only; it is applied on the next setSubTitle call, and applyTheme can later
        // override it.
        this.subTitleColor = color;
    }

    @Override
    public void setThirdComponent(INavBarComponent childInfo) {
        // The third slot may start GONE, so setting content also reveals it.
        View view = childInfo.getView();
        initViews();
        thirdContainer.removeAllViews();
        if (thirdContainer.getVisibility() == View.GONE) {
            thirdContainer.setVisibility(View.VISIBLE);
        }
        thirdContainer.addView(view);
    }

    @Override
    public void setThirdIconFont(String iconText) {
        initViews();
        // Same icon rules and colour precedence as setRightIconFont, applied to the third slot.
        thirdContainer.removeAllViews();
        if (thirdContainer.getVisibility() == View.GONE) {
            thirdContainer.setVisibility(View.VISIBLE);
        }
        IconFontTextView rightTextIcon = new IconFontTextView(getContext());
        if (iconText.startsWith("&#x")) {
            rightTextIcon.setText(IconFontUtils.decodeUnicode(iconText));
            rightTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        } else {
            rightTextIcon.setText(iconText);
            rightTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        }
        IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
        if (themeEnabled) {
            iZenvelixTheme.enable();
        } else {
            iZenvelixTheme.disable();
        }
        rightTextIcon.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
        if (rightTextColor != null) {
            rightTextIcon.setTextColor(Color.parseColor(rightTextColor));
        }
        rightTextIcon.setGravity(Gravity.CENTER);
        thirdContainer.addView(rightTextIcon);
        // In transparent mode the third slot gets the same 30dp round-button treatment as the
        // right slot.
        if (transparent) {
            rightTextIcon.setTextColor(Color.WHITE);
            thirdContainer.setBackgroundResource(R.drawable.navbar_icon_round_background);
            ViewGroup.MarginLayoutParams openBtnLayoutParams = (ViewGroup.MarginLayoutParams) thirdContainer
                .getLayoutParams();
            if (openBtnLayoutParams != null) {
                openBtnLayoutParams.rightMargin = UiUtils.dip2px(getContext(), 12f);
                openBtnLayoutParams.height = UiUtils.dip2px(getContext(), 30f);
                openBtnLayoutParams.width = UiUtils.dip2px(getContext(), 30f);
            }
            thirdContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setThirdItem(String itemText) {
        // Reveals the third slot even for empty text, so an empty call leaves a visible,
        // paddingless slot.
        initViews();
        thirdContainer.removeAllViews();
        if (thirdContainer.getVisibility() == View.GONE) {
            thirdContainer.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemText)) {
            savedRightPaddingLeft = rightContainer.getPaddingLeft();
            savedRightPaddingRight = rightContainer.getPaddingRight();
            savedRightPaddingTop = rightContainer.getPaddingTop();
            savedRightPaddingBottom = rightContainer.getPaddingBottom();
            thirdContainer.setPadding(0, 0, 0, 0);
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(itemText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
            if (themeEnabled) {
                iZenvelixTheme.enable();
            } else {
                iZenvelixTheme.disable();
            }
            textView.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            if (rightTextColor != null) {
                textView.setTextColor(Color.parseColor(rightTextColor));
            }
            thirdContainer.addView(textView);
            // Restores the shared right-side padding values, so the right and third slots end up
            // with matching padding.
            thirdContainer.setPadding(savedRightPaddingLeft, savedRightPaddingTop, savedRightPaddingRight, savedRightPaddingBottom);
        }
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        initViews();
        // The listener goes on the third container itself, so taps on any of its content reach it.
        thirdContainer.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title) {
        // A stored titleColor is reapplied on every title change; without one the current text
        // colour stays.
        initViews();
        titleView.setText(title);
        if (titleColor != null) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
    }

    @Override
    public void setTitleColor(String color) {
        // Stored only; call setTitle afterwards to see it.
        this.titleColor = color;
    }

    @Override
    public void setTitleFontColor(int color) {
        // Applies the colour now, but a later applyTheme with the theme enabled replaces it with
        // the theme colour.
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setTitleFontSize(float textSize) {
        // The size is in raw pixels, not dp or sp.
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void showLeftBack(OnSingleClickListener leftbackListener) {
        // NavBarGhostView 有默认的 LeftBackIcon 所以如果要设置 Listener 则调用以下方法
        resetLeftBackIcon();
        // Restores the default back icon, then sets the listener on the outer left container;
        // before setup the reset is a no-op, and the initViews reached through the listener setter
        // adds the icon instead.
        setLeftItemClickListener(leftbackListener);
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        return null;
    }

    @Override
    public void showMenu() {
        // The popup is shown relative to this bar.
        if (navigationView != null) {
            this.navigationView.showPopup(this);
        }
    }

    /**
     * Repaints every themed part from ThemeManager's current theme; it is reached from setup,
     * attach, theme updates and enableTransparent(false).
     */
    private void applyTheme() {
        try {
            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(getContext());
            // A usable theme turns the flag back on even after disableTheme, so only an unusable
            // theme keeps a disabled bar unthemed.
            if (iZenvelixTheme.isUsable()) {
                themeEnabled = true;
            }
            if (!themeEnabled) {
                return;
            }
            iZenvelixTheme.enable();

            // The theme's isVisible() decides the status-bar style; this passes through
            // setStatusBarDarkStyleMode, so it is ignored in auto mode and has no effect unless
            // the status bar is enabled.
            setStatusBarDarkStyleMode(!iZenvelixTheme.isVisible());
            if (leftBackIcon != null) {
                leftBackIcon.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            }

            //设置背景
            if (backgroundView != null) {
                //单色则处理,其他则给网络
                backgroundView.setBackgroundColor(Color.parseColor(iZenvelixTheme.getTitle()));
            }
            // A solid colour from getTitle() is painted first; if the image at getName2() loads,
            // it replaces that colour later, and if it fails the solid colour stays.
            Phenix.instance().load(iZenvelixTheme.getName2()).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                        }

                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                        if (backgroundView != null) {
                            // setBackground exists from API 16; older devices use the older
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                //api 级别达到了 16
                                backgroundView.setBackground(drawable);
                            } else {
                                backgroundView.setBackgroundDrawable(drawable);
                            }
                        }

                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    //加载失败
                    return true;
                }
            }).fetch();

            // Title, subtitle, menu icons and text children of the left and right slots all take
            // the same getId() colour, overriding titleColor, subTitleColor and rightTextColor.
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            }
            if (subTitleView != null) {
                subTitleView.setTextColor(Color.parseColor(iZenvelixTheme.getId()));
            }

            if (navigationView != null) {
                navigationView.setIconColor(iZenvelixTheme.getId());
            }

            // Only direct TextView children are recoloured, which includes the icon-font back
            // icon; views nested deeper inside a component keep their colours.
            if (leftContainer != null) {
                for (int i = 0; i < leftContainer.getChildCount(); i++) {
                    View childView = leftContainer.getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(iZenvelixTheme.getId()));
                    }
                }
            }

            if (rightContainer != null) {
                for (int i = 0; i < rightContainer.getChildCount(); i++) {
                    View childView = rightContainer.getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(iZenvelixTheme.getId()));
                    }
                }
            }

            // In auto mode this is the only place the style is set, since
            // setStatusBarDarkStyleMode returns early.
            if (statusBarEnabled && statusBarAutoStyleMode) {
                applyStatusBarDarkStyle(!iZenvelixTheme.isVisible());
            }

            // Only the first child of the wide slot is checked, which matches
            // setMiddleWrapperComponent adding exactly one view after clearing it.
            if (middleWideContainer != null && middleWideContainer.getChildAt(0) != null && middleWideContainer.getChildAt(0) instanceof IThemeImpl) {
                ((IThemeImpl) middleWideContainer.getChildAt(0)).apply(iZenvelixTheme);
            }

        } catch (Exception e) {
            // Any failure, such as a theme colour string that does not parse, stops the repaint
            // part-way, leaving earlier parts already recoloured.
            e.getMessage();

        }
    }

    /**
     * Has an effect only when the view's context is an Activity, since the colour is set on its
     * window.
     */
    private void setLollpopStatusBarColor(@ColorInt int color) {
        if (!StatusBarUtils.isLollipopOrAbove()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                StatusBarUtils.setStatusBarColor(activity.getWindow(), color);
            }
        }
    }

    /**
     * Enabled mode makes the Activity window's status bar transparent so the bar can draw under
     * it; disabled mode restores the status-bar colours and turns off the light style.
     */
    private void applyStatusBarState() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (statusBarEnabled) {
                StatusBarUtils.setTransparentStatusBar(activity.getWindow());
            } else {
                StatusBarUtils.applyStatusBarColors(activity.getWindow(), getContext());
                StatusBarUtils.setLightStatusBar(activity.getWindow(), false);
            }
        }
        // Runs even when the context is not an Activity, so the height follows statusBarEnabled
        // either way.
        updateHeight();
    }

    /**
     * The enable flag is passed straight to setLightStatusBar; nothing happens when the status-bar
     * mode is off.
     */
    private void applyStatusBarDarkStyle(boolean enable) {
        if (!statusBarEnabled) {
            return;
        }
        initViews();
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            StatusBarUtils.setLightStatusBar(activity.getWindow(), enable);
        }
    }

    /**
     * Writes the computed height into the existing params of both this view and its parent, so a
     * parent wrapper grows or shrinks with the bar.
     */
    private void updateHeight() {
        int height = getNavationBarHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
        }

        // Assumes the parent is a View, which holds when the bar sits inside a layout.
        if (getParent() != null) {
            ViewParent viewParent = getParent();
            View viewByP = (View) viewParent;
            ViewGroup.LayoutParams layoutParamsByP = viewByP.getLayoutParams();
            if (layoutParamsByP != null) {
                layoutParamsByP.height = height;
            }
        }

    }

    private void setStatusBarAutoStyleMode(boolean enable) {
        statusBarAutoStyleMode = enable;
    }


    /**
     * Static, so it holds no implicit reference to the bar; the soft reference lets ThemeManager
     * keep the callback without keeping the bar strongly reachable.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {

        private SoftReference<NavBarGhostViewImpl> implRef;

        public InnerThemeUpdateCallback(NavBarGhostViewImpl impl) {
            this.implRef = new SoftReference<NavBarGhostViewImpl>(impl);
        }

        @Override
        public void onThemeUpdated() {
            // A cleared reference means the bar has been collected, and the update is ignored.
            NavBarGhostViewImpl impl = implRef.get();
            if (impl != null) {
                impl.applyTheme();
            }
        }
    }

}
