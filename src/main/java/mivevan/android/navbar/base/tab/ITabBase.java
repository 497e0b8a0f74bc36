package mivevan.android.navbar.base.tab;

/**
 * Common base of tab data sources. Positions count from 0.
 */
public interface ITabBase {


    /**
     * Tab是否显示
     * @param position
     * @return
     */
    boolean isTabVisible(int position);
}
