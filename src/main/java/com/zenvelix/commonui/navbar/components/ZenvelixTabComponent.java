/*
 * Puts a tab layout in the nav bar's center and recolors its tab text and indicator as the scroll
 * offset changes. The color setters, setViewPager, setIndicatorHeight, setEnableForceWhiteText and
 * updateTheme each store their input and then replay the last offset. That replay runs
 * onRangeChange, which sets the alpha, recolors through onColorChange and passes the offset on to
 * the tab layout. A parsed theme text color takes precedence over both the tab color and the
 * indicator color.
 */
package com.zenvelix.commonui.navbar.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.tablayout.ZenvelixTabLayout;
import com.zenvelix.commonui.tablayout.ZenvelixTabThemeLayout;
import com.zenvelix.commonui.tablayout.impl.ITabClickListener;
import com.zenvelix.commonui.tablayout.indicators.AnimatedIndicatorInterface;
import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTabComponent extends BaseCenterComponent {
    private static final String TAG = ZenvelixTabComponent.class.getSimpleName();
    private static final @ColorInt
    int defaultTabColor = StyleColors.DEFAULT_COLOR;

    /**
     * Stays at defaultTabColor unless updateTheme parses a theme text color. Any other value
     * replaces both tabColor and indicatorColor inside resolveColor.
     */
    private @ColorInt
    int themeTextColor = defaultTabColor;
    private boolean useWhiteIcon = false;

    protected final Context mContext;
    private ZenvelixTabThemeLayout tabLayout;
    private @ColorInt
    int tabColor = defaultTabColor, indicatorColor = defaultTabColor;

    public ZenvelixTabComponent(Context context) {
        mContext = context;
        tabLayout = new ZenvelixTabThemeLayout(context);
        tabLayout.setTabMode(1);
    }

    /**
     * Uses the theme color when one is set, otherwise the given color. Unless that color is -1, it
     * is passed with -1 and a factor to ColorUtil.getColor. The factor is the offset, or 1 minus
     * the offset when force-white text is on. Example: with force-white on, an offset of 0.3 gives
     * a factor of 0.7.
     */
    private int resolveColor(@ColorInt int color, float curOffset) {
        int colorUsed = themeTextColor == defaultTabColor ? color : themeTextColor;
        if (colorUsed != -1) {//白色
            float standardOffset = isEnableForceWhiteText() ? 1 - curOffset : curOffset;//强制使用白色文字之后，根据当前的进度来计算显示的颜色
            //先拿到基于进度处理之后的颜色
            colorUsed = ColorUtil.getColor(colorUsed, -1, standardOffset);
        }
        return colorUsed;
    }

    protected final void onColorChange(float offset) {
        this.tabLayout.setTabThemeData(resolveColor(tabColor, offset), useWhiteIcon);
        this.tabLayout.setSelectedTabIndicatorColor(resolveColor(indicatorColor, offset));
    }

    /**
     * The base call sets alpha and recolors first. The tab layout then reacts to the same offset
     * and the force-white flag.
     */
    public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        this.tabLayout.onRangeChange(curOffset, isEnableForceWhiteText());
    }

    public ZenvelixTabComponent setAnimatedIndicator(AnimatedIndicatorInterface animation) {
        this.tabLayout.setAnimatedIndicator(animation);
        return this;
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        // Replays the offset because resolveColor reads this flag when it picks the blend factor.
        this.onRangeChange(getCurOffset());
    }

    public ZenvelixTabComponent setIndicatorColor(@ColorInt int color) {
        this.indicatorColor = color;
        this.onRangeChange(getCurOffset());
        return this;
    }

    public ZenvelixTabComponent setIndicatorHeight(int indicatorHeight) {
        tabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        this.onRangeChange(getCurOffset());
        return this;
    }

    public ZenvelixTabComponent setTabClickListener(ITabClickListener tabClickListener) {
        tabLayout.setTabClickListener(tabClickListener);
        return this;
    }

    public ZenvelixTabComponent setTabColor(@ColorInt int color) {
        this.tabColor = color;
        this.onRangeChange(getCurOffset());
        return this;
    }

    public ZenvelixTabComponent setViewPager(ViewPager viewPager) {
        this.tabLayout.setViewPager(viewPager);
        this.onRangeChange(this.getCurOffset());
        return this;
    }

    /**
     * Falls back to defaultTabColor and false for white icons when the theme is null, has no net
     * theme, or has an empty text color. It also falls back when parsing throws, and logs the
     * error. Because the fields are always overwritten, an unusable theme clears any theme color
     * set earlier.
     */
    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        int parsedThemeColor = defaultTabColor;
        boolean validTheme = theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor());
        boolean notUseWhiteIcon = false;
        if (validTheme) {
            try {
                parsedThemeColor = Color.parseColor(theme.getTextColor());
                notUseWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable tr) {
                UniApi.getLogger().error(TAG, tr);
            }
        }
        this.themeTextColor = parsedThemeColor;
        this.useWhiteIcon = notUseWhiteIcon;
        this.onRangeChange(getCurOffset());
    }

    /**
     * Narrows the return type to ZenvelixTabLayout, so callers get the tab layout without a cast.
     */
    public ZenvelixTabLayout getView() {
        return tabLayout;
    }
}
