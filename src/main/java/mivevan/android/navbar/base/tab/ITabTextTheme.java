package mivevan.android.navbar.base.tab;

/**
 * Text tabs that follow the title bar's theme colours; each position may ask for bold text.
 */
public interface ITabTextTheme extends ITabText {

    boolean isBoldText(int position);

    /**
     * Themed text tabs are all shown unless a source says otherwise.
     */
    @Override
    default boolean isTabVisible(int position) {
        return true;
    }
}
