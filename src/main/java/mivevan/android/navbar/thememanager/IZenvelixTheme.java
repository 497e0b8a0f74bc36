/*
 * Contract for a theme with an identity, names, enable and disable switches, and state queries.
 */
package mivevan.android.navbar.thememanager;

public interface IZenvelixTheme {
    String getId();

    String getName2();

    @Deprecated
    String getTitle();

    void disable();

    boolean isUsable();

    void enable();

    boolean isVisible();

    boolean isActive();

}
