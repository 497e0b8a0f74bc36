package mivevan.android.navbar;

/**
 * Told of a click on a row of the title bar's more menu, after the row's own listener ran.
 */
public interface OnItemOnClickListener {

    void onItemClick(NavigationPopupItem item, int position);
}
