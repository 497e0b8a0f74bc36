/*
 * A navigation bar view whose background layer can fade to fully transparent. It fills left,
 * middle, wide-middle, right and third slots inside an inflated layout and can extend under an
 * immersive status bar. The constructor inflates the layout, but the views are looked up lazily by
 * initViews, which most setters call first; the background type and divider flag stored before
 * that first call decide the initial look. Theme colors come from ThemeManager: setupTheme
 * registers an InnerThemeUpdateCallback that re-runs applyTheme, attach renews that registration
 * for initialized bars and detach drops it. enableTransparent switches between a see-through
 * white-icon look and the themed one, the status-bar methods resize this view and its parent
 * through getNavationBarHeight, and the methods marked 空实现 do nothing or return null.
 */
package com.zenvelix.commonui.navbar;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.base.INavBar;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.IThemeImpl;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationImageView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 背景可透明的导航栏实现, 部分组件相关接口为空实现。
 */
public class NavBarGhostViewImpl extends RelativeLayout implements INavBar {

    /**
     * Created by `setupTheme` and used again when unregistering on detach.
     */
    private InnerThemeUpdateCallback themeUpdateCallback;
    /**
     * Its visibility comes from showDivider once, inside initViews; afterwards only
     * setDividerColor and setDividerVisibility change it.
     */
    private View dividerView;
    /**
     * Separate layer that carries the bar's background, so setBackgroundAlpha, the theme color and
     * the theme image affect only this layer and not the items drawn over it; getBackground
     * reports its drawable.
     */
    private View backgroundView;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Outer wrapper of the left slot. setLeftItemClickListener and showLeftBack put the click
     * handler here, so the handler stays in place when the inner left item is replaced with
     * removeAllViews.
     */
    private RelativeLayout leftOutContainer;
    private RelativeLayout leftItemContainer;
    /**
     * This container and middleWideContainer are meant to be used one at a time:
     * setMiddleItem(View) and setMiddleWideItem empty both of them before filling one.
     */
    private FrameLayout middleItemContainer;
    private FrameLayout middleWideContainer;
    private RelativeLayout rightItemContainer;
    /**
     * Extra slot beside the right one; every setThirdItem, setThirdIconFont and setThirdImageItem
     * variant makes it VISIBLE again if it was GONE.
     */
    private RelativeLayout thirdItemContainer;
    /**
     * Menu button with a popup list. addNavigationItem, showMenu, hideMenu and the show and hide
     * setters forward to it, and the null-checked ones do nothing until initViews has found it.
     */
    private NavigationImageView navigationImageView;
    /**
     * Default back-arrow glyph, built once in initViews and reused by resetLeftBackIcon;
     * enableTransparent compares the left item with it by identity before swapping its glyph.
     */
    private IconFontTextView leftBackIcon;
    /**
     * Content row of the bar, as opposed to the status bar area. Its visibility feeds the height
     * that getNavationBarHeight computes.
     */
    private ViewGroup navContentView;

    /**
     * Read only by initViews, so setIsShowDivider changes the divider only when it is called
     * before the first initialization.
     */
    private boolean showDivider = false;
    /**
     * Decides the first background in initViews, the restored background in
     * enableTransparent(false), and whether setupTheme registers for theme updates at all.
     */
    private NavgationbarView.BackgorundType backgroundType = NavgationbarView.BackgorundType.ZENVELIX;
    /**
     * Returned by getTotalHeight; nothing in this class changes it from 96.
     */
    private int totalHeight = 96;
    /**
     * Kept so getLeftClickListener can return what setLeftItemClickListener installed;
     * setLeftChildItemClickListener and showLeftBack's child paths do not touch it.
     */
    private OnSingleClickListener leftClickListener;
    /**
     * Current state from enableTransparent. setRightIconFont and setThirdIconFont read it so that
     * icons added while transparent come out white on a circle.
     */
    private boolean transparent = false;
    /**
     * 沉浸状态栏
     */
    private boolean statusBarEnabled = false;
    /**
     * 沉浸状态栏, 自动调整图标颜色
     */
    private boolean statusBarAutoStyle = false;
    /**
     * 沉浸状态栏启用, statusBarAutoStyle = false 状态下生效。
     * 沉浸状态栏图标样式, 黑色(true) or 白色(false).</p>
     */
    private boolean statusBarDarkStyle = true;
    /**
     * Padding of the left slot, saved by setLeftItem with empty text and put back by a later
     * non-empty setLeftItem. Until a save has happened they hold 0, so a restore then clears the
     * layout's own padding.
     */
    private int leftPaddingLeft = 0;
    private int leftPaddingRight = 0;
    private int leftPaddingTop = 0;
    private int leftPaddingBottom = 0;
    /**
     * Same save and restore values for the right slot, written and read by setRightItem(String);
     * setThirdItem(String) also reads and writes them.
     */
    private int rightPaddingLeft = 0;
    private int rightPaddingRight = 0;
    private int rightPaddingTop = 0;
    private int rightPaddingBottom = 0;
    /**
     * Color string applied to text and icon-font items created afterwards in the right and third
     * slots, and the text color used when leaving transparent mode. null means the theme color is
     * kept; setting it does not recolor items already shown.
     */
    private String rightTextColor;
    /**
     * Applied only inside setTitle, so setTitleColor must come before setTitle to have an effect.
     */
    private String titleColor;
    /**
     * Applied only inside setSubTitle, so setSubTitleColor must come before setSubTitle to have an
     * effect.
     */
    private String subTitleColor;
    /**
     * Cleared by setMiddleItem(View) and setMiddleWideItem. While false, getTitleContent and
     * getSubTitleContent return null; nothing in this class sets it back to true.
     */
    private boolean titleTextEnabled = true;
    /**
     * Makes initViews run its lookups, back icon creation and theme hookup once. It also tells
     * onAttachedToWindow and onDetachedFromWindow whether there is anything to register or
     * unregister.
     */
    private boolean initialized;
    /**
     * Whether theme colors are applied. Set by create, enableTheme, disableTheme and
     * enableTransparent, and forced to true by applyTheme whenever the theme reports force-open.
     */
    private boolean themeEnabled;

