/*
 * Contract for opening, hiding and closing a pop layer over an activity.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.os.Bundle;

public interface Poplayer {

    void open(Activity context, String url, Bundle params);
    void setHidden(Activity context, boolean hide);
    void close(Activity context);
}
