/*
 * Exposes a ZenvelixTabThemeLayout as a center bar component, created through a service-loaded
 * builder. Callers bind a ViewPager and a click listener and set the indicator height and color.
 * Look changes store the value and call setContentAlpha with the current progress, which forwards
 * progress and visibility to the layout's onRangeChange. onProgressChanged recomputes text and
 * indicator colors from the stored colors, the parsed theme color and the progress. Theme state
 * from apply is kept in fields, so later progress changes reuse it.
 */
package mivevan.android.navbar.tab.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabThemeLayout;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

/**
 * Wraps a ZenvelixTabThemeLayout as a center bar component. Every setter that changes look or
 * binding re-runs setContentAlpha(getProgress()), so tab text and indicator colors always match
 * the current scroll progress.
 */
public class ZenvelixTabComponent extends BaseCenterComponent implements IZenvelixTabComponent {

    private static final String TAG = "ZenvelixTabComponent";

    /**
     * Doubles as the "no theme" marker: resolveColor treats a themeTextColor equal to this value
     * as unset, so a theme naming exactly #333333 behaves like no theme.
     */
    @ColorInt
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    private ZenvelixTabThemeLayout tabLayout;

    @ColorInt
    private int themeTextColor = DEFAULT_COLOR;
    private boolean themeTextBold = false;
    /**
     * Both start at the default; changeIndicatorColor is the only setter of indicatorColor here,
     * and textColor is not reassigned in this class.
     */
    private int textColor = themeTextColor;
    private int indicatorColor = textColor;

    public ZenvelixTabComponent(Context context) {
        tabLayout = new ZenvelixTabThemeLayout(context);
        // Tab mode 1 makes getTabViewWidth in ZenvelixTabLayout measure each tab's content view,
        // so the indicator edges follow the content width rather than the whole tab slot.
        tabLayout.setTabMode(1);
    }

    /**
     * A non-default theme color replaces the given color. Unless the result is -1 (opaque white as
     * an ARGB int), it is blended with white; the ratio is 1 - progress while visible and progress
     * while hidden, so at progress 0.3 a visible component passes 0.7 and a hidden one 0.3.
     */
    private int resolveColor(int color, float progress) {
        // 主题色优先；非白色时按进度与白色混合
        int themeColor = this.themeTextColor != DEFAULT_COLOR ? this.themeTextColor : color;
        if (themeColor != -1) {
            themeColor = ColorUtil.blendColor(themeColor, -1, isVisible() ? 1 - progress : progress);
        }
        return themeColor;
    }

    @Override
    protected final void onProgressChanged(float progress) {
        // Text and indicator colors go through the same rule, so both fade together.
        tabLayout.setTabThemeData(resolveColor(textColor, progress), themeTextBold);
        tabLayout.setSelectedTabIndicatorColor(resolveColor(indicatorColor, progress));
    }

    @Override
    public ZenvelixTabLayout getView() {
        return tabLayout;
    }

    @Override
    public IZenvelixTabComponent setDefaultTab(int height) {
        // The value is forwarded as the indicator height.
        setIndicatorHeight(height);
        return this;
    }

    @Override
    public IZenvelixTabComponent setTabType(int color) {
        // The argument is used as the indicator color.
        changeIndicatorColor(color);
        return this;
    }

    public ZenvelixTabComponent changeIndicatorColor(int color) {
        this.indicatorColor = color;
        setContentAlpha(getProgress());
        return this;
    }

    public ZenvelixTabComponent setIndicatorHeight(int height) {
        tabLayout.setSelectedTabIndicatorHeight(height);
        setContentAlpha(getProgress());
        return this;
    }

    @Override
    public IZenvelixTabComponent setTabClickListener(ITabClickListener tabClickListener) {
        bindTabClickListener(tabClickListener);
        return this;
    }

    public ZenvelixTabComponent bindTabClickListener(ITabClickListener tabClickListener) {
        tabLayout.setTabClickListener(tabClickListener);
        return this;
    }

    @Override
    public IZenvelixTabComponent setViewPager(ViewPager viewPager) {
        bindViewPager(viewPager);
        return this;
    }

    public ZenvelixTabComponent bindViewPager(ViewPager viewPager) {
        // Binding rebuilds the tabs, so colors are re-applied right after to reach the new tab
        // holders.
        tabLayout.setViewPager(viewPager);
        setContentAlpha(getProgress());
        return this;
    }

    @Override
    public void setContentAlpha(float progress) {
        super.setContentAlpha(progress);
        // Progress and visibility reach each themed tab holder through the layout.
        tabLayout.onRangeChange(progress, isVisible());
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // isVisible() picks the blend direction in resolveColor, so colors are recomputed whenever
        // visibility changes.
        setContentAlpha(getProgress());
    }

    @Override
    public void apply(IZenvelixTheme themeData) {
        int themeTextColor = DEFAULT_COLOR;
        boolean bold = false;
        // The theme is used only if it is active with a non-empty id; the id string itself is
        // parsed as the color, and isVisible() supplies the bold flag.
        if (themeData != null && themeData.isActive() && !TextUtils.isEmpty(themeData.getId())) {
            try {
                themeTextColor = Color.parseColor(themeData.getId());
                bold = themeData.isVisible();
            } catch (Throwable e) {
                // On a parse failure neither local is updated, so the default color and regular
                // weight are stored.
                UniApi.getLogger().error(TAG, e);
            }
        }
        this.themeTextColor = themeTextColor;
        themeTextBold = bold;
        setContentAlpha(getProgress());
    }

    /**
     * AutoService generates the META-INF/services entry, so ServiceLoader can find this builder
     * under IZenvelixTabComponent.Builder.
     */
    @AutoService(IZenvelixTabComponent.Builder.class)
    public static class ZenvelixTabComponentBuilder implements IZenvelixTabComponent.Builder {

        @Override
        public IZenvelixTabComponent create(Context context) {
            return new ZenvelixTabComponent(context);
        }
    }

}
