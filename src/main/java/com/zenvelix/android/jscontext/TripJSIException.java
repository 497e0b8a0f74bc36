/*
 * Checked exception carrying report fields next to its message and cause: an error name, the
 * operation name, a JSON string of extra details and a numeric-text error code, all stored
 * unchanged by the constructor.
 */
package com.zenvelix.android.jscontext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TripJSIException extends Exception {
    @NonNull
    public final String errorMsg;
    @NonNull
    public final String callMethod;
    @NonNull
    public final String argExt;
    @NonNull
    public final String errorCode;

    public TripJSIException(@Nullable String message, @NonNull Throwable cause, @NonNull String errorMsg, @NonNull String callMethod, @NonNull String argExt, @NonNull String errorCode) {
        super(message, cause);
        this.errorMsg = errorMsg;
        this.callMethod = callMethod;
        this.argExt = argExt;
        this.errorCode = errorCode;
    }
}
