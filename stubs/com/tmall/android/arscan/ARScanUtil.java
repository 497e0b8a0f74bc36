/* Stand-in for the AR scan SDK's scan-link hook (outside code, plain): ARScanView already reads the
 * link's parameters; nothing else is done with it here. */
package com.tmall.android.arscan;

import android.net.Uri;

public class ARScanUtil {

    public static void handleScanUri(Uri uri) {
    }
}
