package mivevan.android.navbar.base.tab;

/**
 * Callback for tab taps. The return value decides whether click effects show.
 */
public interface ITabClickListener {
    /**
     * @param position  position from 0 to n
     * @param userInfo any custom data
     * @return true if you want display click effects
     * false if you don't want display click effects
     */
    boolean onTabClick(int position,Object userInfo);

}
