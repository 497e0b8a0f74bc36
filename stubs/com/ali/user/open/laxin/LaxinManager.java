// Stand-in for the member SDK's com.ali.user.open.laxin.LaxinManager: asks the member server whether
// this install came through an invitation that carries a login token. That server can't be reached,
// so the request fails as offline.
package com.ali.user.open.laxin;

import android.content.Context;

import com.ali.user.open.ucc.UccCallback;

public class LaxinManager {
    private static final LaxinManager INSTANCE = new LaxinManager();

    public static LaxinManager getInstance() {
        return INSTANCE;
    }

    public void applyLaxinInfo(Context context, String site, String scene, UccCallback callback) {
        if (callback != null) {
            callback.onFail("NETWORK_ERROR", -1, "member server unreachable");
        }
    }
}
