package mivevan.android.launchman.switcher;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.getit.annotations.Singleton;

import java.util.concurrent.ConcurrentHashMap;

@Singleton

@AutoService({InitSwitchManager.class})

public class InitSwitchManagerImpl implements InitSwitchManager {

    // Built through service lookup for InitSwitchManager, so it keeps a public no-argument
    // constructor.
    public InitSwitchManagerImpl (){
        FSharedPreferences.getSharedPreferences("init_switcher_sp");
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }
}
