/*
 * Plain stand-in for the app's remote native-library loader (its downloads of libraries at run time are not
 * in the sources, and nothing here registers one): the loads it would run are paused and resumed.
 */
package com.zenvelix.android.so.fremoter;

import android.util.Log;

public class FRemoter {
    private static final FRemoter INSTANCE = new FRemoter();
    private volatile boolean paused;

    public static FRemoter getInstance() {
        return INSTANCE;
    }

    public void pauseAll() {
        paused = true;
        Log.d("FRemoter", "remote loads paused");
    }

    public void resumeAll() {
        paused = false;
        Log.d("FRemoter", "remote loads resumed");
    }
}
