package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterUtils;

public class RedirectHome implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        boolean jumpToHome = false;

        Uri uri = intent.getData();
        if (uri != null) {
            if (TextUtils.equals("zenvelix", uri.getScheme())) {
                String host = uri.getHost();
                switch (host) {
                    case "home":
                    case "home_main":
                    case "launcher_main":
                    case "discovery_home":
                    case "journey_home":
                    case "usercenter_home":
                    case "guidebook_home":
                    case "destination_tab_home":
                    case "message_center_tab": {
                        jumpToHome = true;
                        intent.putExtra("tab_page", host);
                        intent.setData(uri.buildUpon().authority("home_main").build());
                        break;
                    }
                }
            }

            boolean hasWebUrl = false;
            Uri webUrl = null;
            // The data is read again because the switch above may have replaced it.
            if ("act_webview".equals(intent.getData().getHost()) && intent.hasExtra("url")) {
                hasWebUrl = true;
                webUrl = Uri.parse(intent.getStringExtra("url"));
            } else if (Utils.multiEquals(intent.getData().getScheme(), "http", "https")) {
                hasWebUrl = true;
                webUrl = intent.getData();
            }

            if (hasWebUrl && webUrl != null) {
                Intent tempIntent = new Intent();
                tempIntent.setData(webUrl);
                // Setting the package limits resolution to this app's own activities.
                tempIntent.setPackage(context.getPackageName());
                ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, tempIntent, 0);
                if (null != activityInfo && TextUtils.equals(activityInfo.name, "com.taobao.trip.home.HomeActivity")) {
                    jumpToHome = true;
                }
            }
            if (jumpToHome) {
                Nav.from(context).skipHooker().skipPriorHooker().skipPreprocess().withExtras(intent.getExtras()).toUri("zenvelix://home_main");
                return false;
            }

        }

        return chain.doFilter(context, intent);
    }

}
