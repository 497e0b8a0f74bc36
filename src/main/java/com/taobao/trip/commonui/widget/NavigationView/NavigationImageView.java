/*
 * Turns an inflated red-dot layout into a title-bar button that opens a NavigationPopup of five
 * default entries, each of which logs a click through the user tracker and then navigates. A badge
 * listener keeps the button's red dot and the first popup entry's red-dot flag in step with the
 * count for "Titlebar_*". The listener lives only while the view is attached: it is dropped on
 * detach and made again on the next attach, provided the popup already exists. Listeners for item
 * clicks are kept on this view as well as in the popup, so they survive the popup being created
 * late.
 */
package com.taobao.trip.commonui.widget.NavigationView;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * Title bar button that opens a NavigationPopup and shows a red dot while the badge count under
 * "Titlebar_*" is positive. The popup is created in onFinishInflate when the view is inflated from
 * XML, and in the constructor when it is built in code.
 */
public class NavigationImageView extends RelativeLayout implements View.OnClickListener {
    /**
     * Icon glyph inside the inflated red-dot layout; setIconColor and enableTransparent act on it.
     */
    private IconFontTextView iconView;
    private NavigationPopup popup;
    /**
     * Child inflated in init that holds both the icon and the red dot; it is added 36dp wide and
     * as tall as this view.
     */
    private View redPointLayout;
    private ImageView redPointImage;
    /**
     * Non-null only while registered with BadgeManager; onAttachedToWindow uses null to decide
     * whether to register again.
     */
    private BadgeListener badgeListener;
    /**
     * Set in init, which each constructor runs before addDefaultItems can be called, so the
     * resources and click handlers always see a context.
     */
    private Context context;
    /**
     * Last badge state; it also seeds the message entry's red-dot flag, which is false at that
     * point on both construction paths because the listener is registered only after the popup is
     * built.
     */
    private boolean hasBadge;
    /**
     * Current enableTransparent state; compared first so a repeated call changes nothing.
     */
    private boolean transparent = false;
    /**
     * Kept so addDefaultItems can hand it to a popup made after setItemOnClickListener was called.
     */
    private NavigationPopup.OnItemOnClickListener itemClickListener;

    public NavigationImageView(Context context) {
        super(context);
        // init must run first because addDefaultItems reads context; no badge listener is
        // registered here, so onAttachedToWindow does it because popup is now non-null.
        init();
        addDefaultItems();
    }

