/*
 * Push channel contract; PushInitTask calls init only when isEnabled returns true.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;

public interface PushChannel {
    void init();

    boolean isEnabled();

    void onMessage(Context context, Intent intent);
}
