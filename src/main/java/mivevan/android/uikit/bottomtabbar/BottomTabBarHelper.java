/*
 * Copies a BottomTabBarItem's configuration onto a BottomTabBarTab. It binds labels, colours,
 * icons and icon URLs first, then the badge, the custom icon and the Lottie path, and finally asks
 * the tab to initialise its layout. Badge and custom-icon binding switch the visibility of the
 * tab's badge, custom icon and regular icon views. A rebind with a null badge or icon config
 * therefore hides the one shown before.
 */
package mivevan.android.uikit.bottomtabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;

/**
 * 将BottomTabBarItem的数据绑定到BottomTabBarTab
 */
public class BottomTabBarHelper {

    /**
     * 创建badge样式
     */
    public static GradientDrawable createBadgeDrawable(final BadgePointItem badgePointItem, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Builds a filled rectangle whose corner radius is the tabBarHeight dimension as a pixel
        // size.
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.tabBarHeight));
        int pointColor = badgePointItem.getPointColor(context);
        drawable.setColor(pointColor);
        // The stroke width and color come from the item's border.
        drawable.setStroke(badgePointItem.getBorderWidth(), badgePointItem.getBorderColor(context));
        return drawable;
    }

    public static void bindTab(final BottomTabBarItem item, BottomTabBarTab tab) {
        // Does nothing if either the item or the tab is null.
        if (tab == null || item == null) {
            return;
        }
        // Every item value is resolved against the tab's own context. tab.initialise runs last, so
        // the layout sees all bound values and visibilities.
        Context ctx = tab.getContext();

        //1. bind text
        tab.setNormalLabel(item.getNormalLabel(ctx));
        tab.setSelectedLabel(item.getSelectedLabel(ctx));
        //2. bind color & bg
        tab.setItemBackgroundColor(item.getItemBackgroundColor(ctx));
        tab.setSelectedColor(item.getSelectedColor(ctx));
        tab.setNormalColor(item.getNormalColor(ctx));

        //3. bind icon
        tab.setSelectedIcon(item.getSelectedIcon(ctx));
        tab.setSelectedIconUrl(item.getSelectedIconUrl());
        tab.setNormalIcon(item.getNormalIcon(ctx));
        tab.setNormalIconUrl(item.getNormalIconUrl());

        //4. bind badge & custom icon
        bindBadge(item.getBadgePointItem(),tab);
        bindCustomIcon(item.getConfigIconItem(),tab);

        //5. bind lottie
        bindLottie(item, tab);

        //6. render layout
        tab.initialise();
    }

    /**
     * 绑定Badge
     */
    public static void bindBadge(BadgePointItem badgePointItem, BottomTabBarTab tab) {
        if (badgePointItem == null) {
            // Without a badge config the badge view is hidden and the tab's badge component is
            // left unchanged.
            tab.mBadgePointView.setVisibility(View.GONE);
            return;
        }
        //构造Badge样式
        Context ctx = tab.getContext();
        GradientDrawable drawable = BottomTabBarHelper.createBadgeDrawable(badgePointItem,ctx);
        // The badge view is made visible before the type switch. The TEXT, NUM and default
        // branches hide it again when there is nothing to show.
        tab.mBadgePointView.setBackgroundDrawable(drawable);
        badgePointItem.bind(tab.mBadgePointView);
        //绑定view和配置
        tab.mBadgePointView.setVisibility(View.VISIBLE);
        tab.setBadgePointComponent(badgePointItem);
        //设置点的类型、大小、颜色文字等
        switch (badgePointItem.getPointType()) {
            case POINT:
                // A POINT badge is a fixed 9 by 9 dot with its text cleared. TEXT and NUM wrap
                // their text and differ only in the first margin value, 28 versus 32.
                tab.setPointMargin(34, 11);
                tab.setPointSize(9, 9);
                tab.mBadgePointView.setText("");
                break;
            case TEXT:
                // Empty or null text hides a TEXT badge instead of drawing an empty one.
                if (!TextUtils.isEmpty(badgePointItem.getText())) {
                    tab.setPointMargin(28, 7);
                    tab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The text color comes from getTextColor.
                    tab.mBadgePointView.setTextColor(badgePointItem.getTextColor(ctx));
                    tab.mBadgePointView.setText(badgePointItem.getText());
                } else {
                    tab.mBadgePointView.setVisibility(View.GONE);
                }
                break;
            case NUM:
                if (!TextUtils.isEmpty(badgePointItem.getText())) {
                    tab.setPointMargin(32, 7);
                    tab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tab.mBadgePointView.setTextColor(badgePointItem.getTextColor(ctx));
                    tab.mBadgePointView.setText(badgePointItem.getText());
                } else {
                    tab.mBadgePointView.setVisibility(View.GONE);
                }
                break;
            default:
                tab.mBadgePointView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定自定义Icon
     */
    public static void bindCustomIcon(ConfigIconItem configIconItem, BottomTabBarTab tab) {
        // A missing config, or one with no icons, falls back to the regular icon view. In either
        // branch exactly one of the two icon views stays visible.
        if(configIconItem == null || !configIconItem.hasIcons()){
            tab.mCustomIconView.setVisibility(View.GONE);
            tab.mIconView.setVisibility(View.VISIBLE);
            return;
        }
        //绑定view和config
        tab.mCustomIconView.setVisibility(View.VISIBLE);
        tab.mIconView.setVisibility(View.GONE);
        configIconItem.bind(tab.mCustomIconView);
        // The config is bound to the view and registered on the tab before its icon state is
        // applied.
        tab.setIconComponent(configIconItem);
        //初始化图片状态
        configIconItem.applyStateIcon();
    }

    /**
     * 绑定Lottie
     */
    public static void bindLottie(BottomTabBarItem item, BottomTabBarTab tab) {
        //不启动动画、动画路径为空时，不走 动画初始化
        if(item.isLottieDisabled() || TextUtils.isEmpty(item.getLottiePath()) ){
            // A disabled flag and an empty path both reach the tab as null, so the tab gets a
            // single "no animation" value.
            tab.setLottiePath(null);
        }else {
            tab.setLottiePath(item.getLottiePath());
        }
    }
}
