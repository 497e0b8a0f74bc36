package mivevan.android.location.internal;

import android.content.DialogInterface;

/**
 * Takes no action on click.
 */
final class LocationErrorHandler$2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
