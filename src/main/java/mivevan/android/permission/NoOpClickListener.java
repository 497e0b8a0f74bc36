package mivevan.android.permission;

import android.content.DialogInterface;

/**
 * Used where a click listener is required but the tap needs no handling.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * No-op click listener that does nothing when the button is tapped.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
