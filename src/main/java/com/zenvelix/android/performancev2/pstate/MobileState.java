package com.zenvelix.android.performancev2.pstate;

/** The device state that sets how many prefetch tasks may run at once. */
public class MobileState {
    public enum State {
        GOOD, MEDIUM, BAD
    }
}
