/*
 * Holds built-in on/off defaults for named switches in a static map that is filled once when the
 * class loads and is read by isEnabled.
 */
package mivevan.android.launchman.switcher;

import java.util.HashMap;
import java.util.Map;

public class DefaultSwitches {

    private static final Map<String, Boolean> switches = new HashMap<String, Boolean>();

    static {
        switches.put( "ut", true );
    }

    static boolean isEnabled(String key) {
        final Boolean res = switches.get( key );
        // A key missing from the map counts as disabled.
        return res != null && res;
    }

}
