// Stand-in for the sign-in SDK's com.ali.user.mobile.log.UserTrackAdapter: the SDK's click tracking,
// written to the log.
package com.ali.user.mobile.log;

import android.util.Log;

public class UserTrackAdapter {

    public static void sendControlUT(String page, String control) {
        Log.i("UserTrackAdapter", "control " + page + " " + control);
    }
}
