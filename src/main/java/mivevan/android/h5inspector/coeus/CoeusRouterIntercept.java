/*
 * Router filter for act_webview intents. While OpenCoeus.debugId is non-empty, it rewrites the
 * intent's url extra so the opened page carries debugId, wsUrl and pluginsWsUrl query parameters
 * built from that id. Any failure is logged, and the intent always continues down the chain.
 */
package mivevan.android.h5inspector.coeus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 11500)
@AutoService(RouterIntentFilter.class)
public class CoeusRouterIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null && "act_webview".equals(uri.getHost())) {
                // While a debug session is active, attach its id and socket addresses to opened web pages
                if (!TextUtils.isEmpty(OpenCoeus.debugId)) {
                    Uri uri1 = Uri.parse(intent.getStringExtra("url"));
                    String debugId = uri1.getQueryParameter("debugId");
                    // A url that already names a debugId is left as it is, so an id in the link
                    // wins and the parameters are never appended twice. For example, with id abc,
                    // a url without debugId gains debugId=abc plus socket addresses ending in
                    // /page/abc and /plugins/backend/abc.
                    if (TextUtils.isEmpty(debugId)) {
                        Uri.Builder builder = uri1.buildUpon();
                        builder.appendQueryParameter("debugId", OpenCoeus.debugId).build();
                        builder.appendQueryParameter("wsUrl", String.format("wss://appdevtools-server.example/page/%s", OpenCoeus.debugId));
                        builder.appendQueryParameter("pluginsWsUrl", String.format("wss://appdevtools-server.example/plugins/backend/%s", OpenCoeus.debugId));
                        uri1 = builder.build();
                        intent.putExtra("url", uri1.toString());
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().logThrowable("Nav.ZenvelixNavigator", t);
        }
        // This line runs on every path, including after a caught exception such as a missing url
        // extra, so the filter never blocks navigation.
        return chain.proceed(context, intent);
    }
}
