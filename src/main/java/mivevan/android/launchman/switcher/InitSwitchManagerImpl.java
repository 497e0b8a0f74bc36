/*
 * Answers whether a named startup switch is on. Each key's value is worked out on the first call,
 * from countdown data stored in its own preferences file or from DefaultSwitches. It is then kept
 * in memory for later calls.
 */
package mivevan.android.launchman.switcher;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.getit.annotations.Singleton;

import java.util.concurrent.ConcurrentHashMap;

@Singleton

@AutoService({InitSwitchManager.class})

public class InitSwitchManagerImpl implements InitSwitchManager {

    private final SharedPreferences prefs;
    private final ConcurrentHashMap<String, Boolean> switches;

    public InitSwitchManagerImpl (){
        prefs = FSharedPreferences.getSharedPreferences("init_switcher_sp");
        switches = new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }

    /**
     * A switch is read once per process: the stored countdown data's open flag when the key has
     * one, else the default.
     */
    @Override
    public boolean isSwitchOn(String key) {
        // Once a key is in the map, later changes to the stored text are not seen in this process.
        Boolean on = switches.get(key);
        if (on == null) {
            String stored = prefs.getString(key, null);
            // The default is looked up even when stored text exists, so it stays as the answer if
            // parsing throws.
            on = DefaultSwitches.isEnabled(key);
            if (!TextUtils.isEmpty(stored)) {
                try {
                    on = JSON.parseObject(stored, CountDownSwitchData.class).isOpen();
                } catch (Exception e) {
                }
            }
            // Two threads reading the same new key at once may both compute it; the later put
            // wins.
            switches.put(key, on);
        }
        return on;
    }
}
