package mivevan.android.navbar.base.tab;

import android.view.View;

/**
 * Tab source with custom views: createTabView builds each view, then bindTabView fills it.
 */
public interface ITabDiy extends ITabBase{

    /**
     * 根据position创建tab实例
     * @param position 从0开始计数
     * @return tab实例
     */
    View createTabView(int position);

    /**
     * 绑定View数据
     *  @param tabView createTabView创建的tabView
     *  @param position 从0开始计数
     */
    void bindTabView(View tabView, int position);
}
