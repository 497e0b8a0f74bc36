/*
 * Provides the title-bar "more" button: an icon-font component whose glyph is set by setNavBtn,
 * which opens a NavigationPopup menu on click and shows a red point when the badge service reports
 * items under "Titlebar_*". The menu's default entries come from a JSON array of pageTitle,
 * pageUrl, spmName, iconUrl and isHide fields, read from the config center with menuConfigJson as
 * the fallback. Clicking a visible entry records a button event named with its spmName and opens
 * its pageUrl. A listener registered in the constructor and removed in onDestroy handles badge
 * updates, toggling the button's badge and the red-point flag of the popup's second default item.
 * Callers can add extra items, set an item listener, and show or hide the popup.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupBean;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ZenvelixMoreComponent extends ZenvelixIconFontComponent {

    private NavigationPopup popup;
    private BadgeListener badgeListener;
    /**
     * Read while the popup items are built in the constructor, before the badge listener exists,
     * so the initial items start without a message red point; later changes arrive through
     * updateBadge.
     */
    private boolean hasBadge;
    private int viewWidth2 = 0;
    private int viewHeight2 = 0;
    /** 默认菜单配置，远程配置缺失时使用 */
    private String menuConfigJson = "[{\"pageTitle\":\"我的收藏\",\"pageUrl\":\"https://market.shop.example/app/trip/rx-pocket/pages/index?titleBarHidden=2&disableNav=YES&hasback=1\",\"spmName\":\"title_bar_menu_koudai\",\"iconUrl\":\"https://img.cdn.example/imgextra/i2/O1CN01OlJ8Ct1Fvwitwf7eG_!!6000000000550-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"消息\",\"pageUrl\":\"trip_message_center_home\",\"spmName\":\"title_bar_menu_message\",\"iconUrl\":\"https://img.cdn.example/imgextra/i1/O1CN01asfHKg1dXiUlX02Ff_!!6000000003746-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"首页\",\"pageUrl\":\"home_main\",\"spmName\":\"title_bar_menu_home\",\"iconUrl\":\"https://img.cdn.example/imgextra/i1/O1CN01cKtWlR1SqWzfL0Uwx_!!6000000002298-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"联系云途\",\"pageUrl\":\"https://market.shop.example/app/trip/rx-service-center/pages/home\",\"spmName\":\"title_bar_menu_kefu\",\"iconUrl\":\"https://img.cdn.example/imgextra/i2/O1CN01tiVxu21FJ10PysA7x_!!6000000000465-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"浏览历史\",\"pageUrl\":\"https://market.shop.example/app/trip/rx-search-additional/pages/footprint?titleBarHidden=1&disableNav=YES&titleVisible=false\",\"spmName\":\"title_bar_menu_history\",\"iconUrl\":\"https://img.cdn.example/imgextra/i2/O1CN01TStglJ233C6wAmMv8_!!6000000007199-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"我要反馈\",\"pageUrl\":\"https://h5.shop.example/trip/suggest-feedback/home/index.html\",\"spmName\":\"title_bar_menu_feedback\",\"iconUrl\":\"https://img.cdn.example/imgextra/i2/O1CN01iqyKTd1wqvoO66Ljg_!!6000000006360-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"我的云途\",\"pageUrl\":\"usercenter_home\",\"spmName\":\"title_bar_menu_my\",\"iconUrl\":\"https://img.cdn.example/imgextra/i2/O1CN01VyAt3e1lLp8cYRVIr_!!6000000004803-2-tps-72-72.png\",\"isHide\":false}]";

    public ZenvelixMoreComponent(Context context) {
        super(context);
        setNavBtn();
        // Builds the popup before registering for badges, so updateBadge finds it when the first
        // callback arrives.
        initPopup();
        registerBadgeListener();
        setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                // v is the clicked frame layout, which serves as the popup's anchor.
                popup.show(v);
            }
        });
        initDimens();
    }

    private void initDimens() {
        viewWidth2 = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        viewHeight2 = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    private void initPopup() {
        popup = new NavigationPopup(mContext, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        List<NavigationPopupBean> configInfo =
                JSON.parseArray(UniApi.getConfigCenter().getString("zenvelix_titlebar_config", "morePop", menuConfigJson), NavigationPopupBean.class);
        for (int i = 0; i < configInfo.size(); i++) {
            NavigationPopupBean bean = configInfo.get(i);
            // Null entries and entries flagged isHide are left out of the menu.
            if (bean == null || bean.isHide) {
                continue;
            }
            // Only the entry whose spmName is "title_bar_menu_message" can start with a red point.
            boolean showMsgPoint = TextUtils.equals("title_bar_menu_message", bean.spmName) ? hasBadge : false;
            popup.addDefaultAction(new NavigationPopupItem(bean.pageTitle, bean.iconUrl, showMsgPoint, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name joins the button event type and the entry's spmName with a
                    // hyphen.
                    UniApi.getUserTracker().trackEvent(null, null, CT.Button.toString() + "-" + bean.spmName, null);//透传spmName
                    Bundle bundle = new Bundle();
                    // The default config holds both web addresses and page names as pageUrl; each
                    // is passed to gotoPage unchanged, with an empty Bundle.
                    NavHelper.gotoPage(mContext, bean.pageUrl, bundle, null);
                }
            }));
        }
    }
    /**
     * A positive count shows the number-less red point; a null item, or a count of zero or less,
     * hides the badge. The flag on the popup item at index 1 is set only when there are at least
     * two default actions.
     */
    private void updateBadge(NodeItem item) {
        if (item != null && item.getCount() > 0) {
            hasBadge = true;
            showRedPointWithoutNum();
        } else {
            hasBadge = false;
            mBadgeView.setVisibility(View.GONE);
        }
        if (popup != null && popup.getDefaultActionItems() != null && popup.getDefaultActionItems().size() > 1) {
            popup.getDefaultAction(1).isShowRedPoint = hasBadge;  //消息点显示
        }
    }

    private void registerBadgeListener() {
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String s, NodeItem nodeItem) {
                updateBadge(nodeItem);
            }
        };
        // isInEditMode is true in layout previews, where the badge service is not contacted.
        if (!getView().isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            // Querying right after registering lets the listener receive the current state instead
            // of waiting for the next change.
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }

    }

    public ZenvelixMoreComponent addItem(NavigationPopupItem navigationPopupItem) {
        popup.addAction(navigationPopupItem);
        return this;
    }

    public ZenvelixMoreComponent addItemList(List<NavigationPopupItem> list) {
        popup.addActionList(list);
        return this;
    }

    @Override
    public int getViewHeight() {
        return viewHeight2;
    }

    @Override
    public int getViewWidth() {
        return viewWidth2;
    }

    public ZenvelixMoreComponent hidePopup() {
        PopupWindow window = popup;
        if (window != null && window.isShowing()) {
            popup.dismiss();
        }
        return this;
    }

    @Override public void onDestroy() {
        // Uses the same key and listener instance as registration, so the badge service stops
        // calling back into this component.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
        super.onDestroy();
    }

    public ZenvelixMoreComponent setItemOnClickListener(NavigationPopup.OnItemOnClickListener listener) {
        popup.setItemOnClickListener(listener);
        return this;
    }

    public ZenvelixMoreComponent showPopup() {
        // Shows the popup only when it is not already showing and the anchor is attached to a
        // window (non-null token); otherwise this does nothing.
        if (getView() != null && popup != null && !popup.isShowing() && getView().getWindowToken() != null) {
            popup.show(getView());
        }
        return this;
    }
}
