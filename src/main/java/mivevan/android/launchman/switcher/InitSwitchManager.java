package mivevan.android.launchman.switcher;

/**
 * Launch switches: whether an init step (such as "ut") is on.
 */
public interface InitSwitchManager {

    boolean isSwitchOn(String key);
}