    public NavigationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the red-dot layout is built here; popup stays null until onFinishInflate.
        init();
    }

    /**
     * The message item must stay first, because updateBadge mirrors the red dot onto default item
     * 0. The item listener is copied into the popup here; a listener set later is passed on by
     * setItemOnClickListener.
     */
    private void addDefaultItems() {
        popup = new NavigationPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setItemOnClickListener(itemClickListener);
        // Built with hasBadge as its red-dot flag; updateBadge later rewrites isShowRedPoint on
        // this same object.
        popup.addDefaultAction(new NavigationPopupItem("消息",
                context.getResources().getString(R.string.icon_xiaoxi),
                hasBadge, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler logs a button click with its own label suffix before navigating.
                UniApi.getUserTracker().trackClick(null, null, CT.Button.toString() + "-title_bar_menu_message", null);
                NavHelper.gotoPage(context, "trip_message_center_home", null);
            }
        }));
        popup.addDefaultAction(new NavigationPopupItem("首页",
                context.getResources().getString(R.string.icon_shouye),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UniApi.getUserTracker().trackClick(null, null, CT.Button.toString() + "-title_bar_menu_home", null);
                        Bundle bundle = new Bundle();
                        NavHelper.gotoPage(context, "home_main", bundle);
                    }
                }
        ));
        popup.addDefaultAction(new NavigationPopupItem("联系示例",
                context.getResources().getString(R.string.icon_kefu),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UniApi.getUserTracker().trackClick(null, null, CT.Button.toString() + "-title_bar_menu_service", null);
                        // This entry opens its address through openPage, while the others go
                        // through gotoPage.
                        NavHelper.openPage(context,
                                "https://service.example/service-center/home", null);
                    }
                }
        ));
        popup.addDefaultAction(new NavigationPopupItem("我要反馈",
                context.getResources().getString(R.string.icon_yijianfankui),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UniApi.getUserTracker().trackClick(null, null, CT.Button.toString() + "-title_bar_menu_feedback", null);
                        NavHelper.gotoPage(context,
                                "https://feedback.example/home/index.html", null);
                    }
                }
        ));
        popup.addDefaultAction(new NavigationPopupItem("我的示例",
                context.getResources().getString(R.string.icon_wode),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UniApi.getUserTracker().trackClick(null, null, CT.Button.toString() + "-title_bar_menu_my", null);
                        Bundle bundle = new Bundle();
                        NavHelper.gotoPage(context, "usercenter_home", bundle);

                    }
                }
        ));
    }

    /**
     * A null node or a count of zero or less hides the dot, e.g. count 3 shows it and count 0
     * hides it. The popup only gets its item flag changed, so the list shows the new state when
     * the adapter next binds that row.
     */
    private void updateBadge(NodeItem item) {
        if (item != null && item.getCount() > 0) {
            hasBadge =  true;
            redPointImage.setVisibility(VISIBLE);
        } else {
            hasBadge =  false;
            redPointImage.setVisibility(GONE);
        }
        // getDefaultAction(0) returns null on an empty list, so the size check keeps the
        // assignment from failing.
        if(popup != null && popup.getDefaultActionItems()!= null && popup.getDefaultActionItems().size() > 0) {
            popup.getDefaultAction(0).isShowRedPoint = hasBadge;
        }
    }

    private void registerBadgeListener() {
        // The callback ignores the node key and passes the node straight to updateBadge.
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String s, NodeItem nodeItem) {
                updateBadge(nodeItem);
            }
        };
        // isInEditMode is true in layout-editor previews, where registration and the query are
        // skipped.
        if (!isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            // The query follows registration, so any result it delivers reaches the listener just
            // added.
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
    }

    /**
     * Appended after the five built-in entries; ignored while the popup does not exist yet.
     */
    public void addDefaultItem(NavigationPopupItem item) {
        if (popup != null) {
            popup.addDefaultAction(item);
        }
    }

    /**
     * Goes to the popup's extra list, which addAction empties first, so each call replaces the
     * previous extra entry; there is no null check, so an inflated view needs onFinishInflate to
     * have run.
     */
    public void addItem(NavigationPopupItem item) {
        popup.addAction(item);
    }

    /**
     * Replaces the extra entries with this list; a null or empty list keeps the current ones.
     */
    public void addItemList(List<NavigationPopupItem> items) {
        popup.addActionList(items);
    }

    /**
     * Switching on gives a 30dp circle with a 12dp right margin and centers the icon; switching
     * off only clears the background, leaving the sizes, margins and rules set earlier.
     */
    public void enableTransparent(boolean enable) {
        if (transparent == enable) {
            return;
        }

        transparent = enable;
        if (transparent) {
            setBackgroundResource(R.drawable.titlebar_circle_bg);
            // The cast needs the parent to give margin-capable params; with no parent yet they are
            // null and size and margin are skipped.
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            if (lp != null) {
                lp.rightMargin = Utils.dip2px(getContext(), 12f);
                lp.height = Utils.dip2px(getContext(), 30f);
                lp.width = Utils.dip2px(getContext(), 30f);
            }

            // layout_icon is only looked up, and its params are also cast to
            // LinearLayout.LayoutParams, so its parent must be a LinearLayout.
            View layoutIcon = findViewById(R.id.layout_icon);
            if(layoutIcon != null){
                ((MarginLayoutParams)layoutIcon.getLayoutParams()).rightMargin = 0;
                ((LinearLayout.LayoutParams)layoutIcon.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            }

            if (iconView != null) {
                LayoutParams params = (LayoutParams) iconView.getLayoutParams();
                if (params != null) {
                    // Passing 0 as the anchor removes LEFT_OF and ALIGN_PARENT_RIGHT, which would
                    // otherwise pull the icon away from the horizontal center.
                    params.addRule(RelativeLayout.LEFT_OF, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }
        } else {
            setBackgroundResource(0);
        }
    }

    public ImageView getRedPointImage() {
        return redPointImage;
    }

    /**
     * Dismisses only a popup that is currently showing.
     */
    public void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void init() {
        context = getContext();
        // Inflated without a parent and added below with explicit params, so the layout root's own
        // params are not used.
        redPointLayout = RelativeLayout.inflate(context, R.layout.navigation_redpoint, null);
        // 36dp wide and as tall as this view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dip2px(context, 36f), ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(redPointLayout, params);
        iconView = (IconFontTextView) redPointLayout.findViewById(R.id.iconfont_icon);
        redPointImage = (ImageView) redPointLayout.findViewById(R.id.image_redpoint);

        setGravity(Gravity.CENTER_VERTICAL);
        // The whole view is the click target; onClick anchors the popup to this view.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Unlike showPopup, there is no check for a null popup, a showing popup or a window token;
        // popup.show positions the window from this view's screen location.
        popup.show(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field lets onAttachedToWindow register a fresh listener on the next attach.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
        badgeListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, and first here for a view built in code.
        if (badgeListener == null && popup != null) {
            registerBadgeListener();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Popup first, then the listener, so updateBadge finds default item 0; badgeListener is
        // then non-null, so the following attach does not register twice.
        addDefaultItems();
        registerBadgeListener();
    }

    public void setIconColor(String iconColor){
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, e.g. "red"
        // or "#FF0000" work but "#12" does not.
        iconView.setTextColor(Color.parseColor(iconColor));
    }


    public void setItemOnClickListener(NavigationPopup.OnItemOnClickListener listener) {
        // Stored as well as forwarded, so a popup created later in onFinishInflate still receives
        // it.
        this.itemClickListener = listener;
        if (popup != null) {
            popup.setItemOnClickListener(listener);
        }
    }

    public void showPopup(View view) {
        // showAtLocation needs the anchor attached to a window, so a null window token skips the
        // call; a popup already showing is left as it is.
        if (view != null && popup != null && !popup.isShowing() && view.getWindowToken() != null) {
            popup.show(view);
        }
    }

}
