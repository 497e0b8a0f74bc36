package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 2000)
public class ProtocalConvert implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if(uri != null && uri.getScheme()!=null) {
            // http/https -> act_webview
            if (StringUtils.equalsAny(uri.getScheme(),"http","https")) {
                // The local uri still holds the original http URI, so the page branch below does
                // not run for it.
                intent.putExtra("url", uri.toString());
                intent.setData(Uri.parse("zenvelix://act_webview"));
            }

            //page -> zenvelix
            if (uri.getScheme().equals("page")) {
                Uri.Builder builder = uri.buildUpon().scheme("zenvelix");
                if ("webview".equals(uri.getAuthority())) {
                    builder.authority("act_webview");
                }
                uri = builder.build();
                intent.setData(uri);
                String params = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(params)) {
                    // getQueryParameter has already decoded once, so a value still wrapped in %7B
                    // and %7D is an encoded JSON object and gets a second decode. For example,
                    // %7B%22a%22%3A1%7D becomes {"a":1}, which then adds the extra a=1.
                    if (params.startsWith("%7B") && params.endsWith("%7D")) {
                        try {
                            params = URLDecoder.decode(params, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each key of the JSON object becomes an extra, overwriting any extra of the
                    // same name. A value that is not a JSON object adds none.
                    try {
                        Bundle bundle = ConvertUtils.toBundle(JSON.parseObject(params));
                        intent.putExtras(bundle);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return chain.proceed(context, intent);
    }
}
