/*
 * The navigation bar's more button: an iconfont button with the alternate glyph that opens a
 * NavigationPopup menu below itself on click. The constructor adds six fixed entries as appended
 * popup items and registers a badge listener under "Titlebar_*", except in edit mode. It then
 * installs the single-click listener; onDestroy unregisters the badge listener. Entries passed to
 * setMenuItems or addItem become the popup's primary items and appear after the fixed ones. Each
 * fixed entry records a click event with its service name, then opens a page through the
 * navigator.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.auto.service.AutoService;

import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.impl.NavigationPopup;
import mivevan.android.navbar.impl.R;
import mivevan.android.router.Anim;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ZenvelixMoreComponent extends ZenvelixIconFontComponent implements IZenvelixMoreComponent {

    private NavigationPopup popupMenu;

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private BadgeListener badgeListener;
    /**
     * Read while building the message entry and passed to it.
     */
    private boolean badgeEnabled;

    public ZenvelixMoreComponent(Context context) {
        super(context);

        useAltIcon();
        // The popup must exist before the click listener can call showBelow on it.
        buildMenuItems();
        registerBadgeListener();

        setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popupMenu.showBelow(v);
            }
        });
    }

    private void buildMenuItems() {
        // Both sizes are WRAP_CONTENT, so NavigationPopup's x calculation works with a width of
        // -2.
        popupMenu = new NavigationPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.addItem(new NavigationPopupItem("消息", context.getResources().getString(R.string.h), badgeEnabled, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuClick("title_bar_menu_message");
                UniApi.getUserTracker().trackClick(null, null, "title_bar_menu_message", null);
                UniApi.getZenvelixNavigator().openPage(context, "trip_message_center_home", null, null);
            }
        }));
        popupMenu.addItem(new NavigationPopupItem("首页", context.getResources().getString(R.string.f), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuClick("title_bar_menu_home");
                UniApi.getZenvelixNavigator().openPage(context, "home_main", new Bundle(), null);
            }
        }));
        popupMenu.addItem(new NavigationPopupItem("联系云途", context.getResources().getString(R.string.d), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuClick("title_bar_menu_service");
                UniApi.getZenvelixNavigator()
                      .openPageDefault(context, "https://market.m.travel.example/app/trip/rx-service-center/pages/home", null);
            }
        }));
        popupMenu.addItem(new NavigationPopupItem("浏览历史", context.getResources().getString(R.string.e), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuClick("title_bar_menu_history");
                UniApi.getZenvelixNavigator().openPageDefault(context, "https://h5.m.travel.example/trip/rx-search-additional/footprint/index.html?needLogin=true&_wx_tpl=https%3A%2F%2Fh5.m.travel.example%2Ftrip%2Frx-search-additional%2Ffootprint%2Findex.weex.js", null);
            }
        }));
        popupMenu.addItem(new NavigationPopupItem("我要反馈", context.getResources().getString(R.string.i), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuClick("title_bar_menu_feedback");
                UniApi.getZenvelixNavigator().openPageDefault(context, "https://h5.m.travel.example/trip/suggest-feedback/home/index.html", null);
            }
        }));
        popupMenu.addItem(new NavigationPopupItem("我的云途", context.getResources().getString(R.string.g), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuClick("title_bar_menu_my");
                UniApi.getZenvelixNavigator().openPage(context, "usercenter_home", new Bundle(), Anim.none);
            }
        }));
    }

    private void registerBadgeListener() {
        badgeListener = new BadgeListener() {
        };

        // In edit mode, registration and the initial query are skipped, though onDestroy still
        // unregisters.
        if (!getView().isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", badgeListener);
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
    }

    /**
     * Sends only the service name; the tracker's other arguments are null.
     */
    private void trackMenuClick(String service) {
        UniApi.getUserTracker().trackClick(null, null, service, null);
    }

    @Override
    public IZenvelixMoreComponent setMenuItems(List list) {
        setMenuItems2(list);
        return this;
    }

    @Override
    public IZenvelixMoreComponent useDefaultMenu() {
        // Opens the menu now if the view is attached; it does not change the entries.
        showMenu();
        return this;
    }

    public ZenvelixMoreComponent addMenuItem(NavigationPopupItem item) {
        // setSingleItem replaces all primary items, so each call keeps only the latest item.
        popupMenu.setSingleItem(item);
        return this;
    }

    public ZenvelixMoreComponent setMenuItems2(List<NavigationPopupItem> items) {
        popupMenu.setItems(items);
        return this;
    }

    public ZenvelixMoreComponent dismissMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        return this;
    }

    public ZenvelixMoreComponent setItemClickListener(OnItemOnClickListener listener) {
        popupMenu.setOnItemClickListener(listener);
        return this;
    }

    public ZenvelixMoreComponent showMenu() {
        // An open popup is not reopened. A view without a window token is not attached to a
        // window, and showing a popup against it fails.
        if (getView() != null && popupMenu != null && !popupMenu.isShowing() && getView().getWindowToken() != null) {
            popupMenu.showBelow(getView());
        }
        return this;
    }

    @Override
    public IZenvelixMoreComponent setItemOnClickListener(OnItemOnClickListener listener) {
        setItemClickListener(listener);
        return this;
    }

    @Override
    public void onDestroy() {
        // Unregisters under the same key used at registration.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", badgeListener);
        super.onDestroy();
    }

    @Override
    public IZenvelixMoreComponent addItem(NavigationPopupItem item) {
        addMenuItem(item);
        return this;
    }

    @Override
    public IZenvelixMoreComponent withoutDefaults() {
        // Only closes an open menu; the fixed entries stay in the popup.
        dismissMenu();
        return this;
    }

    @AutoService(IZenvelixMoreComponent.Builder.class)
    public static class ZenvelixMoreComponentBuilder implements IZenvelixMoreComponent.Builder {

        @Override
        public IZenvelixMoreComponent create(Context context) {
            return new ZenvelixMoreComponent(context);
        }
    }
}
