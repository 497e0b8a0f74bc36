/*
 * Adapts the ITitleBar calls onto the NavgationbarView held in navBar, most of them by forwarding
 * the call unchanged. The slot methods take a template string: "left", "right" and "third" pick a
 * slot, "middle" is also accepted for removal, and any other value does nothing. For "left", a new
 * component goes inside an existing TitleBarLeftComponent as its icon, and replaces the left slot
 * only when no such component is there. The popup-menu methods turn JSON entries into
 * NavigationPopupItem objects whose clicks report an index back to the caller's listener.
 */
package mivevan.android.unicorn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.page.R;
import mivevan.android.unicorn.widget.TitleBarLeftComponent;

import java.util.ArrayList;
import java.util.List;

public class TitleBarImpl implements ITitleBar {

    /**
     * The bar every method acts on; it is set once by the constructor and used without null
     * checks, so a null bar makes each call throw NullPointerException.
     */
    protected NavgationbarView navBar;

    public TitleBarImpl(NavgationbarView navBar) {
        this.navBar = navBar;
    }

    @Override
    public CharSequence getTitle() {
        // Only a middle component implementing IZenvelixTitleComponent has readable text; any other
        // middle component, or none, gives null.
        INavBarComponent component = navBar.getComponent(NavgationbarView.ComponentType.MIDDLE);
        if (component instanceof IZenvelixTitleComponent) {
            return ((IZenvelixTitleComponent) component).getTitleText();
        }
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        navBar.setVisibility(visibility);
    }

    @Override
    public void setSubTitle(String subTitle) {
        navBar.setSubTitle(subTitle);
    }

    @Override
    public void setTitle(String title) {
        navBar.setTitle(title);
    }

    @Override
    public void setNavContentVisibility(int navContentVisibility) {
        navBar.setNavContentVisibility(navContentVisibility);
    }

    @Override
    public void setDividerVisibility(int dividerVisibility) {
        navBar.setDividerVisibility(dividerVisibility);
    }

    @Override
    public void setDividerColor(String dividerColor) {
        navBar.setDividerColor(dividerColor);
    }

    @Override
    public void setTitleFontColor(int color) {
        navBar.setTitleFontColor(color);
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        navBar.setBackgroundAlpha(alpha);
    }

    @Override
    public void setTitleFontSize(float textSize) {
        navBar.setTitleFontSize(textSize);
    }

    @Override
    public void setLeftText(String template, String text) {
        // The left text goes through the object returned by navBar.setTitleComponent(), not
        // through the LEFT slot that the template-based methods below use.
        navBar.setTitleComponent().setTitleIcons(template, text);
    }


    @Override
    public void setLeftButtonIcons(Bitmap iconNormal, Bitmap iconPressed) {
        // Takes the same route as setLeftText, with the normal and pressed bitmaps passed on as
        // given.
        navBar.setTitleComponent().setTitleBitmaps(iconNormal, iconPressed);
    }

    @Override
    public void setRightButton(String template, String normalImgUrl, String pressedImgUrl) {
        // A fresh image component is built on each call, before the template is checked, so an
        // unknown template builds one and drops it.
        IZenvelixImageComponent component = ComponentFactory.createImageComponent(navBar.getContext());
        component.setUrls(normalImgUrl, pressedImgUrl);
        if ("left".equals(template)) {
            // Nesting the icon inside an existing TitleBarLeftComponent keeps that component in
            // the slot; any other left component, or none, is replaced outright.
            INavBarComponent leftComponent = navBar.getComponent(NavgationbarView.ComponentType.LEFT);
            if (leftComponent instanceof TitleBarLeftComponent)
                ((TitleBarLeftComponent) leftComponent).setIconComponent(component);
            else
                navBar.setLeftComponent(component);
        } else if ("right".equals(template)) {
            navBar.setRightComponent(component);
        } else if ("third".equals(template)) {
            navBar.setThirdComponent(component);
        }
    }


