package com.zenvelix.android.performancev2.pstate;

/** Told when the device's network state changes. */
public interface IState {
    void onEnterState(MobileState.State state);
}
