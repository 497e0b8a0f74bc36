package mivevan.android.launchman.switcher;

/**
 * Keeps one switch's stored value up to date; getKey is the preference key it writes.
 */
public interface SwitchUpdater {

    String getKey();
}
