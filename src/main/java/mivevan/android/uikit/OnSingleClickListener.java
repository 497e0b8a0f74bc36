package mivevan.android.uikit;

/**
 * The click listener of the nav bar and web container: the trip UI kit's single-click listener,
 * which drops the repeated clicks of a double tap.
 */
public abstract class OnSingleClickListener extends com.taobao.trip.commonui.OnSingleClickListener {
}
