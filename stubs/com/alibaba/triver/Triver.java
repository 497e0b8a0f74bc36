/* Stand-in for the mini-app container (outside code, not in this build): it opens no mini app, so
   the router goes on to open the URL as a web page. */
package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class Triver {
    public static boolean openApp(Context context, Uri uri, Bundle extras) {
        return false;
    }
}