    public NavBarGhostViewImpl(Context context) {
        this(context, null);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Only inflates the layout into this view. The child lookups wait for initViews, so getters
     * that do not call it return null until some initializing method has run.
     */
    public NavBarGhostViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.trip_common_navigationbar_ghost_layout, this);
    }

    /**
     * Lazily finds the inflated children and applies the first look: title color, background
     * chosen by backgroundType, divider color and visibility, the back-arrow icon as the default
     * left item, and the theme hookup. The flag is set before the lookups, so even a call that
     * throws below will not be repeated by later calls.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;
        navContentView = findViewById(R.id.layout_nav_bar_view);
        backgroundView = findViewById(R.id.navigation_background);
        leftOutContainer = findViewById(R.id.layout_nav_item_left_out);
        leftItemContainer = findViewById(R.id.layout_nav_item_left);
        middleItemContainer = findViewById(R.id.layout_nav_item_middle);
        middleWideContainer = findViewById(R.id.layout_nav_item_wide_middle);
        rightItemContainer = findViewById(R.id.layout_nav_item_right);
        titleView = (TextView)findViewById(R.id.text_title);
        subTitleView = (TextView)findViewById(R.id.text_sub_title);
        dividerView = findViewById(R.id.divider_navigation);
        thirdItemContainer = (RelativeLayout)findViewById(R.id.layout_nav_item_third);
        navigationImageView = (NavigationImageView)findViewById(R.id.navigation_image);

        // The left slot, right slot and title must exist in the inflated layout; otherwise
        // initialization stops with an IllegalArgumentException.
        if (leftItemContainer == null || rightItemContainer == null || titleView == null) {
            throw new IllegalArgumentException("Navgationbar need to use from include layout ! ");
        }

        titleView.setTextColor(StyleColors.textColor);
        // ZENVELIX uses the navbar drawable, WHITE and BLACK plain colors; any other type leaves
        // the layout's own background in place.
        if (backgroundType == NavgationbarView.BackgorundType.ZENVELIX) {
            backgroundView.setBackgroundResource(R.drawable.bg_navbar);
        } else if (backgroundType == NavgationbarView.BackgorundType.WHITE) {
            backgroundView.setBackgroundColor(StyleColors.whiteColor);
        } else if (backgroundType == NavgationbarView.BackgorundType.BLACK) {
            backgroundView.setBackgroundColor(Color.parseColor("#000000"));
        }
        dividerView.setBackgroundColor(StyleColors.dividerColor);
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        ImageView ImageView = new ImageView(getContext());
        ImageView.setImageResource(R.drawable.btn_navigation_back);
        // The back arrow is an icon-font glyph at 24dip, centered in a box at least
        // calculateActualPixels(96) wide and exactly that tall, and vertically centered in the
        // left slot.
        leftBackIcon = new IconFontTextView(getContext());
        leftBackIcon.setText(getResources().getString(R.string.icon_fanhuijiantou));
        leftBackIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        leftBackIcon.setTextColor(StyleColors.textColor);
        RelativeLayout.LayoutParams lpL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZenvelixScreenCalculate.calculateActualPixels(96));
        lpL.addRule(RelativeLayout.CENTER_VERTICAL);
        leftBackIcon.setMinWidth(ZenvelixScreenCalculate.calculateActualPixels(96));
        leftBackIcon.setGravity(Gravity.CENTER);
        leftBackIcon.setLayoutParams(lpL);
        leftItemContainer.addView(leftBackIcon);

        // Theme hookup runs last, so applyTheme finds every view already looked up and the back
        // icon already in the left slot to recolor.
        setupTheme();
        // Clickable, so touches on the empty parts of the bar are consumed here and do not reach
        // views behind it; enableTransparent(true) turns this off.
        setClickable(true);
    }

    /**
     * Only the `ZENVELIX` background follows the theme. The null check keeps repeated calls from
     * registering a second callback for this instance.
     */
    private void setupTheme() {
        if (backgroundType != NavgationbarView.BackgorundType.ZENVELIX) {
            return;
        }
        try {
            if (themeUpdateCallback == null) {
                themeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(themeUpdateCallback);
            }
            // applyTheme runs on every call, including each re-attach, so colors catch up with
            // theme changes made while the bar was detached and unregistered.
            applyTheme();
        } catch (Exception e) {
            // A failure is logged and swallowed, so the bar still shows with the look initViews
            // gave it.
            UniApi.getLogger().w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * 适配导航栏及其父容器的高度
     */
    private void applyNavBarHeight() {
        // The same height goes into this view's and its parent's layout params, changed in place.
        // For example, immersive with visible content gives content height plus status bar height;
        // missing params or a missing parent are skipped.
        int navationBarHeight = getNavationBarHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = navationBarHeight;
        }

        if(getParent() != null) {
            ViewGroup.LayoutParams parentLayoutParams = ((View) getParent()).getLayoutParams();
            if(parentLayoutParams != null) {
                parentLayoutParams.height = navationBarHeight;
            }
        }
    }



    /**
     * Sets themeEnabled before any initialization, so the first applyTheme already honors it; the
     * constructors alone leave it false.
     */
    public static NavBarGhostViewImpl create(Context context, boolean enableTheme) {
        NavBarGhostViewImpl barView = new NavBarGhostViewImpl(context);
        barView.themeEnabled = enableTheme;
        return barView;
    }

    /**
     * Sets the status bar icon style on the host Activity window, dark when darkStyle is true.
     * Nothing happens while immersion is off or when the context is not itself an Activity.
     */
    private void applyStatusBarStyle(boolean darkStyle) {
        if (!statusBarEnabled) {
            return;
        }
        initViews();
        Context context = getContext();
        if (context instanceof Activity) {
            StatusBarUtils.setStatusBarDarkMode(((Activity) context).getWindow(), darkStyle);
        }
    }

    /**
     * Turns window immersion on or off to match statusBarEnabled and then resizes, so the bar
     * gains or loses the status bar height. When immersion is turned off, dark mode is switched
     * off on the window too.
     */
    private void applyStatusBarState() {
        Context context = getContext();
        if (context instanceof Activity) {
            if (statusBarEnabled) {
                StatusBarUtils.enableImmersive(((Activity) context).getWindow());
            } else {
                Activity activity = (Activity) context;
                StatusBarUtils.disableImmersive(activity.getWindow(), getContext());
                StatusBarUtils.setStatusBarDarkMode(activity.getWindow(), false);
            }
        }
        // The resize runs even without an Activity context, since getNavationBarHeight depends
        // only on the flag and visibilities.
        applyNavBarHeight();
    }

    /**
     * Recolors the bar from the current ZenvelixTheme and stops early unless themeEnabled, which a
     * force-open theme sets to true. Colors go through Color.parseColor; a malformed string
     * throws, the catch below logs it, and the remaining steps are skipped.
     */
    private void applyTheme() {
        try {
            final ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (zenvelixTheme.isThemeForceOpen()) {
                themeEnabled = true;
            }
            if (!themeEnabled) {
                UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme invalid");
                return;
            }
            UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme effective");
            zenvelixTheme.enable();
            // Goes through the public setter, which refuses to act in auto-style mode; in that
            // mode the branch near the end applies the theme's icon style instead.
            setStatusBarDarkStyleMode(!zenvelixTheme.useWhiteIcon());
            if (leftBackIcon != null) {
                leftBackIcon.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            }
            // The plain theme color is set first, so the bar is colored while the image loads; the
            // image replaces it only on a successful load.
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(Color.parseColor(zenvelixTheme.getBackgroudColor()));
            }
            // The image load is asynchronous. The success listener runs later and checks
            // backgroundView again before using it; the failure listener does nothing, leaving the
            // plain theme color.
            Phenix.instance()
                    .load(zenvelixTheme.getBackgroundImageUrl())
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            // Intermediate results are ignored, so only a final, non-null drawable
                            // becomes the background.
                            if (event.getDrawable() != null && !event.isIntermediate()) {
                                if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                                    ReleasableBitmapDrawable errorDrawable = (ReleasableBitmapDrawable) event.getDrawable();
                                    errorDrawable.release();
                                }
                                BitmapDrawable bitmapDrawable = event.getDrawable();
                                if (backgroundView != null) {
                                    // View.setBackground exists from API 16 (Jelly Bean); older
                                    // versions fall back to the deprecated setBackgroundDrawable.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        backgroundView.setBackground(bitmapDrawable);
                                    } else {
                                        backgroundView.setBackgroundDrawable(bitmapDrawable);
                                    }
                                }
                            }
                            return true;
                        }
                    })
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            return true;
                        }
                    })
                    .fetch();
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            }
            if (subTitleView != null) {
                subTitleView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            }
            if (navigationImageView != null) {
                navigationImageView.setIconColor(zenvelixTheme.getTextColor());
            }
            // Only TextView children of the left and right slots are recolored; image items and
            // the third slot keep their colors.
            if (leftItemContainer != null) {
                for (int i = 0; i < leftItemContainer.getChildCount(); i++) {
                    View childView = leftItemContainer.getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
                    }
                }
            }
            if (rightItemContainer != null) {
                for (int i = 0; i < rightItemContainer.getChildCount(); i++) {
                    View childView = rightItemContainer.getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
                    }
                }
            }
            // With auto style on, the status bar icons follow the theme's white-icon choice
            // directly, bypassing setStatusBarDarkStyleMode, which does nothing in that mode.
            if (statusBarEnabled && statusBarAutoStyle) {
                boolean darkStyle = !zenvelixTheme.useWhiteIcon();
                applyStatusBarStyle(darkStyle);
            }
            //中宽内容区域适配主题
            if (middleWideContainer != null && middleWideContainer.getChildAt(0) != null && middleWideContainer.getChildAt(0) instanceof IThemeImpl) {
                ((IThemeImpl)middleWideContainer.getChildAt(0)).updateTheme(zenvelixTheme);
            }
        } catch (Exception e) {
            UniApi.getLogger().w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * Colors the status bar only if StatusBarUtils reports immersion support, the device runs
     * Lollipop (API 21) or later, and the context is an Activity.
     */
    private void setLollpopStatusBarColor(@ColorInt int color) {
        if (!StatusBarUtils.isImmersiveSupported()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context instanceof Activity) {
                StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), color);
            }
        }
    }

    /**
     * Stores the auto-style flag that applyTheme and setStatusBarDarkStyleMode read; nothing is
     * applied here.
     */
    private void setStatusBarAutoStyleMode(boolean enable) {
        statusBarAutoStyle = enable;
    }

    @Override
    public void addNavigationItem(NavigationPopupItem createPopupItem) {
        if (navigationImageView != null) {
            navigationImageView.addItem(createPopupItem);
        }
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> itemList) {
        if (navigationImageView != null) {
            navigationImageView.addItemList(itemList);
        }
    }

    @Override
    public void disableTheme() {
        // Only the flag changes; colors already applied stay until some later call recolors the
        // items.
        themeEnabled = false;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme disable");
    }

    @Override
    public void enableTheme() {
        // Only the flag changes; colors follow once applyTheme runs again, through a theme update,
        // a re-attach or enableTransparent(false).
        themeEnabled = true;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme enable");
    }

    @Override
    public void enableTransparent(boolean transparent) {
        if (this.transparent == transparent) {
            return;
        }
        initViews();
        this.transparent = transparent;
        if (this.transparent) {
            // The theme is turned off first, so an applyTheme triggered while transparent returns
            // early instead of recoloring items away from white, unless the theme reports
            // force-open.
            disableTheme();
            // Not clickable, so touches on the empty parts of the bar are not consumed by it and
            // can reach the content behind.
            setClickable(false);
            // Alpha 0 applies to the background layer only; the items stay fully visible over the
            // content below.
            setBackgroundAlpha(0f);
            setTileHide();
            setNavigationIconColor("#ffffff");
            // A TextView left item turns white on a circular backing; if it is the default back
            // arrow, its glyph is also swapped for the icon_fanhuijiantouxiangqingye string.
            if (getLeftItem() != null && getLeftItem() instanceof TextView) {
                if (getLeftItem() == leftBackIcon) {
                    leftBackIcon.setText(R.string.icon_fanhuijiantouxiangqingye);
                }
                ((TextView) getLeftItem()).setTextColor(0xFFFFFFFF);
                leftItemContainer.setBackgroundResource(R.drawable.titlebar_circle_bg);
            }
            if (getRightItem() != null && getRightItem() instanceof TextView) {
                ((TextView) getRightItem()).setTextColor(0xFFFFFFFF);
                rightItemContainer.setBackgroundResource(R.drawable.titlebar_circle_bg);
            }
            if (getThirdItem() != null&& getThirdItem() instanceof TextView) {
                ((TextView) getThirdItem()).setTextColor(0xFFFFFFFF);
                thirdItemContainer.setBackgroundResource(R.drawable.titlebar_circle_bg);
            }

            // The menu button is switched to transparent and recolored white only while it is
            // visible.
            if (navigationImageView != null && navigationImageView.getVisibility() == View.VISIBLE) {
                navigationImageView.enableTransparent(transparent);
                navigationImageView.setIconColor("#ffffffff");
            }
        } else {
            enableTheme();
            setClickable(true);
            setBackgroundAlpha(1);
            // Restore color is rightTextColor if set, else the fixed #3d3d3d. The applyTheme call
            // at the end can then replace it with the theme color on left and right TextViews.
            String textColor = rightTextColor;
            if (TextUtils.isEmpty(textColor)) {
                textColor = "#3d3d3d";
            }
            //恢复背景色
            if(backgroundView != null){
                // The background is rebuilt from backgroundType, since the theme image or color
                // may have replaced it earlier.
                if (backgroundType == NavgationbarView.BackgorundType.ZENVELIX) {
                    backgroundView.setBackgroundResource(R.drawable.bg_navbar);
                } else if (backgroundType == NavgationbarView.BackgorundType.WHITE) {
                    backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
                } else if (backgroundType == NavgationbarView.BackgorundType.BLACK) {
                    backgroundView.setBackgroundColor(Color.parseColor("#000000"));
                }
            }
            // Resource 0 removes the circular backing that the transparent look put on each slot
            // container.
            leftItemContainer.setBackgroundResource(0);
            if(getLeftItem() != null && getLeftItem() instanceof TextView){
                ((TextView)getLeftItem()).setTextColor(Color.parseColor(textColor));
            }
            rightItemContainer.setBackgroundResource(0);
            if (getRightItem() != null && getRightItem() instanceof TextView) {
                ((TextView) getRightItem()).setTextColor(Color.parseColor(textColor));
            }

            thirdItemContainer.setBackgroundResource(0);
            if (getThirdItem() != null && getThirdItem() instanceof TextView) {
                ((TextView) getThirdItem()).setTextColor(Color.parseColor(textColor));
            }

            // The menu button is reset here whether it is visible or not.
            navigationImageView.enableTransparent(transparent);
            navigationImageView.setIconColor(textColor);
            //恢复颜色
            applyTheme();
        }
    }

    @Override
    public void enableTransparentBlack(boolean enable) {
        // 空实现
    }

    @Override
    public void enableTransparentWhite(boolean enable) {
        // 空实现
    }

    @Override
    public Drawable getBackground() {
        final Drawable realBackground;
        if (this.backgroundView != null) {
            realBackground = this.backgroundView.getBackground();
        } else {
            realBackground = super.getBackground();
        }

        return realBackground == null ? null : realBackground.mutate();
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        return NavgationbarView.BackgroundType.valueOf(this.backgroundType.name());
    }

    @Override
    public OnSingleClickListener getLeftClickListener() {
        return leftClickListener;
    }

    @Override
    public View getLeftItem() {
        if(leftItemContainer != null){
            return leftItemContainer.getChildAt(0);
        }
        return null;
    }

    @Override
    public View getMiddleItem() {
        if(middleItemContainer != null){
            return middleItemContainer.getChildAt(0);
        }
        return null;
    }

    @Override
    public View getMiddleWideItem() {
        if(middleWideContainer != null){
            return middleWideContainer.getChildAt(0);
        }
        return null;
    }

    @Override
    public int getNavContentVisibility() {
        // Runs initViews first, so this never returns before navContentView has been looked up.
        initViews();
        return navContentView.getVisibility();
    }

    @Override
    public int getNavationBarHeight() {
        initViews();
        int statusBarHeight = 0;
        if (getVisibility() != View.GONE && navContentView.getVisibility() != View.GONE) {
            statusBarHeight += NavgationbarView.getNavContentHeight();
        }
        if (statusBarEnabled) {
            statusBarHeight += NavgationbarView.getStatusBarHeight(getContext());
        }
        return statusBarHeight;
    }

    @Override
    public View getRightItem() {
        if(rightItemContainer != null){
            return rightItemContainer.getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean getStatusBarEnable() {
        return statusBarEnabled;
    }

    @Override
    public String getSubTitleContent() {
        if (titleTextEnabled && subTitleView != null) {
            return subTitleView.getText().toString();
        }
        return null;
    }

    @Override
    public View getThirdItem() {
        if (thirdItemContainer != null) {
            return thirdItemContainer.getChildAt(0);
        }
        return null;
    }

    @Override
    public TextView getTilteTextView() {
        initViews();
        return titleView;
    }

    @Override
    public String getTitleContent() {
        // Same rule as getSubTitleContent: null after a custom middle view or before
        // initialization.
        if (titleTextEnabled && titleView != null) {
            return titleView.getText().toString();
        }
        return null;
    }

    @Override
    public int getTotalHeight() {
        return totalHeight;
    }

    @Override
    public void hideMenu() {
        if (navigationImageView != null) {
            navigationImageView.hidePopup();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            return;
        }
        setupTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and clears the callback, so ThemeManager stops updating a detached bar and
        // the next attach registers a fresh one.
        super.onDetachedFromWindow();
        if (!initialized) {
            return;
        }
        try {
            if (themeUpdateCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(themeUpdateCallback);
                themeUpdateCallback = null;
            }
        } catch (Exception e) {
            UniApi.getLogger().w("NavgationbarView", e.getMessage());
        }
    }

    @Override
    public void removeRightItem() {
        // Runs initViews first, so a right item can be removed even before any other setter has
        // been called.
        initViews();
        if (rightItemContainer != null) {
            rightItemContainer.removeAllViews();
        }
    }

    @Override
    public void removeThirdItem() {
        initViews();
        if (thirdItemContainer != null) {
            thirdItemContainer.removeAllViews();
        }
    }

    @Override
    public void resetLeftBackIcon() {
        if (leftItemContainer == null) return;
        leftItemContainer.removeAllViews();
        leftItemContainer.addView(leftBackIcon);
    }

    @Override
    public void setBackgroundAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        initViews();
        backgroundView.setAlpha(alpha);
    }

    @Override
    public void setBackgroundType(NavgationbarView.BackgorundType type) {
        this.backgroundType = type;
        initViews();
    }

    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType type) {
        this.backgroundType = NavgationbarView.BackgorundType.valueOf(type.name());
        initViews();
    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType type, int visibility) {
        // 空实现
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        // 空实现
    }

    @Override
    public void setDividerColor(String color) {
        initViews();
        dividerView.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setHideNavigationView() {
        initViews();
        if (navigationImageView != null) {
            navigationImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIsShowDivider(boolean isShowDivider) {
        showDivider = isShowDivider;
    }

    @Override
    public void setLeftChildItemClickListener(OnSingleClickListener listener) {
        initViews();
        if(leftItemContainer.getChildAt(0) != null){
            leftItemContainer.getChildAt(0).setOnClickListener(listener);
        }else{
            leftOutContainer.setOnClickListener(listener);
        }
    }

    @Override
    public void setLeftClickEnable(boolean enable) {
        if (leftItemContainer != null) {
            leftItemContainer.setClickable(enable);
        }
    }

    @Override
    public void setLeftComponent(AbstractLayoutComponent component) {
        setLeftItem(component.getView());
    }

    @Override
    public void setLeftComponentWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftItemContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void setLeftIconFont(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        initViews();
        leftItemContainer.removeAllViews();
        TextView leftTextView = new IconFontTextView(getContext());
        if (icon.startsWith("&#x")) {
            leftTextView.setText(UIUtils.convertUnicode(icon));
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            leftTextView.setText(icon);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (rightTextColor != null) {
            leftTextView.setTextColor(Color.BLACK);
        }

        leftTextView.setGravity(Gravity.CENTER);
        leftItemContainer.addView(leftTextView);
    }

    @Override
    public void setLeftImageItem(String imgUrl) {
        initViews();
        leftItemContainer.removeAllViews();
        ZenvelixImageView imageView = new ZenvelixImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
               com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(),24f));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageUrl(imgUrl);
        imageView.setLayoutParams(llp);
        leftItemContainer.addView(imageView);
    }

    @Override
    public void setLeftItem(View childView) {
        initViews();
        leftItemContainer.removeAllViews();
        if(childView instanceof TextView) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftItemContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        leftItemContainer.addView(childView);
    }

    @Override
    public void setLeftItem(int resId) {
        initViews();
        leftItemContainer.removeAllViews();
        ImageView childView = new ImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ZenvelixScreenCalculate.calculateActualPixels(96),
                ZenvelixScreenCalculate.calculateActualPixels(96));
        childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        childView.setImageResource(resId);
        childView.setLayoutParams(llp);
        leftItemContainer.addView(childView);
    }

    @Override
    public void setLeftItem(Drawable drawable) {
        initViews();
        leftItemContainer.removeAllViews();
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(),24f));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(llp);
        leftItemContainer.addView(imageView);
    }

    @Override
    public void setLeftItem(String text) {
        initViews();
        leftItemContainer.removeAllViews();
        if (TextUtils.isEmpty(text)) {
            leftPaddingLeft = leftItemContainer.getPaddingLeft();
            leftPaddingRight = leftItemContainer.getPaddingRight();
            leftPaddingTop = leftItemContainer.getPaddingTop();
            leftPaddingBottom = leftItemContainer.getPaddingBottom();
            leftItemContainer.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftItemContainer.getLayoutParams();
            lp.width = ZenvelixScreenCalculate.calculateActualPixels(24);
            leftItemContainer.setLayoutParams(lp);
        } else {
            TextView childView = new TextView(getContext());
            // The shared theme object is switched to this bar's themeEnabled flag before its text
            // color is read; the other text setters repeat this step.
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (themeEnabled) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            childView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            childView.setText(text);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftItemContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftItemContainer.setLayoutParams(lp);
            leftItemContainer.addView(childView);
            // The margin set after addView still applies, because lp is the same object the
            // container holds and the addView has already requested a new layout.
            lp.leftMargin = ZenvelixScreenCalculate.calculateActualPixels(12);
            leftItemContainer.setPadding(leftPaddingLeft, leftPaddingTop, leftPaddingRight, leftPaddingBottom);
        }
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        initViews();
        leftClickListener = listener;
        leftOutContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        setMiddleItem(component.getView());
    }

    @Override
    public void setMiddleImageItem(String imgUrl) {
        initViews();
        middleItemContainer.removeAllViews();
        ZenvelixImageView imageView = new ZenvelixImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
               ZenvelixScreenCalculate.calculateActualPixels(50));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageUrl(imgUrl);
        imageView.setLayoutParams(llp);
        middleItemContainer.addView(imageView);
    }

    @Override
    public void setMiddleImageTitle(int leftResId, int rightResId) {
        // 空实现
    }

    @Override
    public void setMiddleImageTitle(Drawable leftDrawable, Drawable rightDrawable) {
        // 空实现
    }

    @Override
    public void setMiddleImageTitle(String imgUrl, String imgHighUrl) {
        // 空实现
    }

    @Override
    public void setMiddleItem(String text) {
        initViews();
        middleItemContainer.removeAllViews();
        final boolean validText = !TextUtils.isEmpty(text);
        if (validText) {
            TextView childView = new TextView(getContext());
            childView.setText(text);
            childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (themeEnabled) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            childView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            middleItemContainer.addView(childView);
        }
    }

    @Override
    public void setMiddleItem(View childView) {
        titleTextEnabled = false;
        initViews();
        middleWideContainer.removeAllViews();
        middleItemContainer.removeAllViews();
        middleItemContainer.addView(childView);
    }

    @Override
    public void setMiddleItem(int resId) {
        setMiddleItem(getResources().getDrawable(resId));
    }

    @Override
    public void setMiddleItem(Drawable drawable) {
        // Drawable shown calculateActualPixels(50) tall, with the width following its aspect
        // ratio.
        initViews();
        middleItemContainer.removeAllViews();
        ZenvelixImageView imageView = new ZenvelixImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
               ZenvelixScreenCalculate.calculateActualPixels(50));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(llp);
        middleItemContainer.addView(imageView);
    }

    @Override
    public void setMiddleItem(String title, String textColor) {
        initViews();
        middleItemContainer.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView childView = new TextView(getContext());
            childView.setText(title);
            childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            childView.setTextColor(Color.parseColor(textColor));
            middleItemContainer.addView(childView);
        }
    }

    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        initViews();
        middleItemContainer.removeAllViews();
        final boolean validText = !TextUtils.isEmpty(title);
        if (validText) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView childView = new TextView(getContext());
            childView.setText(title);
            childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            childView.setLines(1);
            childView.setMaxEms(8);
            childView.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(titleColor)) {
                childView.setTextColor(Color.parseColor(titleColor));
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity =Gravity.CENTER_HORIZONTAL;

            linearLayout.addView(childView, llp);

            if (!TextUtils.isEmpty(subTitle)) {
                TextView subTitleView = new TextView(getContext());
                subTitleView.setText(subTitle);
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                subTitleView.setLines(1);
                subTitleView.setMaxEms(12);
                subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(subTitleColor)) {
                    subTitleView.setTextColor(Color.parseColor(subTitleColor));
                }
                LinearLayout.LayoutParams subTitleLlp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                subTitleLlp.gravity =Gravity.CENTER_HORIZONTAL;

                linearLayout.addView(subTitleView, subTitleLlp);
            }
            middleItemContainer.addView(linearLayout);
        }
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        // The listener sits on the middle container, so it stays in place when the middle item is
        // replaced.
        initViews();
        middleItemContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWideItem(View view) {
        titleTextEnabled = false;
        initViews();
        middleItemContainer.removeAllViews();
        middleWideContainer.removeAllViews();
        //支持内容区域色值适配主题
        if(themeEnabled && view != null && view instanceof IThemeImpl) {
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            ((IThemeImpl)view).updateTheme(zenvelixTheme);
        }
        middleWideContainer.addView(view);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        initViews();
        middleWideContainer.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent component) {
        setMiddleWideItem(component.getView());
    }

    @Override
    public void setNavContentAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        initViews();
        navContentView.setAlpha(alpha);
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        initViews();
        if (visibility == View.VISIBLE) {
            if (statusBarEnabled) {
                navContentView.setVisibility(View.VISIBLE);
            } else {
                ((View) getParent()).setVisibility(View.VISIBLE);
            }
            applyNavBarHeight();
        } else if (visibility == View.GONE) {
            if (statusBarEnabled) {
                navContentView.setVisibility(View.GONE);
            } else {
                ((View) getParent()).setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams llp = ((View) getParent()).getLayoutParams();
            if (llp != null) {
                llp.height = NavgationbarView.getStatusBarHeight(getContext());
            }
            return;
        } else if (visibility == View.INVISIBLE) {
            navContentView.setVisibility(View.INVISIBLE);
            applyNavBarHeight();
        }
    }

    @Override
    public void setNavigationIconColor(String color) {
        navigationImageView.setIconColor(color);
    }

    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener listener) {
        navigationImageView.setItemOnClickListener(listener);
    }

    @Override
    public void setRightChildItemClickListener(OnSingleClickListener listener) {
        initViews();
        if(rightItemContainer.getChildAt(0) != null){
            rightItemContainer.getChildAt(0).setOnClickListener(listener);
        }else{
            rightItemContainer.setOnClickListener(listener);
        }
    }

    @Override
    public void setRightClickEnable(boolean enable) {
        initViews();
        rightItemContainer.setClickable(enable);
        for (int i = 0; i < rightItemContainer.getChildCount(); i++) {
            if (!(rightItemContainer.getChildAt(i) instanceof TextView)) {
                continue;
            }
            if (!enable) {
                ((TextView) rightItemContainer.getChildAt(i)).setTextColor(Color.parseColor("#663d3d3d"));
            } else {
                ((TextView) rightItemContainer.getChildAt(i)).setTextColor(Color.parseColor("#3d3d3d"));
            }
        }
    }

    @Override
    public void setRightComponent(AbstractLayoutComponent component) {
        setRightItem(component.getView());
    }

    @Override
    public void setRightIconFont(String icon) {
        initViews();
        rightItemContainer.removeAllViews();
        TextView rightTextView = new IconFontTextView(getContext());
        if (icon.startsWith("&#x")) {
            rightTextView.setText(UIUtils.convertUnicode(icon));
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            rightTextView.setText(icon);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (themeEnabled) {
            zenvelixTheme.enable();
        } else {
            zenvelixTheme.disable();
        }
        rightTextView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));

        if (rightTextColor != null) {
            rightTextView.setTextColor(Color.parseColor(rightTextColor));
        }
        rightTextView.setGravity(Gravity.CENTER);
        rightItemContainer.addView(rightTextView);
        if (transparent) {
            rightTextView.setTextColor(0xFFFFFFFF);
            rightItemContainer.setBackgroundResource(R.drawable.titlebar_circle_bg);
            MarginLayoutParams layoutParams = (MarginLayoutParams) rightItemContainer.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.rightMargin = Utils.dip2px(getContext(), 12.0f);
                layoutParams.height = Utils.dip2px(getContext(), 30.0f);
                layoutParams.width = Utils.dip2px(getContext(), 30.0f);
            }
            rightItemContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setRightImageItem(String imgUrl) {
        initViews();
        rightItemContainer.removeAllViews();
        ZenvelixImageView imageView = new ZenvelixImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(),24f));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageUrl(imgUrl);
        imageView.setLayoutParams(llp);
        rightItemContainer.addView(imageView);
    }

    @Override
    public void setRightItem(View view) {
        // The given view becomes the only child of the right slot with its own layout params.
        initViews();
        rightItemContainer.removeAllViews();
        rightItemContainer.addView(view);
    }

    @Override
    public void setRightItem(int resId) {
        initViews();
        rightItemContainer.removeAllViews();
        ImageView childView = new ImageView(getContext());
        childView.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 24.0f), com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24.0f)));
        childView.setImageResource(resId);
        rightItemContainer.addView(childView);
    }

    @Override
    public void setRightItem(String text) {
        initViews();
        rightItemContainer.removeAllViews();
        if (TextUtils.isEmpty(text)) {
            rightPaddingLeft = rightItemContainer.getPaddingLeft();
            rightPaddingRight = rightItemContainer.getPaddingRight();
            rightPaddingTop = rightItemContainer.getPaddingTop();
            rightPaddingBottom = rightItemContainer.getPaddingBottom();
            rightItemContainer.setPadding(0, 0, 0, 0);
        } else {
            TextView childView = new TextView(getContext());
            childView.setText(text);
            childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (themeEnabled) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            childView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));

            if (rightTextColor != null) {
                childView.setTextColor(Color.parseColor(rightTextColor));
            }
            rightItemContainer.addView(childView);
            rightItemContainer.setPadding(rightPaddingLeft, rightPaddingTop, rightPaddingRight, rightPaddingBottom);
        }
    }

    @Override
    public void setRightItem(Drawable drawable) {
        initViews();
        // Drawable shown 24dp tall, with the width following its aspect ratio.
        rightItemContainer.removeAllViews();
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(),24f));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(llp);
        imageView.setImageDrawable(drawable);
        rightItemContainer.addView(imageView);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        // The listener sits on the right container, so it stays in place when the right item is
        // replaced.
        initViews();
        rightItemContainer.setOnClickListener(listener);
    }

    @Override
    public void setRightTextColor(String rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    @Override
    public void setShowNavigationView() {
        initViews();
        if (navigationImageView != null) {
            navigationImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
        if (!statusBarEnabled) return;
        initViews();
        setLollpopStatusBarColor(color);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean enable) {
        if (statusBarAutoStyle) return;
        statusBarDarkStyle = enable;
        initViews();
        applyStatusBarStyle(statusBarDarkStyle);
    }

    @Override
    public void setStatusBarEnable(boolean enable) {
        this.statusBarEnabled = enable && StatusBarUtils.isImmersiveSupported();
        initViews();
        applyStatusBarState();
    }

    @Override
    public ZenvelixSearchComponent setSearchComponent() {
        // 空实现
        return null;
    }

    @Override
    public void setSubTitle(String subTitle) {
        if (subTitle == null) return;

        initViews();
        subTitleView.setText(subTitle);
        setSubTitleVisible(true);

        if (subTitleColor != null)
            subTitleView.setTextColor(Color.parseColor(subTitleColor));
    }

    @Override
    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    @Override
    public void setSubTitleVisible(boolean visible) {
        initViews();
        subTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ZenvelixTabComponent setTabComponent(boolean isLeft, ViewPager viewPager) {
        // 空实现
        return null;
    }

    @Override
    public void setThirdComponent(AbstractLayoutComponent component) {
        setThirdItem(component.getView());
    }

    @Override
    public void setThirdIconFont(String icon) {
        initViews();
        thirdItemContainer.removeAllViews();
        if (thirdItemContainer.getVisibility() == GONE) {
            thirdItemContainer.setVisibility(View.VISIBLE);
        }
        TextView rightTextView = new IconFontTextView(getContext());
        if (icon.startsWith("&#x")) {
            rightTextView.setText(UIUtils.convertUnicode(icon));
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            rightTextView.setText(icon);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (themeEnabled) {
            zenvelixTheme.enable();
        } else {
            zenvelixTheme.disable();
        }
        rightTextView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));

        if (rightTextColor != null) {
            rightTextView.setTextColor(Color.parseColor(rightTextColor));
        }
        rightTextView.setGravity(Gravity.CENTER);
        thirdItemContainer.addView(rightTextView);
        if (transparent) {
            rightTextView.setTextColor(0xFFFFFFFF);
            thirdItemContainer.setBackgroundResource(R.drawable.titlebar_circle_bg);
            MarginLayoutParams layoutParams = (MarginLayoutParams) thirdItemContainer.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.rightMargin = Utils.dip2px(getContext(), 12.0f);
                layoutParams.height = Utils.dip2px(getContext(), 30.0f);
                layoutParams.width = Utils.dip2px(getContext(), 30.0f);
            }
            thirdItemContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setThirdImageItem(String imgUrl) {
        initViews();
        thirdItemContainer.removeAllViews();
        if (thirdItemContainer.getVisibility() == GONE) {
            thirdItemContainer.setVisibility(View.VISIBLE);
        }
        ZenvelixImageView imageView = new ZenvelixImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
               com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(),24f));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageUrl(imgUrl);
        imageView.setLayoutParams(llp);
        thirdItemContainer.addView(imageView);
    }

    @Override
    public void setThirdItem(View view) {
        initViews();
        thirdItemContainer.removeAllViews();
        if (thirdItemContainer.getVisibility() == GONE) {
            thirdItemContainer.setVisibility(View.VISIBLE);
        }

        thirdItemContainer.addView(view);
    }

    @Override
    public void setThirdItem(int resId) {
        initViews();
        thirdItemContainer.removeAllViews();
        if (thirdItemContainer.getVisibility() == GONE) {
            thirdItemContainer.setVisibility(View.VISIBLE);
        }

        ImageView childView = new ImageView(getContext());
        childView.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 24.0f), com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24.0f)));
        childView.setImageResource(resId);
        thirdItemContainer.addView(childView);
    }

    @Override
    public void setThirdItem(String text) {
        initViews();
        thirdItemContainer.removeAllViews();
        if (thirdItemContainer.getVisibility() == GONE) {
            thirdItemContainer.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(text)) {
            rightPaddingLeft = rightItemContainer.getPaddingLeft();
            rightPaddingRight = rightItemContainer.getPaddingRight();
            rightPaddingTop = rightItemContainer.getPaddingTop();
            rightPaddingBottom = rightItemContainer.getPaddingBottom();
            thirdItemContainer.setPadding(0, 0, 0, 0);
        } else {
            TextView childView = new TextView(getContext());
            childView.setText(text);
            childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (themeEnabled) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            childView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));

            if (rightTextColor != null) {
                childView.setTextColor(Color.parseColor(rightTextColor));
            }
            thirdItemContainer.addView(childView);
            thirdItemContainer.setPadding(rightPaddingLeft, rightPaddingTop, rightPaddingRight, rightPaddingBottom);
        }
    }

    @Override
    public void setThirdItem(Drawable drawable) {
        initViews();
        thirdItemContainer.removeAllViews();
        if (thirdItemContainer.getVisibility() == GONE) {
            thirdItemContainer.setVisibility(View.VISIBLE);
        }
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(),24f));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(llp);
        imageView.setImageDrawable(drawable);
        thirdItemContainer.addView(imageView);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener onSingleClickListener) {
        initViews();
        thirdItemContainer.setOnClickListener(onSingleClickListener);
    }

    @Override
    public void setTileHide() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTileShow() {
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(String title) {

        initViews();
        titleView.setText(title);

        if (titleColor != null)
            titleView.setTextColor(Color.parseColor(titleColor));
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        // 空实现
        return null;
    }

    @Override
    public void setTitle(String title, String subTitle) {
        setTitle(title);
        setSubTitle(subTitle);
    }

    @Override
    public void setTitleBarRangeOffset(float offset) {
        // 空实现
    }

    @Override
    public void setTitleBarImmersive(float offset) {
        if (offset > 0) {
            offset = offset / 100;
            leftItemContainer.setAlpha(offset);
            rightItemContainer.setAlpha(offset);
            setBackgroundColor(Color.parseColor("#ffffffff"));
            middleItemContainer.setAlpha(offset);
        } else {
            offset = 1 + offset / 100;
            leftItemContainer.setAlpha(offset);
            rightItemContainer.setAlpha(offset);
            setBackgroundColor(Color.parseColor("#ffffff"));
            middleItemContainer.setAlpha(offset);
        }
    }

    @Override
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public void setTitleFontColor(int fontColor) {
        if (titleView != null) {
            titleView.setTextColor(fontColor);
        }
    }

    @Override
    public void setTitleFontSize(float fontSize) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    @Override
    public boolean switchMiddleComponent(BaseCenterComponent toComponent, boolean bIsForeground, boolean animation) {
        // 空实现
        return false;
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }

    @Override
    public void showMenu() {
        if (navigationImageView != null) {
            navigationImageView.showPopup(this);
        }
    }

    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        // 空实现
        return null;
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> cls, NavgationbarView.ComponentType type) {
        // 空实现
        return null;
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType type) {
        // 空实现
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType type) {
        // 空实现
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // 空实现
    }

    @Override
    public void setBackgroundByUrl(String url) {
        // 空实现
    }


    /**
     * 主题更新时重新应用主题
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {

        /**
         * A SoftReference, so this registration alone does not keep the bar strongly reachable.
         */
        private SoftReference<NavBarGhostViewImpl> implRef;

        public InnerThemeUpdateCallback(NavBarGhostViewImpl impl) {
            this.implRef = new SoftReference<>(impl);
        }

        @Override
        public void onThemeUpdate() {
            NavBarGhostViewImpl impl = implRef.get();
            if (impl != null) {
                impl.applyTheme();
            }
        }
    }
}
