/*
 * Copies a BottomTabBarItem's data onto a BottomTabBarTab. refreshTabWithData is the entry point:
 * it sets labels, colors and icons, then applies the badge, the custom business icon and the
 * Lottie setting, and ends with tab.initialise(). The other helpers write straight to the tab's
 * view fields.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;

public class BottomTabBarHelper {
    /**
     * An item with an icon shows the custom icon view in place of the standard one and gives the
     * item that view before setDrawable runs. Otherwise the standard icon comes back, which undoes
     * an earlier custom icon when a tab is refreshed.
     */
    public static void setBusinessIcon(ConfigIconItem configIconItem, BottomTabBarTab tab) {
        if (configIconItem != null && configIconItem.hasIcon()) {
            tab.mCustomIconView.setVisibility(View.VISIBLE);
            tab.mIconView.setVisibility(View.GONE);
            configIconItem.setView(tab.mCustomIconView);
            tab.setIconComponent(configIconItem);
            configIconItem.setDrawable();
        } else {
            tab.mCustomIconView.setVisibility(View.GONE);
            tab.mIconView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a rounded rectangle with its radius from badge_corner_radius and its fill and border
     * from the badge item. A new drawable is made on each call, so tabs never share one.
     */
    public static GradientDrawable getBadgeDrawable(BadgePointItem badgePointItem, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(badgePointItem.getBackgroundColor(context));
        drawable.setStroke(badgePointItem.getBorderWidth(), badgePointItem.getBorderColor(context));
        return drawable;
    }

    /**
     * A null item, an unknown type, or TEXT or NUM with empty text hides the badge. POINT shows a
     * fixed 9x9 dot with its text cleared, and TEXT and NUM wrap their text.
     */
    public static void setBadgePoint(BadgePointItem badgePointItem, BottomTabBarTab tab) {
        if (badgePointItem != null) {
            final Context context = tab.getContext();
            GradientDrawable bg = getBadgeDrawable(badgePointItem, context);
            tab.mBadgePointView.setBackgroundDrawable(bg);
            badgePointItem.setView(tab.mBadgePointView);
            tab.mBadgePointView.setVisibility(View.VISIBLE);
            tab.setBadgePointComponent(badgePointItem);
            switch (badgePointItem.getPointType()) {
                case POINT:
                    tab.setPointMargin(34, 11, true);
                    tab.setPointSize(9, 9);
                    tab.mBadgePointView.setText("");
                    break;
                case TEXT:
                    if (TextUtils.isEmpty(badgePointItem.getText())) {
                        tab.mBadgePointView.setVisibility(View.GONE);
                    } else {
                        // Text of up to three characters, such as "New", gets margins 28 and 7
                        // with the flag true. Longer text, such as "Sale!", gets 0 and 7 with the
                        // flag false.
                        if (badgePointItem.getText().length() <= 3) {
                            tab.setPointMargin(28, 7, true);
                        } else {
                            tab.setPointMargin(0, 7, false);
                        }
                        tab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tab.mBadgePointView.setTextColor(badgePointItem.getTextColor(context));
                        tab.mBadgePointView.setText(badgePointItem.getText());
                    }
                    break;
                case NUM:
                    if (TextUtils.isEmpty(badgePointItem.getText())) {
                        tab.mBadgePointView.setVisibility(View.GONE);
                    } else {
                        tab.setPointMargin(32, 7, true);
                        tab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tab.mBadgePointView.setTextColor(badgePointItem.getTextColor(context));
                        tab.mBadgePointView.setText(badgePointItem.getText());
                    }
                    break;
                default:
                    tab.mBadgePointView.setVisibility(View.GONE);
                    break;
            }
        } else {
            tab.mBadgePointView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-theme item with a local Lottie path uses that path. A theme item loads network
     * animations for both states only when needupdateloop is true. In every other case the path is
     * cleared with null.
     */
    public static void setLottiePath(BottomTabBarItem item, BottomTabBarTab tab, boolean needupdateloop) {
        if (!item.isTheme() && !TextUtils.isEmpty(item.getLottiePath())) {
            tab.setLottiePath(item.getLottiePath());
        } else {
            if (needupdateloop && item.isTheme()) {
                tab.setNetLottie(item.getSelectedLottie(), true, item.isAutoSelectLottiePlay());
                tab.setNetLottie(item.getNormalLottie(), false, item.isAutoNormalLottiePlay());
            } else {
                tab.setLottiePath(null);
            }
        }
    }

    /**
     * Passes needupdateloop as false, so a theme item has its Lottie path cleared and no network
     * animations are loaded. BottomTabBar.addTab uses this form.
     */
    public static void refreshTabWithData(BottomTabBarItem item, BottomTabBarTab tab) {
        refreshTabWithData(item, tab, false);
    }

    /**
     * @param item The {@link BottomTabBarItem} mapped to the {@link BottomTabBarTab}
     * @param tab  The {@link BottomTabBarTab}
     */
    public static void refreshTabWithData(BottomTabBarItem item, BottomTabBarTab tab, boolean needupdateloop) {
        // If either the tab or the item is null, the call does nothing.
        if (null != tab && null != item) {
            final Context context = tab.getContext();
            tab.setNormalLabel(item.getNormalTitle(context));
            tab.setSelectedLabel(item.getSelectedTitle(context));
            tab.setItemBackgroundColor(item.getmBackGroundColor(context));
            tab.setSelectedColor(item.getSelectedColor(context));
            tab.setNormalColor(item.getNormalColor(context));
            tab.setSelectedIcon(item.getSelectedIcon(context));
            tab.setSelectedTextBold(item.isSelectedTextBold());
            tab.setNormalIcon(item.getNormalIcon(context));
            setBadgePoint(item.getBadgePointItem(), tab);
            setBusinessIcon(item.getConfigIconItem(), tab);
            setLottiePath(item, tab, needupdateloop);
            // Runs last so the tab's setup sees every value set above.
            tab.initialise();
        }
    }
}
