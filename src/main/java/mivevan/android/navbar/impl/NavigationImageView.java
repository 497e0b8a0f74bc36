/*
 * A title-bar menu button: it inflates an icon with a red point, and a click opens a
 * NavigationPopup below it. Each default popup entry logs a click event and then navigates through
 * ZenvelixNavigator. A badge listener on the title-bar badge node shows or hides the red point and
 * mirrors that state on the message entry. Built from XML, the attribute constructor runs init,
 * then onFinishInflate builds the popup and registers the listener. Built from code, the
 * one-argument constructor builds the popup and onAttachedToWindow registers. onDetachedFromWindow
 * unregisters, and the next attach registers again.
 */
package mivevan.android.navbar.impl;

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

import mivevan.android.appcompat.utils.UiUtils;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.R;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class NavigationImageView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Last badge state seen by updateBadge; it also seeds the message entry's badge flag, which is
     * still false when the popup is built.
     */
    private boolean hasMessage;
    private View contentView;
    private NavigationPopup popup;
    private ImageView redPointImage;
    private OnItemOnClickListener itemClickListener;
    private IconFontTextView iconView;
    /**
     * Current transparent state, which lets enableTransparent skip calls that repeat the same
     * value.
     */
    private boolean transparent = false;
    /**
     * Resolved from GetIt while the view is being constructed, before init runs.
     */
    private ZenvelixNavigator navigator = GetIt.getInstance(ZenvelixNavigator.class);

    /**
     * Non-null only between registration and detach; onAttachedToWindow uses null to decide
     * whether to register.
     */
    private BadgeListener badgeListener;

    public NavigationImageView(Context context) {
        super(context);
        // init must run first, because it sets the context field that initPopupItems reads for
        // resources and navigation.
        init();
        initPopupItems();
    }

    public NavigationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Builds only the views; the popup and badge registration follow in onFinishInflate.
        init();
    }

    /**
     * Runs from onFinishInflate, or from the constructor for a view built in code. The popup takes
     * itemClickListener at this point; a listener set later is passed on by setItemOnClickListener.
     * The message item is added first, and updateBadge relies on that index.
     */
    private void initPopupItems() {
        popup = new NavigationPopup(context, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Passes the listener stored so far, which is null unless setItemOnClickListener was
        // already called.
        popup.setOnItemClickListener(itemClickListener);
        // Each entry logs a click under its own tracking name before navigating; only the message
        // entry also carries a badge flag.
        popup.addItem(new NavigationPopupItem("消息", context.getResources().getString(R.string.navbar_popup_message), hasMessage, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_message", null);
                navigator.gotoPage(context, "trip_message_center_home", null);

            }
        }));
        popup.addItem(new NavigationPopupItem("首页", context.getResources().getString(R.string.navbar_popup_home), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_home", null);
                Bundle bundle = new Bundle();
                // The home and mine entries pass an empty Bundle, and the others pass null.
                navigator.gotoPage(context, "home_main", bundle);
            }
        }));
        popup.addItem(new NavigationPopupItem("联系途达", context.getResources().getString(R.string.navbar_popup_service), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_service", null);
                // The service entry opens its web address with openPageDefault, while the feedback
                // entry hands its address to gotoPage like the named pages.
                navigator.openPageDefault(context, "https://market.m.shop.example/markets/h5/appsc_bar_andriod?wh_ttid=phone", null);
            }
        }));
        popup.addItem(new NavigationPopupItem("我要反馈", context.getResources().getString(R.string.navbar_popup_feedback), new OnClickListener() {
            @Override
            public void onClick(View view) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_feedback", null);
                navigator.gotoPage(context, "https://h5.m.shop.example/trip/suggest-feedback/home/index.html", null);
            }
        }));
        popup.addItem(new NavigationPopupItem("我的途达", context.getResources().getString(R.string.navbar_popup_mine), new OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_my", null);
                Bundle bundle = new Bundle();
                navigator.gotoPage(context, "usercenter_home", bundle);
            }
        }));
    }

    private void updateBadge(NodeItem item) {
        // A count above zero, for example 3, shows the red point; a null item or a count of 0 or
        // less hides it.
        if (item != null && item.getCount() > 0) {
            hasMessage = true;
            redPointImage.setVisibility(VISIBLE);
        } else {
            hasMessage = false;
            redPointImage.setVisibility(GONE);
        }
        // Guarded so a callback arriving before the popup exists or has items still updates the
        // red point.
        if (popup != null && popup.getAddedItems() != null && popup.getAddedItems().size() > 0) {
            popup.getItemAt(0).showBadge = hasMessage;
        }
    }

    private void registerBadgeListener() {
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String nodeId, NodeItem nodeItem) {
                updateBadge(nodeItem);
            }
        };

        // In layout-editor preview the listener object is created, but nothing is registered or
        // queried.
        if (!isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
    }


    public void addDefaultItem(NavigationPopupItem item) {
        if (popup != null) {
            // Appends through the popup's addItem and does nothing before the popup exists, unlike
            // addItem below, which goes to setSingleItem.
            popup.addItem(item);
        }
    }

    /**
     * Both this and addItemList need the popup, which onFinishInflate or the one-argument
     * constructor creates.
     */
    public void addItem(NavigationPopupItem item) {
        popup.setSingleItem(item);
    }

    public void addItemList(List<NavigationPopupItem> mList) {
        popup.setItems(mList);
    }

    public void enableTransparent(boolean transparent) {
        // A repeated value returns at once, so the layout changes below run once per switch to
        // true.
        if (this.transparent == transparent) {
            return;
        }

        this.transparent = transparent;
        if (transparent) {
            setBackgroundResource(R.drawable.navbar_more_transparent_bg);
            // The button's own params, when present, are changed in place to 30dp square with a
            // 12dp right margin.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            if (params != null) {
                params.rightMargin = UiUtils.dip2px(getContext(), 12);
                params.height = UiUtils.dip2px(getContext(), 30);
                params.width = UiUtils.dip2px(getContext(), 30);
            }

            // The container's params are cast to both MarginLayoutParams and
            // LinearLayout.LayoutParams, so when present it has to sit in a LinearLayout.
            View iconContainerView = findViewById(R.id.navigation_icon_container);
            if (iconContainerView != null) {
                ((ViewGroup.MarginLayoutParams) iconContainerView.getLayoutParams()).rightMargin = 0;
                ((LinearLayout.LayoutParams) iconContainerView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            }

            if (iconView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                if (lp != null) {
                    // Passing 0 clears the LEFT_OF and ALIGN_PARENT_RIGHT rules, leaving only
                    // horizontal centring.
                    lp.addRule(RelativeLayout.LEFT_OF, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }

        } else {
            // Turning transparency off only clears the background; the size, margin and rule
            // changes made above remain.
            setBackgroundResource(0);
        }
    }


    public ImageView getRedPointImage() {
        return redPointImage;
    }

    public void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void init() {
        context = getContext();
        // Inflated without a parent, then added with a fixed 36dp width and the full height.
        contentView = View.inflate(context, R.layout.navbar_navigation_image_view, null);
        LayoutParams params = new LayoutParams(UiUtils.dip2px(context, 36), LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(contentView, params);

        iconView = (IconFontTextView) contentView.findViewById(R.id.navigation_icon);
        redPointImage = (ImageView) contentView.findViewById(R.id.navigation_red_point);
        setGravity(Gravity.CENTER_VERTICAL);
        // The whole view, not just the icon, is the click target that opens the popup.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Requires the popup built in onFinishInflate or the one-argument constructor.
        popup.showBelow(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration made in onFinishInflate or onAttachedToWindow.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
        // Clearing the field is what lets onAttachedToWindow register a fresh listener on the next
        // attach.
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
        // The popup is built before the listener is registered, so an early badge callback already
        // finds the popup to update.
        initPopupItems();
        registerBadgeListener();
    }

    public void setIconColor(String color) {
        // Color.parseColor accepts strings such as #FF5000 and throws IllegalArgumentException for
        // one it cannot parse.
        iconView.setTextColor(Color.parseColor(color));
    }

    public void setItemOnClickListener(OnItemOnClickListener itemClickListener) {
        // Stored so a popup built later picks it up, and passed on at once when the popup already
        // exists.
        this.itemClickListener = itemClickListener;
        if (popup != null) {
            popup.setOnItemClickListener(itemClickListener);
        }
    }

    public void showPopup(View anckerView) {
        // A null anchor is ignored, and a popup that is missing or already showing is not shown
        // again.
        if (anckerView == null) {
            return;
        }
        if (popup != null && !popup.isShowing()) {
            // only show while the anchor is attached to a window
            if (anckerView.getWindowToken() != null) {
                popup.showBelow(anckerView);
            }
        }
    }
}
