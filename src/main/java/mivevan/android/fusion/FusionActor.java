/*
 * Base for message handlers: a service gives each actor its Context, then passes it messages to
 * handle.
 */
package mivevan.android.fusion;

import android.content.Context;

public abstract class FusionActor {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract boolean handleMessage(FusionMessage message);
}
