/*
 * Contract for applying a theme object to whatever implements it.
 */
package mivevan.android.navbar.thememanager;

public interface IThemeImpl {

    void apply(IZenvelixTheme iZenvelixTheme);
}
