/*
 * Closes the current activity before a new page opens when the target in the "url" extra carries
 * the flag that UrlFlagUtils.isPopBeforeOpen checks. The chain always continues.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 12000)
public class PopBeforeOpen implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if(intent.hasExtra("url")) {
            String uriString = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(uriString)) {
                Uri uri = Uri.parse(uriString);
                // Only an Activity context can be finished. The finish happens before the chain
                // proceeds, and the zero transitions suppress the closing animation.
                if (UrlFlagUtils.isPopBeforeOpen(uri) && context instanceof Activity) {
                    UniApi.getLogger().d(ZenvelixNavigatorImpl.TAG, "popBeforeOpen=true, finish activity: "+((Activity)context).getIntent().getDataString());
                    ((Activity)context).finish();
                    ((Activity)context).overridePendingTransition(0,0);
                }
            }
        }

        return chain.proceed(context, intent);
    }
}
