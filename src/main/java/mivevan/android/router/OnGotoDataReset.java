package mivevan.android.router;

import android.os.Bundle;

/**
 * A page that takes new data when the navigator goes back to it (gotoPage/popToPage).
 */
public interface OnGotoDataReset {
    void onGotoDataReset(Bundle bundle);
}
