/*
 * Rewrites an ad link before navigation so that it carries a click id. The target URL comes from
 * the "url" extra if that is non-empty, otherwise from the intent data. Only a URL with an "eurl"
 * query value and no "clickid" or "eRedirect" value is passed to AliMaMaADTrack.handleADUrl. The
 * result is written back to the place it was read from, and only while a remote config switch
 * reads "1". The class works both as a registered preprocessor and as a chain filter; any
 * exception is printed and swallowed, so navigation goes on.
 */
package com.taobao.trip.urlrouter.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.app.ad.AliMaMaADTrack;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

public class TripAdRouterPreprocessor implements UrlRouterManager.TripNavPreprocessor, RouterIntentFilter {

    public static void registerPreprocessor() {
        UrlRouterManager.registerPreprocessor(new TripAdRouterPreprocessor());
    }

    /**
     * The config default is "1", so the rewrite is on unless the config says otherwise; if the
     * lookup throws, the switch counts as off.
     */
    private boolean isJumpUrlSwitchOn() {
        try {
            return "1".equals(UniApi.getConfigCenter().getString("zenvelix_ad_config", "zenvelix_ad_router_update_jump_url_switch", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean filter(final Context context, Intent intent, RouterChain chain) {
        // The rewrite runs before the next filter so that later filters see the updated URL.
        beforeNavTo(context, intent);
        return chain.doFilter(context, intent);
    }

    @Override
    public void beforeNavTo(final Context context, final Intent intent) {
        try {
            String url = null;
            boolean hasParams = false;
            // The extra wins over the data: an intent with both a non-empty "url" extra and a data
            // URI gets only the extra rewritten. hasParams records which source was used, so the
            // result goes back to the same place.
            if (null != intent.getExtras() && !TextUtils.isEmpty(intent.getExtras().getString("url"))) {
                hasParams = true;
                url = intent.getExtras().getString("url");
            } else if (intent.getData() != null) {
                url = intent.getData().toString();
            }
            UniApi.getLogger().d("TripAdNavPreprocessor", "beforeNavTo url = " + url);
            if (url == null) return;

            Uri jumpUrl = Uri.parse(url);

            // Example: a link with "?eurl=a" continues; one with "?eurl=a&clickid=1" stops at the
            // next check because it already has a click id; a link without "eurl" is left
            // untouched.
            if (TextUtils.isEmpty(jumpUrl.getQueryParameter("eurl"))) {
                return;
            }
            if (!TextUtils.isEmpty(jumpUrl.getQueryParameter("clickid"))) {
                return;
            }
            if (!TextUtils.isEmpty(jumpUrl.getQueryParameter("eRedirect"))) {
                return;
            }

            String urlWithClickId = AliMaMaADTrack.getInstance().handleADUrl(url, true);

            UniApi.getLogger().d("TripAdNavPreprocessor", "beforeNavTo urlWithClickId = " + urlWithClickId);

            // An empty result from handleADUrl leaves the intent unchanged even when the switch is
            // on.
            if (!TextUtils.isEmpty(urlWithClickId)) {
                if (isJumpUrlSwitchOn()) {
                    if (hasParams) {
                        intent.putExtra("url", urlWithClickId);
                    } else {
                        intent.setData(Uri.parse(urlWithClickId));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