    @Override
    public void setRightClickListener(String template, final View.OnClickListener listener) {
        // The caller's listener is called from onSingleClick with no null check, so it must be
        // non-null by the time a click arrives.
        OnSingleClickListener singleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onClick(view);
            }
        };
        // The wrapper is registered on at most one slot; an unknown template leaves every click
        // listener as it was.
        if ("left".equals(template)) {
            navBar.setLeftItemClickListener(singleClickListener);
        } else if ("right".equals(template)) {
            navBar.setRightItemClickListener(singleClickListener);
        } else if ("third".equals(template)) {
            navBar.setThirdItemClickListener(singleClickListener);
        }
    }

    @Override
    public void setRightButtonIcons(String template, Bitmap iconNormal,
                                    Bitmap iconPressed) {

        // Same slot rules as setRightButton, with bitmaps given directly instead of image URLs.
        IZenvelixImageComponent component = ComponentFactory.createImageComponent(
            navBar.getContext());
        component.setBitmaps(iconNormal, iconPressed);

        if ("left".equals(template)) {
            INavBarComponent leftComponent = navBar.getComponent(NavgationbarView.ComponentType.LEFT);
            if (leftComponent instanceof TitleBarLeftComponent)
                ((TitleBarLeftComponent) leftComponent).setIconComponent(component);
            else
                navBar.setLeftComponent(component);
        } else if ("right".equals(template)) {
            navBar.setRightComponent(component);
        } else if ("third".equals(template)) {
            navBar.setThirdComponent(component);
        }
    }


    @Override
    public void setRightText(String template, String text) {

        INavBarComponent component = null;
        // text must not be null: TextUtils.equals accepts null, but the startsWith check next
        // would then throw NullPointerException. Text equal to the fixed literal is shown as the
        // icon_share string resource.
        if (TextUtils.equals(text, "分享")) {
            component = ComponentFactory.createIconFontComponent(navBar.getContext())
                .setIconName(navBar.getContext().getResources().getString(R.string.icon_share));
        } else if (text.startsWith("&#x")) {
            component = ComponentFactory.createIconFontComponent(navBar.getContext())
                .setIconName(text);
        } else {
            component = ComponentFactory.createTextComponent(navBar.getContext())
                .setText(text);
        }

        // Unlike the two image methods, the component nested under "left" here can be an icon-font
        // or a text component.
        if ("left".equals(template)) {
            INavBarComponent leftComponent = navBar.getComponent(NavgationbarView.ComponentType.LEFT);
            if (leftComponent instanceof TitleBarLeftComponent)
                ((TitleBarLeftComponent) leftComponent).setIconComponent(component);
            else
                navBar.setLeftComponent(component);


        } else if ("right".equals(template)) {
            navBar.setRightComponent(component);

        } else if ("third".equals(template)) {
            navBar.setThirdComponent(component);
        }
    }


    @Override
    public Context getContext() {
        return navBar.getContext();
    }

    @Override
    public void setTitle(String title, String subTitle) {
        navBar.setTitle(title, subTitle);
    }

    @Override
    public void setRightTitle(String template) {
        // Each template clears the component in its slot, and "middle" clears the title area too;
        // an unknown template removes nothing.
        if ("left".equals(template)) {
            navBar.removeComponent(NavgationbarView.ComponentType.LEFT);
        } else if ("middle".equals(template)) {
            navBar.removeComponent(NavgationbarView.ComponentType.MIDDLE);
        } else if ("right".equals(template)) {
            navBar.removeComponent(NavgationbarView.ComponentType.RIGHT);
        } else if ("third".equals(template)) {
            navBar.removeComponent(NavgationbarView.ComponentType.THIRD);
        }
    }

    @Override
    public void clearRightButtons() {
        navBar.setHideNavigationView();
    }


    /**
     * 显示绑定点击事件的导航菜单
     */
    @Override
    public void showPopupMenu(JSONArray value,
                              final OnPopupMenuClickListener listener) {
        // One item is added per non-null entry; a null or empty array still hands an empty list to
        // the bar.
        List<NavigationPopupItem> navItems = new ArrayList();
        if (null != value && value.size() > 0) {
            for (int i = 0; i < value.size(); i++) {
                JSONObject json = value.getJSONObject(i);
                if (json != null) {
                    String title = json.getString("title");
                    String icon = json.getString("icon");
                    // The listener gets the entry's position in value, not in navItems: for [a,
                    // null, b] the item for b reports index 2.
                    final int index = i;
                    navItems.add(new NavigationPopupItem(title, icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // listener is read only at click time and is not null-checked, so a
                            // null listener fails then rather than here.
                            listener.onMenuItemClick(index);
                        }
                    }));
                }
            }
        }
        navBar.addNavigationItemList(navItems);
    }


    @Override
    public void hideTitleBar() {
        navBar.setShowNavigationView();
    }


    @Override
    public void showConfiguredPopupMenu(JSONObject params,
                                        final OnPopupMenuClickListener listener) {
        // params must not be null; a missing "icon" or "title" key gives null for that field.
        String icon = params.getString("icon");
        String title = params.getString("title");
        NavigationPopupItem item = new NavigationPopupItem(title, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This single item always reports index 0, whatever items the bar already holds.
                listener.onMenuItemClick(0);
            }
        });
        navBar.addNavigationItem(item);
    }

    @Override
    public int getTitleBarHeight() {
        return navBar.getNavationBarHeight();
    }

    @Override
    public void resetLeftBackIcon() {
        INavBarComponent component = navBar.getComponent(NavgationbarView.ComponentType.LEFT);
        // The back icon is reset only when the left slot holds a TitleBarLeftComponent; any other
        // left component is left unchanged.
        if (component instanceof TitleBarLeftComponent) {
            ((TitleBarLeftComponent) component).initIconFont();
        }
    }

}
