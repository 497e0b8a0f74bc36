package mivevan.android.navbar.base.tab;

/**
 * Tab source that supplies only a label string per zero-based position.
 */
public interface ITabText extends ITabBase{

    /**
     * 根据position获取tab文字
     * @param position 从0开始计数
     * @return tab文字
     */
    String getTabText(int position);


}
