/*
 * Before navigating from an Activity, removes the popup layer on it, using the Poplayer obtained
 * from GetIt. Nothing is removed when no Poplayer is returned or the context is not an Activity.
 * The chain always continues.
 */
package com.taobao.trip.urlrouter.processors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;

public class RemovePoplayer implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {

        if (context instanceof Activity) {
            Poplayer poplayer = GetIt.get(Poplayer.class);
            if (poplayer != null) {
                poplayer.remove((Activity) context, true);
            }
        }
        return chain.doFilter(context, intent);
    }

}
