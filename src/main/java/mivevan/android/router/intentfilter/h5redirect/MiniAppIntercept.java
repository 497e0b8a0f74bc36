/*
 * Hands act_webview intents whose "url" extra is a mini-app URL to Triver.openApp, along with an
 * empty Bundle.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.triver.Triver;
import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

/**************************h5重定向处理**********************************/

@RouterConfig(sort = 8000)
@AutoService(RouterIntentFilter.class)
public class MiniAppIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        // mini_app
        Uri uri = intent.getData();
        if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())
                && intent.getStringExtra("url") != null) {
            String miniHref = intent.getStringExtra("url");
            Uri dst = Uri.parse(miniHref);
            if (UrlFlagUtils.isMiniAppUrl(dst)) {
                UniApi.getLogger().d("Windmill", miniHref);

                try {
                    // When openApp returns true, false is returned without calling chain.proceed,
                    // so no later filter sees the intent and this navigation ends here. A false
                    // result or an exception falls through, and the intent continues as an
                    // ordinary web page.
                    if (Triver.openApp(from, dst, new Bundle())) {
                        return false;
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().printException("Windmill", e);
                }
            }
        }
        return chain.proceed(from, intent);
    }
}
