/*
 * Redirects act_webview intents whose "url" extra passes isWangXinUrl to a fixed native
 * wangxinchat URI, after first copying the "to_user" query value into the "sellName" extra. The
 * chain always proceeds.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;

import java.nio.charset.Charset;

@RouterConfig(sort = 9000)
@AutoService(RouterIntentFilter.class)
public class WangXinIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        Uri data = intent.getData();
        if (data != null && StringUtils.equalsAny(data.getScheme(), "zenvelix") && StringUtils.equalsAny(data.getHost(), "act_webview")
                && intent.getStringExtra("url") != null) {
            Uri dst = Uri.parse(intent.getStringExtra("url"));
            if (UrlFlagUtils.isWangXinUrl(dst)) {
                String to_user = dst.getQueryParameter("to_user");
                // A missing or empty to_user leaves sellName unset, but the data is still replaced
                // below.
                if (!TextUtils.isEmpty(to_user)) {
                    // to_user is Base64 of GBK-encoded bytes, so it is decoded in GBK into
                    // sellName. A value that is not Base64 leaves sellName unset.
                    try {
                        intent.putExtra("sellName", new String(Base64.decode(to_user, Base64.DEFAULT), Charset.forName("gbk")));
                    } catch (IllegalArgumentException e) {
                        // not Base64
                    }
                }
                // Only the data is replaced; the "url" extra stays on the intent for the next
                // screen.
                intent.setData(Uri.parse("zenvelix://wangxinchat"));
            }
        }
        return chain.proceed(from, intent);
    }
}
