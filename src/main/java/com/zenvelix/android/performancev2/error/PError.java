package com.zenvelix.android.performancev2.error;

/** An error a task reports: its code and message. */
public class PError {
    public final int errorCode;
    public final String errorMessage;

    public PError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
