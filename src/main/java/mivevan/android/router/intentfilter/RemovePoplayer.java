/*
 * Hides the poplayer on the activity being navigated away from, then always continues the chain. A
 * non-Activity context or a missing Poplayer instance skips the hide.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 17000)
public class RemovePoplayer implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if(context instanceof Activity){
            Poplayer poplayer = GetIt.getInstance(Poplayer.class);
            if(poplayer !=null){
                poplayer.setHidden((Activity)context, true);
            }
        }
        return chain.proceed(context, intent);
    }
}
