package mivevan.android.router;

import android.content.Intent;

/**
 * An activity that hosts dialog-style pages gets their result here when one closes.
 */
public interface OnCloseDialogFragment {
    void onCloseDialogFragment(int requestCode, int resultCode, Intent data);
}
