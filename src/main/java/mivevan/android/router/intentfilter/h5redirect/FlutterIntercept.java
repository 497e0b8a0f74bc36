/*
 * Points Flutter navigations at a Flutter container authority, flutter_view or
 * flutter_transparent, keeping the rest of the data URI. Intents that UrlFlagUtils marks as
 * Flutter get the rewrite plus their original URI in the "url" extra. An act_webview intent whose
 * "url" extra is a Flutter URL only has its authority switched. The chain always proceeds.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;

@RouterConfig(sort = 7000)
@AutoService(RouterIntentFilter.class)
public class FlutterIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();

        if (UrlFlagUtils.isFlutterIntent(intent)) {
            //flutter_view
            Uri.Builder builder = uri.buildUpon();
            // Transparent is chosen when either the URI flag or the "_fli_background_transparent"
            // extra is set.
            intent.setData((
                    !UrlFlagUtils.isBackgroundTransparent(uri) &&
                            !intent.getBooleanExtra("_fli_background_transparent", false) ?
                            builder.authority("flutter_view") :
                            builder.authority("flutter_transparent")
            ).build());
            // uri still holds the data from before setData, so the extra receives the URI as it
            // was before the rewrite.
            intent.putExtra("url", uri.toString());
        } else {
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())
                    && intent.getStringExtra("url") != null) {
                Uri dst = Uri.parse(intent.getStringExtra("url"));
                if (UrlFlagUtils.isFlutterUrl(dst)) {
                    Uri.Builder builder = uri.buildUpon();
                    // In this branch only the URL's own flag decides transparency; the extra is
                    // not read.
                    intent.setData((UrlFlagUtils.isBackgroundTransparent(dst) ?
                            builder.authority("flutter_transparent") :
                            builder.authority("flutter_view")
                    ).build());
                }
            }
        }

        return chain.proceed(from, intent);
    }
}
