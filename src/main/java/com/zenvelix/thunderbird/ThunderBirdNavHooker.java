package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.Nav;

/**
 * Hands each navigation to the prefetch interceptors and lets it go on.
 */
class ThunderBirdNavHooker implements Nav.NavHooker {
    @Override
    public boolean hook(Context context, Intent intent) {
        ThunderBird.prefetch(context, intent);
        return true;
    }
}
