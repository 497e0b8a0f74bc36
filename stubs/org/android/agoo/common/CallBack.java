/* Stand-in for the agoo push SDK (org.android.agoo.common): result of a bind or alias call. */
package org.android.agoo.common;

public abstract class CallBack {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMsg);
}
