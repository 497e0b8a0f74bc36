package mivevan.android.router;

import android.os.Bundle;

/**
 * A page that gotoPage pops back to, instead of opening it again, gets the new extras here.
 */
public interface OnGotoDataReset {
    void onGotoDataReset(Bundle extras);
}
