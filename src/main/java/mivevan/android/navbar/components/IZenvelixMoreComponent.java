package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBarComponent;

import java.util.List;

/**
 * Menu component. Items can be replaced as a list or added one at a time, and setters return this
 * component.
 */
public interface IZenvelixMoreComponent extends INavBarComponent {
    /**
     * 设置菜单项数据源
     * @param items 数据源
     * @return IZenvelixMoreComponent 自己
     */
    IZenvelixMoreComponent setMenuItems(List<NavigationPopupItem> items);

    /**
     * 使用默认多功能模式的菜单样式
     * @return IZenvelixMoreComponent 自己
     */
    IZenvelixMoreComponent useDefaultMenu();

    /**
     * 设置菜单项 点击监听器
     * @param listener 监听器 {@link OnItemOnClickListener}
     * @return IZenvelixMoreComponent 自己
     */
    IZenvelixMoreComponent setItemOnClickListener(OnItemOnClickListener listener);

    /**
     * 使用默认模式（但不是多功能模式）的样式
     * @return IZenvelixMoreComponent 自己
     */
    IZenvelixMoreComponent withoutDefaults();

    /**
     * 添加单个自定义项
     * @param item 新添加的项
     * @return IZenvelixMoreComponent 自己
     */
    IZenvelixMoreComponent addItem(NavigationPopupItem item);

    /**
     * ComponentFactory.createMoreComponent resolves this builder through GetIt.
     */
    public interface Builder {
        IZenvelixMoreComponent create(Context context);
    }
}
