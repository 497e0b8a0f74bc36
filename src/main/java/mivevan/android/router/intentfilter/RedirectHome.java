package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.android.nav.Nav;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.utils.UrlRouterUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Redirects home tab hosts, and web urls that resolve to the home activity, to zenvelix://home_main.
 */
@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 16000)
public class RedirectHome implements RouterIntentFilter {

    private List<String> toHome;

    public RedirectHome() {
        toHome = Arrays.asList(
                "discovery_home",
                "launcher_main",
                "journey_home",
                "destination_tab_home",
                "home",
                "guidebook_home",
                "message_center_tab",
                "usercenter_home",
                "home_main");
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();

        if (uri != null) {
            boolean replace = false;
            if (TextUtils.equals("zenvelix", uri.getScheme())) {
                //zenvelix home?tab_page=xxx
                String hostName = uri.getHost();
                if (toHome.contains(hostName)) {
                    intent.putExtra("tab_page", hostName);
                    intent.setData(uri.buildUpon().authority("home_main").build());
                    replace = true;
                }
            }

            boolean handled = replace;
            Uri webUri = null;
            // This reads intent.getData() again so that a URI rewritten above is used.
            if ("act_webview".equals(intent.getData().getHost()) && intent.hasExtra("url")) {
                //act_webview?url=xxx
                webUri = Uri.parse(intent.getStringExtra("url"));
            } else if (StringUtils.equalsAny(intent.getData().getScheme(),"http","https")) {
                //http/https
                webUri = intent.getData();
            }

            if (webUri != null) {
                Intent tmpIntent = new Intent();
                tmpIntent.setData(webUri);
                tmpIntent.setPackage(context.getPackageName());
                // The temporary intent carries only the web URI and this package, so the lookup
                // matches this app's own intent filters alone.
                ActivityInfo info = UrlRouterUtils.findOwnActivityInfo(context, tmpIntent, 0 /* flag */);
                if (info != null && TextUtils.equals(info.name, "com.taobao.trip.home.HomeActivity")) {
                    handled = true;
                }
            }

            if (handled) {
                // The target is the fixed home URI, so the original URI's query is not carried
                // over. Only the extras, including tab_page, are passed on.
                Nav.from(context)
                        .skipHooker()
                        .skipPriorHooker()
                        .skipPreprocess()
                        .withExtras(intent.getExtras())
                        .toUri("zenvelix://home_main");
                return false;
            }
        }

        return chain.proceed(context, intent);
    }
}
